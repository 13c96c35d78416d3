package oona.tv.util;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

/**
 * Remembers which YouTube video is current and the player showing it, so playback can be resumed
 * after a player fragment goes away. The id is cleared when its video ends, the player when it
 * finishes.
 */
public class YoutubePlayerManager {
    private static YoutubePlayerManager instance;

    private YouTubePlayer currentPlayer;
    private String youtubeId;

    private YoutubePlayerManager() {
    }

    public static synchronized YoutubePlayerManager getInstance() {
        if (instance == null) {
            instance = new YoutubePlayerManager();
        }
        return instance;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public void setCurrentPlayer(YouTubePlayer player) {
        this.currentPlayer = player;
    }

    /**
     * Plays the current player again while it still has a current video; otherwise nothing.
     */
    public void resume() {
        if (currentPlayer != null && youtubeId != null) {
            currentPlayer.play();
        }
    }
}

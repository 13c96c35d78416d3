/*
 * Plays one video from a path passed in the launch intent and closes when it ends. Launches made
 * through startForRequest are marked as tutorials. Once their video is prepared, a progress bar
 * and a reward counter animate from zero across the video's duration, and on finish or back press
 * a result is returned under the request code chosen there. Launches through startWithPath skip
 * that overlay and set no result. videoPaths holds the queue and videoIndex the current entry,
 * which playNext advances.
 */
package oona.mobile.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.oonatv.mobile.R;

import java.util.ArrayList;
import java.util.List;

import oona.tv.base.BaseActivity;
import oona.tv.util2.TextFormatter;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ExplainerVideoActivity extends BaseActivity {
    private VideoView videoView;
    private TextView rewardText;
    private GifImageView rewardGif;
    private View rewardView;
    private ProgressBar progressBar;
    private List<String> videoPaths = new ArrayList<>();
    private ValueAnimator progressAnimator;
    private ValueAnimator rewardAnimator;
    private boolean isTutorial;
    private int videoIndex = 0;
    private Handler handler = new Handler();
    private int requestCode;

    private void updateRewardText(ValueAnimator valueAnimator) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        rewardText.setText(TextFormatter.INSTANCE.formatPoints(animatedValue));
    }

    /**
     * Maps a video type to a raw resource URI and a request code. The same code is put in the
     * extras, for the reward lookup in scheduleHideUi, and is also passed to
     * startActivityForResult. Any type other than 4, 5, 7 or 8 leaves an empty path and code 0.
     */
    public static void startForRequest(Activity activity, int videoType) {
        Intent intent = new Intent(activity, ExplainerVideoActivity.class);
        intent.putExtra("is_tutorial", true);
        String videoPath = "";
        int requestCode;
        switch (videoType) {
            case 4:
                videoPath = "android.resource://" + activity.getPackageName() + "/raw/" + "spending_tcoins_tutorial";
                requestCode = 7373;
                break;
            case 5:
                videoPath = "android.resource://" + activity.getPackageName() + "/raw/" + "explainer_tcoins_earn";
                requestCode = 7372;
                break;
            case 7:
                videoPath = "android.resource://" + activity.getPackageName() + "/raw/" + "explainer_by_vloger_500";
                requestCode = 7374;
                break;
            case 8:
                videoPath = "android.resource://" + activity.getPackageName() + "/raw/" + "explainer_by_vloger_500";
                requestCode = 7375;
                break;
            default:
                requestCode = 0;
                break;
        }
        intent.putExtra("video_path", videoPath);
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithPath(Context context, String videoPath) {
        Intent intent = new Intent(context, ExplainerVideoActivity.class);
        intent.putExtra("video_path", videoPath);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK,
        // because there is no existing task for it to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void onVideoFinished(MediaPlayer mediaPlayer) {
        videoView.setOnCompletionListener(null);
        playNext();
    }

    private void playVideo(String videoPath) {
        ExplainerVideoActivity activity = this;
        videoView.setOnPreparedListener(player -> activity.onVideoPrepared(player));
        videoView.setOnCompletionListener(player -> activity.onVideoFinished(player));
        videoView.setVideoPath(videoPath);
        // Any playback error closes the screen through onBackPressed. Returning true marks the
        // error as handled, so VideoView does not show its own error dialog.
        videoView.setOnErrorListener((player, what, extra) -> {
            activity.onBackPressed();
            return ignoreVideoError(player, what, extra);
        });
        videoView.start();
    }

    private static boolean ignoreVideoError(MediaPlayer mediaPlayer, int i, int i2) {
        return true;
    }

    private void updateProgress(ValueAnimator valueAnimator) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        progressBar.setProgress(animatedValue);
    }

    /**
     * Only tutorial launches get the overlay. Durations are in milliseconds, so a 30-second video
     * sets the bar maximum to 30000.
     */
    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        if (isTutorial) {
            progressBar.setMax(videoView.getDuration());
            scheduleHideUi(mediaPlayer.getDuration());
        }
    }

    /**
     * Starts the coin GIF, shows the overlay, and runs two linear animators over the same
     * duration. One drives the progress bar from 0 to the duration, and the other counts the
     * reward up. A GIF load failure is only logged, so the bars still appear.
     */
    private void scheduleHideUi(int duration) {
        try {
            GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.tcoins_pile2);
            gifDrawable.seekTo(0);
            rewardGif.setImageDrawable(gifDrawable);
            gifDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Ignore this
        }
        progressBar.setVisibility(View.VISIBLE);
        rewardView.setVisibility(View.VISIBLE);

        // Earlier animators are cancelled first because preparation happens again whenever
        // onResume restarts the video.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (rewardAnimator != null) {
            rewardAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(0, duration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(duration);
        final ExplainerVideoActivity activity = this;
        progressAnimator.addUpdateListener(animator -> activity.updateProgress(animator));
        progressAnimator.start();

        // requestCode is only read here, so it stays 0 until a tutorial video has been prepared.
        // Before then, onBackPressed and playNext set no result.
        requestCode = getIntent().getIntExtra("request_code", 0);
        int rewardAmount = 0;
        // Codes 7372 and 7373 count up to 250, codes 7374 and 7375 up to 500, and any other code
        // to 0. For example, code 7374 on a 20000 ms video makes the counter climb about 25 points
        // per second.
        switch (requestCode) {
            case 7372:
            case 7373:
                rewardAmount = 250;
                break;
            case 7374:
            case 7375:
                rewardAmount = 500;
                break;
            default:
                break;
        }
        rewardAnimator = ValueAnimator.ofInt(0, rewardAmount);
        rewardAnimator.setInterpolator(new LinearInterpolator());
        rewardAnimator.setDuration((long) duration);
        rewardAnimator.addUpdateListener(animator -> activity.updateRewardText(animator));
        rewardAnimator.start();
    }

    /**
     * Advances through videoPaths. With the single entry added in onCreate, the first completion
     * moves the index past the end and finishes, returning RESULT_OK when a request code was read.
     */
    private void playNext() {
        Log.d("Play Tutorial Video", "playNext()");
        videoIndex++;
        if (videoIndex < videoPaths.size()) {
            Log.d("Play Tutorial Video", videoPaths.get(videoIndex));
            playVideo(videoPaths.get(videoIndex));
        } else {
            if (requestCode != 0) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (requestCode != 0) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorialvideo);

        isTutorial = getIntent().getBooleanExtra("is_tutorial", false);

        progressBar = findViewById(R.id.video_progress);
        videoView = findViewById(R.id.tutorial_video_view);
        rewardView = findViewById(R.id.reward_earning);
        rewardText = rewardView.findViewById(R.id.reward_earning_tv);
        rewardGif = rewardView.findViewById(R.id.reward_earning_giv);
        // getExtras() is expected to be non-null here; both launch helpers always put video_path.
        videoPaths.add(getIntent().getExtras().getString("video_path", null));
        playVideo(videoPaths.get(0));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the video set up there is stopped and
        // started again from the first path.
        if (videoView != null) {
            videoView.stopPlayback();
            playVideo(videoPaths.get(0));
        }
    }
}

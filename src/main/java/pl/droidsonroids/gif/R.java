package pl.droidsonroids.gif;

public final class R {

    public static final class styleable {
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;
        public static final int[] GifTextureView = {2130969038, 2130969153};
        public static final int[] GifView = {2130969035, 2130969279};
    }
}

/*
 * Holds process-wide screen width, height, density and app version in static fields. Its Companion
 * methods forward to the same statics, so both call styles share one state. initScreenInfo fills
 * these from an Activity's real display metrics and package info; until it runs, width, height and
 * density read 0. indexOfById finds a list position by id.
 */
package oona.tv.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.util.List;
import java.util.Objects;

import oona.tv.api.BaseInfoObject;

public final class AppConfig {
    /**
     * The public constructor taking a DefaultConstructorMarker only delegates to the private one.
     * Passing null works because the marker is never read.
     */
    public static final Companion Companion = new Companion(null);
    private static int width;
    private static int height;
    private static float density;
    private static String versionName = "1.7.22";
    private static int versionCode = 1;

    public static final int getWidth() {
        return width;
    }

    public static final void setDensity(float value) {
        density = value;
    }

    public static final void setWidth(int value) {
        width = value;
    }

    public static final void setVersionName(String value) {
        versionName = value;
    }

    public static final int getHeight() {
        return height;
    }

    public static final void setHeight(int value) {
        height = value;
    }

    public static final float getDensity() {
        return density;
    }

    public static final void setVersionCode(int value) {
        versionCode = value;
    }

    public static final String getVersionName() {
        return versionName;
    }

    public static final int indexOfById(List<? extends BaseInfoObject> list, String itemId) {
        return Companion.indexOfById(list, itemId);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final int getWidth() {
            return AppConfig.getWidth();
        }

        public final void setWidth(int value) {
            AppConfig.setWidth(value);
        }

        public final int getHeight() {
            return AppConfig.getHeight();
        }

        public final void setHeight(int value) {
            AppConfig.setHeight(value);
        }

        /**
         * Non-positive values are ignored and the earlier value kept; for example, setSize(1080,
         * 0) updates only the width.
         */
        public final void setSize(int width, int height) {
            if (width > 0) {
                this.setWidth(width);
            }
            if (height > 0) {
                this.setHeight(height);
            }
        }

        public final void setScreenSize(int width, int height) {
            this.setSize(width, height);
        }

        public final float getDensity() {
            return AppConfig.getDensity();
        }

        public final void setDensity(float value) {
            AppConfig.setDensity(value);
        }

        public final void setVersionCode(int value) {
            AppConfig.setVersionCode(value);
        }

        public final String getVersionName() {
            return AppConfig.getVersionName();
        }

        public final void setVersionName(String value) {
            AppConfig.setVersionName(value);
        }

        public final void init(Activity activity) {
            this.initScreenInfo(activity);
        }

        /**
         * Uses getRealMetrics, so width and height include the system bars. The content view sizes
         * are only logged, and they read 0 if layout hasn't measured yet.
         */
        public final void initScreenInfo(Activity actvity) {

                DisplayMetrics screenMetrics = new DisplayMetrics();
                WindowManager wm = actvity.getWindowManager();
                wm.getDefaultDisplay().getRealMetrics(screenMetrics);
                this.setWidth(screenMetrics.widthPixels);
                this.setHeight(screenMetrics.heightPixels);
                this.setDensity(screenMetrics.density);

                View content = actvity.findViewById(android.R.id.content);
                if (content != null) {
                    int contentWidth = content.getMeasuredWidth();
                    int contentHeight = content.getMeasuredHeight();
                    Log.e("Testing", "Screen width = " + this.getWidth() + " , height = " + this.getHeight());
                    Log.e("Testing", "window width = " + contentWidth + " , height = " + contentHeight);

                }

                // A failed lookup of the app's own package is rethrown as a RuntimeException.
                try {
                    PackageManager manager = actvity.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(actvity.getPackageName(), 0);
                    this.setVersionCode(info.versionCode);
                    String versionName = info.versionName;
                    this.setVersionName(versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    throw new RuntimeException("Could not get package name: " + e);
                }

        }


        /**
         * Linear scan for the first element whose id equals itemId by Objects.equals, so a null
         * itemId matches the first null id. Elements must be non-null. Returns -1 for a null list,
         * an empty list or no match; for example, ids [a, b, b] with itemId b return 1.
         */
        public final int indexOfById(List<? extends BaseInfoObject> list, String itemId) {
            if(list != null) {
                int position = 0;

                for (Object o : list) {
                    int index = position++;

                    BaseInfoObject it = (BaseInfoObject) o;
                    if (Objects.equals(it.getId(), itemId)) {
                        return index;
                    }
                }
            }

            return -1;
        }

        /**
         * Both aliases return exactly what indexOfById returns.
         */
        public final int findEpisodeIndex(List<? extends BaseInfoObject> list, String itemId) {
            return this.indexOfById(list, itemId);
        }

        public final int findIndex(List<? extends BaseInfoObject> list, String itemId) {
            return this.indexOfById(list, itemId);
        }

    }
}

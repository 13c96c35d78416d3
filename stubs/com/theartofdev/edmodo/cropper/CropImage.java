// Stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo.cropper), a library no
// registry serves. activity().start(Activity) opens CropImageActivity for request code 203; that
// activity lets the user pick an image and returns it uncropped. getActivityResult reads the
// result back; its b() is the picked image's uri and c() the error, if any.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static boolean hasPermissionInManifest(Context context, String permissionName) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (permission.equalsIgnoreCase(permissionName)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not found: treated as not declared
        }
        return false;
    }

    public static final class ActivityBuilder {

        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

        private ActivityBuilder() {
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The result image's uri. */
        public Uri b() {
            return uri;
        }

        /** The error that ended the crop, or null. */
        public Exception c() {
            return error;
        }
    }
}

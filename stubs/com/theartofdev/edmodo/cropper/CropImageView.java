// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper), a library
// no registry serves. The code only names its Guidelines option, passed to CropImage.activity().
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    private CropImageView() {
    }
}

// Replacement for the edmodo image cropper's CropImageView, written from its caller in this project
// (adsnew/NewAdActivity), which only reads its Guidelines values. No crop view is shown here.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }
}

// Replacement for EasyImage's ChooserType, written from its caller in this project
// (adsnew/NewAdActivity), which sets it on the builder.
package pl.aprilapps.easyphotopicker

enum class ChooserType {
    CAMERA_AND_DOCUMENTS,
    CAMERA_AND_GALLERY
}

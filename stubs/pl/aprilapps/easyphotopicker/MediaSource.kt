// Replacement for EasyImage's MediaSource, written from its caller in this project
// (adsnew/NewAdActivity): where a picked image came from.
package pl.aprilapps.easyphotopicker

enum class MediaSource {
    GALLERY,
    CAMERA_IMAGE
}

// Replacement for EasyImage's DefaultCallback, written from its caller in this project
// (adsnew/NewAdActivity), which overrides all three.
package pl.aprilapps.easyphotopicker

abstract class DefaultCallback {
    abstract fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource)

    open fun onImagePickerError(error: Throwable, source: MediaSource) {}

    open fun onCanceled(source: MediaSource) {}
}

// Replacement for EasyImage, written from its caller in this project (adsnew/NewAdActivity).
// openGallery asks for an image (ACTION_GET_CONTENT, image/*); openCameraForImage asks the camera
// app for a photo (ACTION_IMAGE_CAPTURE, which returns a small Bitmap in the "data" extra).
// handleActivityResult answers only its own request codes: it copies the image to a file under
// the cache dir (in the folder named by setFolderName) and calls the callback.
// No chooser is shown by these calls, so the builder's chooser settings change nothing.
package pl.aprilapps.easyphotopicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

class EasyImage private constructor(private val folderName: String) {

    companion object {
        private const val REQUEST_GALLERY = 0x3a01
        private const val REQUEST_CAMERA = 0x3a02
    }

    class Builder(context: Context) {
        private var folderName = "EasyImage"

        fun setChooserTitle(title: String) = this

        /** Images are only ever written to the app's cache. */
        fun setCopyImagesToPublicGalleryFolder(copy: Boolean) = this

        fun setChooserType(type: ChooserType) = this

        fun setFolderName(name: String) = apply { folderName = name }

        fun build() = EasyImage(folderName)
    }

    fun openGallery(activity: Activity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, REQUEST_GALLERY)
    }

    fun openCameraForImage(activity: Activity) {
        activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity, callback: DefaultCallback) {
        val source = when (requestCode) {
            REQUEST_GALLERY -> MediaSource.GALLERY
            REQUEST_CAMERA -> MediaSource.CAMERA_IMAGE
            else -> return
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCanceled(source)
            return
        }
        try {
            val file = newFile(activity)
            if (source == MediaSource.GALLERY) {
                val input = activity.contentResolver.openInputStream(data.data!!)!!
                input.use { FileOutputStream(file).use { out -> it.copyTo(out) } }
            } else {
                val bitmap = data.extras!!.get("data") as Bitmap
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
            callback.onMediaFilesPicked(arrayOf(MediaFile(Uri.fromFile(file), file)), source)
        } catch (e: Exception) {
            callback.onImagePickerError(e, source)
        }
    }

    private fun newFile(activity: Activity): File {
        val folder = File(activity.cacheDir, folderName)
        folder.mkdirs()
        return File(folder, "image_${System.currentTimeMillis()}.jpg")
    }
}

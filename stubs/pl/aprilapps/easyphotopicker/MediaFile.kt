// Replacement for EasyImage's MediaFile, written from its caller in this project
// (adsnew/NewAdActivity): a picked image, copied to a file of the app's cache.
package pl.aprilapps.easyphotopicker

import android.net.Uri
import java.io.File

data class MediaFile(val uri: Uri, val file: File)

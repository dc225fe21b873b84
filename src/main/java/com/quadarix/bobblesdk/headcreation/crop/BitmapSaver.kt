/*
 * Writes bitmaps to disk at maximum quality, as JPEG or PNG, inside RxJava Singles. Because of
 * this, the file work runs only on subscription and on whichever scheduler the subscriber chooses.
 */
package com.quadarix.bobblesdk.headcreation.crop

import android.graphics.Bitmap
import android.os.SystemClock
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Callable

internal object BitmapSaver {

  @JvmStatic
  fun saveJpeg(bitmap: Bitmap, path: String): Single<File?> = Single.fromCallable(Callable {
    // Makes sure the directory exists before the stream is opened; the returned path is not used.
    FileUtil.createDirAndGetPath(path)
    // The name is milliseconds since boot, for example 123456.jpeg, so saves made at different
    // moments get different names.
    val file = File(path, "${SystemClock.elapsedRealtime()}.jpeg")
    try {
      FileOutputStream(file).use { out ->
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        out.flush()
      }
      file
    } catch (e: IOException) {
      e.printStackTrace()
      null
    }
  })

  @JvmStatic
  fun savePng(bitmap: Bitmap, name: String, folder: String): Single<File?> = Single.fromCallable(Callable {
    // Unlike saveJpeg, the directory is folder under BobbleHeadSDK.rootDir and the caller picks
    // the name, so an existing name.png is overwritten.
    val path = FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, folder)
    val file = File(path, "$name.png")
    try {
      FileOutputStream(file).use { out ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.flush()
      }
      file
    } catch (e: IOException) {
      e.printStackTrace()
      null
    }
  })
}

/*
 * Wraps an optional head with two cached local files: validate() passes only if the head is
 * present and valid, and discard() deletes whichever cached files are set.
 */
package com.quadarix.bobblesdk.headcreation.model.api

import com.quadarix.bobblesdk.headcreation.crop.HeadFileUtils

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File

class HeadResponse(val head: ApiHead?) {

  // Cached files
  var localHeadPath: File? = null
  var localRawImagePath: File? = null

  fun validate(): Boolean {
    if (head == null) return false
    return head.validate()
  }

  fun discard() {
    // Deletion runs on the io scheduler and discard() returns at once; null paths are skipped and
    // the fields keep their values.
    Single.fromCallable {
      localHeadPath?.let { HeadFileUtils.deleteFileIfExists(it) }
      localRawImagePath?.let { HeadFileUtils.deleteFileIfExists(it) }
      Unit
    }.subscribeOn(Schedulers.io()).subscribe()
  }
}

/*
 * Mascot entry whose validate() throws IllegalArgumentException unless id, gender,
 * originalImageURL and a non-empty variant list are present; name may be null.
 */
package com.quadarix.bobblesdk.headcreation.model.api

import com.google.gson.annotations.SerializedName

class MascotHeadCharacter {
  var gender: String? = null
  var id: String? = null
  var name: String? = null
  var originalImageURL: String? = null

  /**
   * Gson fills this from the JSON key faceVariants.
   */
  @SerializedName("faceVariants")
  var headVariants: List<MascotHeadData>? = null

  fun validate() {
    require(!(id == null || gender == null || originalImageURL == null || headVariants == null || headVariants!!.isEmpty())) {
      "Corrupt data received from server"
    }
    // Checking if all head variants are valid
    headVariants?.forEach {
      // One failing variant throws for the whole mascot.
      it.validate()
    }
  }
}

/*
 * Mascot list whose validate() throws IllegalArgumentException when the list is null or empty.
 */
package com.quadarix.bobblesdk.headcreation.model.api

class MascotHeadApiResponse {
  var mascots: List<MascotHeadCharacter>? = null

  fun validate() {
    require(!(mascots == null || mascots!!.isEmpty())) {
      "Corrupt data received from server"
    }
    // Each mascot then validates itself, so one bad mascot throws for the whole list.
    mascots?.forEach {
      it?.validate()
    }
  }
}

/*
 * Builds a deep-link Bundle, writing the pack id under its fixed key only if withPackId was
 * called.
 */
package com.quadarix.bobblesdk.content.sdk

import android.os.Bundle

class DeepLinkBuilder(private val bundle: Bundle) {
  constructor() : this(Bundle())

  private var packId: Int? = null

  fun withPackId(packId: Int) = this.also { this.packId = packId }

  fun toBundle(): Bundle {
    packId?.let { bundle.putInt("deep_link_pack_id", it) }
    return bundle
  }
}

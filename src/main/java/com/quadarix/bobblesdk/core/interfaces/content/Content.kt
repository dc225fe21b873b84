/*
 * Mutable base for content items: a pack id and item id, optional impression and share trackers,
 * and an optional current version.
 */
package com.quadarix.bobblesdk.core.interfaces.content

import com.quadarix.bobblesdk.core.model.Tracker

abstract class Content {
    var packId: Int = 0
    var id: Int = 0
    var impressionTrackers: List<Tracker>? = null
    var shareTrackers: List<Tracker>? = null
    var currentVersion: Int? = null

    /**
     * The no-argument form leaves both ids at 0.
     */
    constructor()
    constructor(id: Int, packId: Int) {
        this.packId = packId
        this.id = id
    }
}

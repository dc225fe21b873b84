package com.quadarix.bobblesdk.content.model.api

/**
 * Model for head banner content pack settings
 *
 */class HeadBannerContentPackSettings(val enable: Boolean, val image: HashMap<String, String>)

/*
 * Mutable settings for a promotional offers view's load call; every field starts as null or false.
 */
package com.quadarix.bobblesdk.core.interfaces.promotional_offers

class BobbleOffersViewConfig constructor() {
    var placementId:String?=null
    var packageName:String?=null
    var enableAds:Boolean=false
    var offerIdDeeplink:String?=null
}

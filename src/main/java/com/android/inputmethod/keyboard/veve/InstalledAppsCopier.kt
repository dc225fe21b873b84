package com.android.inputmethod.keyboard.veve

import com.android.inputmethod.keyboard.appnext.AppNextCachedAds
import io.reactivex.functions.Function

object InstalledAppsCopier :
    Function<ArrayList<AppNextCachedAds.AppInfo>, ArrayList<out AppNextCachedAds.AppInfo>> {
    /**
     * Always returns a new list holding the same elements; a failed copy gives an
     * empty list.
     */
    override fun apply(list: ArrayList<AppNextCachedAds.AppInfo>): ArrayList<out AppNextCachedAds.AppInfo> {
        try {
            list?.apply {
                return ArrayList<AppNextCachedAds.AppInfo>().also { resultList ->
                    forEach { resultList.add(it) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ArrayList<AppNextCachedAds.AppInfo>()
    }
}

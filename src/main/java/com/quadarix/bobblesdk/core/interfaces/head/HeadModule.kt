package com.quadarix.bobblesdk.core.interfaces.head

/**
 * The head module as other modules see it through BobbleCoreSDK.getModule.
 */
interface HeadModule {

    val isEnabled: Boolean

    fun isAnyHeadCreated(): Boolean

    fun getHeadManager(): BobbleHeadManager

    fun getHeadCreator(): BobbleHeadCreator

    fun getHeadSyncManager(): BobbleHeadSyncManager

    fun getCompatibilityManager(): BobbleHeadCompatibilityManager
}

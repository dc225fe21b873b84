/*
 * Seeds the bundled mascot heads once. The returned Completable does nothing until subscribed;
 * then it reads a raw JSON resource, either the head config's override or the default, parses it
 * with Gson, and hands it to MascotHeadUpdater. The seeded flag is set only after syncing returns,
 * so a failed parse or sync leaves it unset and the next subscription tries again. Once the flag
 * is set, later subscriptions complete without reading anything.
 */
package com.quadarix.bobblesdk.headcreation.crop

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.model.api.MascotHeadApiResponse
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.server.MascotHeadUpdater
import io.reactivex.Completable
import java.util.concurrent.Callable

object MascotSeeder {
    fun seedMascotHeads(): Completable {
        return Completable.fromCallable(SeedMascotsCallable())
    }

    private class SeedMascotsCallable : Callable<Unit> {
        override fun call() {
            runSeedMascots()
        }

        private fun runSeedMascots() {
            runSeeding()
        }
    }

    private fun runSeeding() {
        if (!HeadCreationPrefs.isMascotHeadSeeded()) {
                val seededFile = BobbleCoreSDK.config.headConfig?.seededMascotHeads ?: R.raw.seeded_mascots
                val rawFileContents = FileUtil.getRawFileContents(seededFile)
                val response: MascotHeadApiResponse =
                Gson().fromJson(rawFileContents, TypeToken.get(MascotHeadApiResponse::class.java).type)
            MascotHeadUpdater.syncMascotHeads(response)
            HeadCreationPrefs.setMascotHeadSeeded(true)
        }
    }

}

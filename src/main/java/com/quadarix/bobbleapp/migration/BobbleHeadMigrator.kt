/*
 * Converts legacy character and face rows into BobbleHead records through the head SDK's
 * compatibility manager, for users upgrading via BaseMigrator.runMigrationOnce. migrateData first
 * removes mascot characters. It then builds, for each character of head type 1 or 2, one main head
 * plus one head per stored S2 variant. It passes that list to addBobbleHeads and, on success,
 * deletes the old rows and repoints template actors at the returned id. cleanUpData runs only
 * after migrateData completes and removes the old face image folder.
 */
package com.quadarix.bobbleapp.migration

import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.database.Character
import com.quadarix.bobbleapp.database.CharacterDao
import com.quadarix.bobbleapp.database.TemplateActorDao
import com.quadarix.bobbleapp.database.face
import com.quadarix.bobbleapp.database.repository.CharacterRepository
import com.quadarix.bobbleapp.database.repository.FaceRepository
import com.quadarix.bobbleapp.database.repository.TemplateActorRepository
import com.quadarix.bobbleapp.prefs.AppPreferences
import com.quadarix.bobbleapp.util.BobblificationUtils
import com.quadarix.bobbleapp.util.Logger
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.core.utils.BitmapUtils
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import java.io.File
import java.util.ArrayList

class BobbleHeadMigrator : BaseMigrator() {
    override fun getKey()="bobble_head"
    private val compatibilityManager = BobbleHeadSDK.getCompatibilityManager()

    override fun migrateData() {
        val characterDao = CharacterRepository.getDao()
        val faceDao = FaceRepository.getDao()
        val templateActorDao = TemplateActorRepository.getTemplateActorDao()
        // Only head types 1 and 2 are converted here; mascot heads of type 1000 are removed
        // separately by deleteMascotHeads.
        val characterList = characterDao.queryBuilder()
                .whereOr(CharacterDao.Properties.headType.eq(2L), CharacterDao.Properties.headType.eq(1L))
                .list()
        //delete mascot heads and their variations.
        deleteMascotHeads()
        // Compared against each character's id to tell the SDK which converted head belongs to the
        // current user.
        val currentUserId= BobbleApp.getInstance().settings.currentUserId().get()
        characterList.forEach { character ->

            var characterId: Long? = null
            try {
                val bobbleHeads = buildBobbleHeads(character)
                // blockingGet waits for the SDK call on this background thread; the returned id
                // becomes the new headCharacterId for the character's template actors.
                characterId = compatibilityManager.addBobbleHeads(
                        bobbleHeads,
                        currentUserId == character.id,
                        character.face!!.defaultHead?.toInt()
                ).blockingGet()
            } catch (e: Exception) {
                // On failure the character is skipped, and its character and face rows and
                // template actors are kept.
                Logger.logError("BobbleHeadMigration", e)
                return@forEach
            }
            // Rows are removed once the conversion succeeded, so each character is
            // processed only once.
            characterDao.deleteByKey(character.id)
            faceDao.deleteByKey(character.faceId)
            // Template actors that referenced the old character lose their face link and point at
            // the new head character instead.
            templateActorDao.queryBuilder().where(TemplateActorDao.Properties.characterId.eq(character.id))
                    .list().forEach {
                        it.faceId = null
                        it.headCharacterId = characterId
                        TemplateActorRepository.saveTemplateActor(it)
                    }
        }
    }

    override fun cleanUpData() {
        // Deletes the legacy face image folder under the private path; BaseMigrator calls this
        // only after migrateData finished without throwing.
        FileUtil.delete(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "face" + File.separator + "imageType"))
    }

    /**
     * Deletes all the mascot faces, characters and their local files.
     */
    private fun deleteMascotHeads() {
        // One failing mascot stops the rest of this loop, but the error is only logged, so the
        // character conversion in migrateData still runs.
        try {
            val mascotCharacterList = CharacterRepository.getDao().queryBuilder()
                    .where(CharacterDao.Properties.headType.eq(1000L)).list()
            mascotCharacterList.forEach { character ->
                FileUtil.delete(character.imagePath)
                FileUtil.delete(character.previewPath)
                character.face?.let { face ->
                    FileUtil.delete(face.localImage)
                    face.localS2Image?.values?.forEach { imageUrl ->
                        FileUtil.delete(imageUrl)
                    }
                }
                character.face?.let { FileUtil.delete(it.localImage) }

                CharacterRepository.getDao().deleteByKey(character.id)
                // When faceId is null the face row is left in place.
                character.faceId?.let { FaceRepository.getDao().deleteByKey(it) }
            }
        } catch (e: Exception) {
            Logger.logError("BobbleHeadMigration", e)
        }
    }

    private fun buildBobbleHeads(character: Character): List<BobbleHead> {
        // A missing face throws here, outside the inner try blocks, so the catch in migrateData
        // skips the whole character and keeps its rows.
        val face = character.face!!
        val originalUrl = face.originalImage ?: face.originalImageUrl

        //Build a bobbleHead from current version.
        val res: MutableList<BobbleHead> = ArrayList()
        // A failure while building the main head is logged and drops only that head; the S2
        // variants below are still attempted.
        try {
            val headImage = face.localImage
            val whFromFile = BitmapUtils.getWidthAndHeightFromFile(headImage)
            //faceType is stored as a string in the db; heads with type >= 1000 keep their feature points unscaled.
            val isBobbleHead = face.faceType.toIntOrNull() ?: 0 >= 1000
            val currentFeaturePoints =
                if (isBobbleHead) face.faceFeaturesPoints
                else compatibilityManager.scaleFaceFeaturePointsForDeprecatedRTHeads(
                    face.faceFeaturesPoints,
                    whFromFile,
                    Pair(face.faceOverNeckX, face.faceOverNeckY)
                )

            var faceColor = face.faceColor
            // normalise the stored face colour of type 10 and 3 heads
            if ((face.faceType == "10" || face.faceType == "3") && faceColor?.run { this.length > 6 && this[1] < this[5] } == true) {
                // Only colours longer than six characters whose second character sorts before the
                // sixth are rewritten; all others are kept unchanged.
                faceColor = "#${BobblificationUtils.normaliseColor(faceColor)}"
            }
            val faceTone: String? = faceColor
            val bobbleHead = BobbleHead(
                -1,
                "-1",
                currentFeaturePoints,
                headImage,
                originalUrl,
                whFromFile.second,
                whFromFile.first
            )
            bobbleHead.name = character.name
            bobbleHead.gender = character.gender
            // Both creation times fall back to the current time when the face has no modification
            // date.
            bobbleHead.headCreationTime = face.modifiedAt?.time ?: System.currentTimeMillis()
            bobbleHead.variantCreationTime = face.modifiedAt?.time ?: System.currentTimeMillis()
            // A relationType of "1" marks the user's own head as "me"; a relation text of "me"
            // without that type becomes null; any other relation is copied.
            bobbleHead.relation = when {
                character.relationType?.toLongOrNull() == 1L -> "me"
                character.relation == "me" -> null
                else -> character.relation
            }
            bobbleHead.ageGroup = character.ageGroup
            bobbleHead.headSource = HeadSource.UNKNOWN
            bobbleHead.bobbleType = face.faceType.toIntOrNull() ?: 999
            bobbleHead.faceTone = faceTone
            // Types at or above 999, including the 999 fallback for non-numeric types, count as
            // synced only if the face was "sent" and keep the server id; lower types are synced
            // with no server id.
            bobbleHead.isSynced =
                if (bobbleHead.bobbleType >= 999) face.syncStatus == "sent" else true
            bobbleHead.serverSyncId =
                if (bobbleHead.bobbleType >= 999) character.serverSyncId?.toString() else null

            res.add(bobbleHead)

        } catch (e: Exception) {
            Logger.logError(e)
        }


        //S2 stuff
        try {
            val s2HeadsMap = face.localS2Image
            val s2FaceColorsMap = face.s2FaceColor
            val s2Fps = face.s2HeadFeaturePoints

            // Variants are built only when the image, colour and feature point maps all exist; an
            // entry with no colour is skipped.
            if (s2HeadsMap != null && s2FaceColorsMap != null && s2Fps != null) {
                for ((key, value) in s2HeadsMap) {

                    val stringedS2Fps =
                        BobbleCoreSDK.getGson().toJson(s2Fps.get(key))

                    val faceColor: String? = s2FaceColorsMap.get(key)
                    if (faceColor != null) {
                        // Width and height are passed as 0 for variants, unlike the main head,
                        // which uses the image file's size.
                        val bobbleHead =
                            BobbleHead(-1, "-1", stringedS2Fps, value, originalUrl, 0, 0)
                        bobbleHead.name = character.name
                        bobbleHead.headCreationTime = face.createdAt?.time ?: System.currentTimeMillis()
                        bobbleHead.variantCreationTime =
                            face.createdAt?.time ?: System.currentTimeMillis()
                        bobbleHead.relation = character.relation
                        bobbleHead.ageGroup = character.ageGroup
                        bobbleHead.headSource = HeadSource.UNKNOWN
                        // A non-numeric key throws here; the catch below keeps the variants
                        // already added but stops the loop.
                        bobbleHead.bobbleType = key.toInt()
                        bobbleHead.faceTone = faceColor
                        bobbleHead.isSynced = face.syncStatus == "sent"
                        bobbleHead.serverSyncId = character.serverSyncId?.toString()

                        res.add(bobbleHead)
                    }
                }
            }

        } catch (e: Exception) {
            Logger.logError(e)
        }


        // Can be empty if both parts failed; migrateData still passes it to addBobbleHeads.
        return res
    }

}

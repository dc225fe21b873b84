/*
 * Turns a family of externally supplied heads into stored head characters. The work moves image
 * files into SDK directories and validates each head's data. It then splits the heads by bobble
 * type around 1000 and saves up to two database characters that share the same metadata.
 * addBobbleHeads wraps this in a Single through a Callable, so nothing runs until subscription.
 * After a successful build a consumer updates the per-gender default and last-selected
 * preferences, and the Single emits the chosen character id. Separately, a helper rescales a JSON
 * face point map to a new chin position, and resolveRelation maps relation aliases to canonical
 * names.
 */
package com.quadarix.bobblesdk.headcreation.api

import android.graphics.BitmapFactory
import android.graphics.Point

import com.google.gson.reflect.TypeToken
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCompatibilityManager
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.headcreation.database.HeadDB
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import com.quadarix.bobblesdk.headcreation.model.db.SyncStatus
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.preferences.HeadCreationPrefs

import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import java.io.File
import java.util.concurrent.Callable

object BobbleHeadCompatibilityImpl : BobbleHeadCompatibilityManager {
    /**
     * Gives Gson the full generic type Map<Long, Point>, since a plain class literal would lose
     * the key and value types.
     */
    private class PointMapTypeToken : TypeToken<Map<Long, Point>>()

    /**
     * Relation strings missing from this map pass through resolveRelation unchanged.
     */
    private val RELATION_ALIASES = mapOf(
        "friends_female" to "friend",
        "friends_male" to "friend",
        "mom" to "mother",
        "dad" to "father",
        "boy_friend" to "boyfriend",
        "girl_friend" to "girlfriend",
        "friends" to "friend",
    )

    /**
     * Adds all bobble heads which belong to the same family (in bobbleHeads list).
     *
     * Validations done here are
     * 1. Image url valid or not.
     * 2. Face points map valid or not.
     * 3. Face tone valid or not.
     * 4. Dimensions valid or not.
     */
    override fun addBobbleHeads(
        bobbleHeads: List<BobbleHead>,
        markAsSelected: Boolean,
        selectedHeadType: Int?
    ): Single<Long> =
        Single.fromCallable(AddHeadsCallable(bobbleHeads, selectedHeadType))
            .doOnSuccess(HeadCharacterConsumer(markAsSelected))
            .map(IdExtractor)

    /**
     * Parses the JSON map and takes entry 11 as the old chin point. The new chin is placed by
     * ratio, with y measured from the bottom (1 - second). Each point is then scaled separately on
     * x and y by new chin over old chin. Example: size (200, 400) and ratio (0.5, 0.25) give a new
     * chin of (100, 300). With an old chin of (50, 150) both scales are 2, so point (10, 20)
     * becomes (20, 40). A missing entry 11 throws IllegalArgumentException.
     */
    override fun scaleFaceFeaturePointsForDeprecatedRTHeads(
        facePointString: String?,
        widthHeight: Pair<Int, Int>,
        chinPointRatio: Pair<Float, Float>
    ): String {
        val facePointMap = BobbleCoreSDK.getGson().fromJson<Map<Long, Point>>(
            facePointString,
            PointMapTypeToken().type
        )

        // Scale the points according to the new chin point
        val oldChinPoint = facePointMap[11L] ?: throw IllegalArgumentException("Required value was null.")
        val newChinPoint = Point(
            (chinPointRatio.first * widthHeight.first).toInt(),
            ((1 - chinPointRatio.second) * widthHeight.second).toInt()
        )

        /**
         * Multiplying by 1f forces float division, so ratios below 1 are not truncated to 0.
         */
        val scaleX = newChinPoint.x * 1f / oldChinPoint.x
        val scaleY = newChinPoint.y * 1f / oldChinPoint.y
        val newFacePointMap = hashMapOf<Long, Point>()
        facePointMap.entries.forEach {
            // Results are truncated toward zero by toInt, so scaled points can lose up to one
            // pixel.
            newFacePointMap[it.key] =
                Point((it.value.x * scaleX).toInt(), (it.value.y * scaleY).toInt())
        }
        return BobbleCoreSDK.getGson().toJson(newFacePointMap)
    }


    /**
     * Runs on whatever thread subscribes to the Single and does file moves and database inserts
     * there. The steps are: handle the raw image, copy metadata from the first head, then move and
     * validate each head and sort it into a group. The normal group is saved first, then the
     * above-1000 group, reusing the same HeadCharacter object. Empty input throws before any file
     * is touched.
     */
    private fun buildHeadCharacter(bobbleHeads: List<BobbleHead>, selectedHeadType: Int?): HeadCharacter {
        if (bobbleHeads.isEmpty()) {
            throw IllegalArgumentException("bobbleHeads cannot be empty")
        }

        // Raw image is same for all bobble heads
        val rawImageDir = FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, "heads_raw")
        // A null result stays null. A local path is moved into heads_raw, and a string starting
        // with "http" is kept as it is.
        val rawImagePath = FaceDataValidator.validateLocalImage(bobbleHeads[0].rawImagePath)
            ?.let {
                if (!it.startsWith("http")) {
                    moveFileTo(it, rawImageDir)
                } else it
            }

        // The first head with a bobble type above 1000 decides the server sync id and sync status
        val bobbleHead = bobbleHeads.firstOrNull { it.bobbleType > 1000 }
        val isVerified = bobbleHead != null
        val serverSyncId = bobbleHead?.serverSyncId
        val syncStatus =
            if (isVerified && bobbleHead?.isSynced == true && serverSyncId != null)
                SyncStatus.SYNCED
            else SyncStatus.NOT_SYNCED

        // Creating head character object
        val headCharacter = HeadCharacter(rawImagePath).apply {
            // All character metadata comes from the first head only; the same fields on later
            // heads are ignored.
            relation = BobbleHeadCompatibilityImpl.resolveRelation(bobbleHeads[0].relation)
            gender = bobbleHeads[0].gender
            name = bobbleHeads[0].name
            ageGroup = bobbleHeads[0].ageGroup
            headSource = bobbleHeads[0].headSource
            creationTimestamp = bobbleHeads[0].headCreationTime
        }

        val headDataListMascot = mutableListOf<HeadData>()
        val headDataListNormal = mutableListOf<HeadData>()


        for (bobbleHead in bobbleHeads) {
            // Every head image is moved, not copied, out of its source location. Its file name
            // without the extension becomes the HeadData id.
            val imageDir = FileUtil.createDirAndGetPath(BobbleHeadSDK.rootDir, "heads")
            val imageUrl = FaceDataValidator.validateImageUrl(bobbleHead.headPath)

            val imagePath = moveFileTo(imageUrl!!, imageDir)
            val id = FileUtil.removeExtension(File(imagePath).name)

            val facePointMap = FaceDataValidator.validateFacePointMap(bobbleHead.facePointMap)

            var height = bobbleHead.height
            var width = bobbleHead.width

            // When either dimension is 0, only the image bounds are read (inJustDecodeBounds), so
            // no pixel data is decoded.
            if (width == 0 || height == 0) {
                val opts = BitmapFactory.Options()
                opts.inJustDecodeBounds = true
                BitmapFactory.decodeFile(imagePath, opts)
                height = opts.outHeight
                width = opts.outWidth
            }

            val headData = HeadData(
                id,
                facePointMap,
                imagePath,
                FaceDataValidator.validateDimension(height),
                FaceDataValidator.validateDimension(width),
                bobbleHead.bobbleType
            ).apply {
                faceTone = FaceDataValidator.validateFaceColor(bobbleHead.faceTone)
                creationTimestamp = bobbleHead.variantCreationTime
            }
            // Types above 1000 go to one group; everything else, including exactly 1000, goes to
            // the normal group.
            if (bobbleHead.bobbleType > 1000) {
                headDataListMascot.add(headData)
            } else {
                headDataListNormal.add(headData)
            }
        }


        // Without any above-1000 head, the normal character takes the first non-null serverSyncId
        // among all heads. Otherwise it only gets hasServerHead set.
        if (headDataListMascot.isEmpty()) {
            val serverId = bobbleHeads.firstOrNull { it.serverSyncId != null }?.serverSyncId
            headCharacter.serverId = serverId
        } else {
            headCharacter.hasServerHead = true
        }

        // The normal character's id is read back right after its save, before the object is
        // reused.
        val insertedNormalId = saveHeadData(headCharacter, headDataListNormal)
        val normalCharId = headCharacter.id

        // Before the second save, id is reset to 0 and server id and sync status switch to the
        // above-1000 values. If that group is empty, nothing is saved and mascotCharId stays 0.
        headCharacter.id = 0
        headCharacter.serverId = serverSyncId
        headCharacter.syncStatus = syncStatus
        val insertedMascotId = saveHeadData(headCharacter, headDataListMascot)
        val mascotCharId = headCharacter.id


        if (!insertedNormalId && !insertedMascotId) {
            throw IllegalArgumentException("No heads was inserted")
        }

        // Without a selected type, the id from the group above 1000 wins when that group was
        // saved. With a type, anything up to 1000 picks the normal character.
        headCharacter.id = if (selectedHeadType == null) {
            // Example: with selectedHeadType 2101 the mascot id is returned; with 500 the normal
            // id is returned, even when that group was empty and its id is whatever the object
            // held.
            if (insertedMascotId) mascotCharId else normalCharId
        } else {
            if (selectedHeadType <= 1000) normalCharId else mascotCharId
        }
        return headCharacter
    }

    /**
     * Returns false for an empty list and then never touches the database. The return value tells
     * buildHeadCharacter whether a character row was written.
     */
    private fun saveHeadData(
        headCharacter: HeadCharacter,
        headDataList: MutableList<HeadData>
    ): Boolean {
        return if (headDataList.isNotEmpty()) {
            HeadDB.getInstance().headDao().insertCombinedHead(CombinedHeadModel(headCharacter, headDataList))
            true
        } else false
    }

    /**
     * Example: "mom" becomes "mother", "cousin" stays "cousin", and null returns null.
     */
    fun resolveRelation(relation: String?): String? {
        if (relation == null) return relation
        return RELATION_ALIASES[relation] ?: relation
    }


    /**
     * The target keeps the source's file name inside dest. A failed copy throws and leaves the
     * source in place.
     */
    private fun moveFileTo(path: String, dest: String): String {
        val newPath = FileUtil.join(dest, FileUtil.getName(path))
        val success = FileUtil.copy(path, newPath)
        // The source is deleted only after a successful copy, so a failed copy keeps it in place.
        if (!success) {
            throw IllegalArgumentException("Failed moving $path to $dest")
        }
        FileUtil.delete(path)
        return newPath
    }

    /**
     * Runs only after a successful build. It replaces the stored default for the character's
     * gender in three cases: markAsSelected is set, no default exists (-1), or the current
     * default's source is MASCOT. lastSelectedHead changes only when markAsSelected is set.
     */
    private class HeadCharacterConsumer(private val markAsSelected: Boolean) :
        Consumer<Any> {
        override fun accept(character: Any) {
            handleCharacter(character as HeadCharacter)
        }

        private fun handleCharacter(character: HeadCharacter) {
            val gender = Gender.from(character.gender)
            val defaultHeadId = HeadCreationPrefs.getDefaultHeadCharacterId(gender)
            val headCharacter = HeadDB.getInstance().headDao().getHeadCharacterById(defaultHeadId)

            // setDefaultHeadCharacterId also fires timestamp and sync side effects when the id
            // actually changes.
            if (markAsSelected || defaultHeadId == -1L || headCharacter?.headSource == HeadSource.MASCOT) {
                HeadCreationPrefs.setDefaultHeadCharacterId(
                    Gender.from(character.gender),
                    character.id
                )
                if (markAsSelected) {
                    // Save last selected head
                    HeadCreationPrefs.lastSelectedHead = character.id
                }
            }
        }
    }

    /**
     * Defers buildHeadCharacter until call(), so the file and database work happens on the
     * subscriber's scheduler rather than when addBobbleHeads is called.
     */
    private class AddHeadsCallable(
        private val bobbleHeads: List<BobbleHead>,
        private val selectedHeadType: Int?
    ) : Callable<HeadCharacter> {
        override fun call(): HeadCharacter {
            return createCharacter()
        }

        private fun createCharacter(): HeadCharacter {
            return buildHeadCharacter(bobbleHeads, selectedHeadType)
        }
    }

    /**
     * Maps the built character to the id emitted by addBobbleHeads, which buildHeadCharacter has
     * already set to the chosen group.
     */
    private object IdExtractor : Function<HeadCharacter, Long> {
        override fun apply(headCharacter: HeadCharacter): Long {
            return extractId(headCharacter)
        }

        private fun extractId(headCharacter: HeadCharacter): Long {
            return headCharacter.id
        }
    }
}

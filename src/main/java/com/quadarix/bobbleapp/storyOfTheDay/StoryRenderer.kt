/*
 * Renders a story image as a bitmap by composing a background, one head per actor, text bubbles
 * and an optional watermark as views in an off-screen FrameLayout, then drawing them into one
 * RGB_565 bitmap. renderStory drives the flow: it reads actors, mascots and bubbles through the
 * Room DAOs and loads head images through Glide. When a user's BobbleHead fits a mascot's gender,
 * buildHeadData builds a tinted head under a title key. It returns a DiskCache copy when one
 * exists, and otherwise calls renderHeadWithAccessories, which runs the native head engine with
 * wig and accessory layers. Chin and eye positions travel in BobbleData as fractions of the head
 * image, so renderStory can pin each head's chin at the actor's coordinates. Most failures come
 * back as a null bitmap rather than an exception.
 */
package com.quadarix.bobbleapp.storyOfTheDay

import com.quadarix.bobbleapp.util.FileUtils2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.reflect.TypeToken
import com.quadarix.bobbleapp.BobbleApp
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.cache.AccessoryCache
import com.quadarix.bobbleapp.cache.DiskCache
import com.quadarix.bobbleapp.database.repository.WaterMarkRepository
import com.quadarix.bobbleapp.database.repository.WigV2Repository
import com.quadarix.bobbleapp.headpicker.HeadStore
import com.quadarix.bobbleapp.model.BobbleData
import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsContext
import com.quadarix.bobbleapp.nativeapi.rt.BobbleServerHeadEngineRT
import com.quadarix.bobbleapp.nativeapi.tone.BobbleTone
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB
import com.quadarix.bobbleapp.storyOfTheDay.model2.ActorEntity
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryEntity
import com.quadarix.bobbleapp.storyOfTheDay.model2.TextBubbleEntity
import com.quadarix.bobbleapp.tone.SkinToneMapper
import com.quadarix.bobbleapp.util.AppConstants2
import com.quadarix.bobbleapp.util.BobblificationUtils
import com.quadarix.bobbleapp.util.DimensionUtils
import com.quadarix.bobbleapp.util.ExpressionUtils
import com.quadarix.bobbleapp.util.ImageUtils
import com.quadarix.bobbleapp.util.MediaStorage
import com.quadarix.bobbleapp.util.ShareUtils2
import com.quadarix.bobblesdk.core.model.BobbleHead

import java.io.File
import java.util.Arrays

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state of its own: each call builds its own views and bitmaps and shares only the
 * app-wide database, caches and settings it reads.
 */
object StoryRenderer {

    /**
     * Returns the rendered bitmap paired with the same model, whose stringList gains the id of
     * each user head drawn. The bitmap is null when the context is null, the background is missing
     * or undecodable, a head image fails, or anything throws. It blocks on Glide's submit().get()
     * and on database reads, so it has to run off the main thread.
     */
    fun renderStory(context: Context?, model: StoryEntity): Pair<Bitmap?, StoryEntity> {
        try {
            if (context == null) return Pair(null, model)
            // The background's pixel size becomes the size of the whole output.
            val backgroundPath = model.rawResourceLocalPath + "/background.jpg"
            if (!FileUtils2.fileExists(backgroundPath)) {
                // A missing background starts a download and returns no bitmap for this call, so
                // rendering succeeds only on a later call once the file exists.
                StoryDownloader.downloadStoryBackground(model, BobbleRoomDB.getInstance().storyDao, StoryOfTheDayParser.storyAssetsDir())
                return Pair(null, model)
            }

            val actors = ArrayList<ActorEntity>()
            // Actor ids are a comma-separated list. A blank or non-numeric entry makes toLong
            // throw, and the outer catch turns that into a null bitmap. A repeated id adds the
            // same actor twice.
            model.actorIds?.split(",")?.forEach {
                actors.add(BobbleRoomDB.getInstance().storyActorDao.getActorById(it.toLong()))
            }

            // Maps a mascot gender to the character id that already received the user's head of
            // that gender, so that head goes to one character per gender.
            val headCharacters = HashMap<String?, Long?>()
            val renderInstance = ImageUtils.loadBitmap(context, backgroundPath)
            if (renderInstance == null) return Pair(null, model)
            val width = renderInstance.width
            val height = renderInstance.height
            val layoutParams = FrameLayout.LayoutParams(width, height)

        // The frame is never attached to a window; it is measured, laid out and drawn by hand at
        // the end.
        val renderFrame = FrameLayout(context)
        renderFrame.layoutParams = layoutParams

        val bgView = ImageView(context)
        bgView.layoutParams = FrameLayout.LayoutParams(width, height)
        bgView.background = BitmapDrawable(context.resources, renderInstance)

        renderFrame.addView(bgView)

        var dpScaleHeight = 0f
        var dpScaleWidth = 0f
        // Starting scale ratios for the bubbles; each actor in the loop below replaces them with
        // its own ratio.
        if (actors.size > 1) {
            dpScaleHeight = height.toFloat() / 812
            dpScaleWidth = width.toFloat() / 1083
        } else {
            dpScaleHeight = height.toFloat() / 1624
            dpScaleWidth = width.toFloat() / 1083
        }

        for (actor in actors) {
            // characterId must be non-null here, otherwise the !! throws and the whole render
            // returns null.
            val mascot = BobbleRoomDB.getInstance().storyMascotDao.getMascotById(actor.characterId!!)
            var bobbleHead: BobbleHead? = null
            // Reads as (primary and no head yet for this gender) or (this gender's head is already
            // bound to this character). Example with two female actors, A (primary, id 5) and B
            // (id 9): A gets the head and records female→5. B fails both tests and gets the mascot
            // image, while a later actor with id 5 would get the head again.
            if (actor.isPrimary == true && !headCharacters.containsKey(mascot.gender) || headCharacters.get(mascot.gender) == actor.characterId) {
                val paramGender = mascot.gender
                bobbleHead = HeadStore.findHead(paramGender)
            }
            val bobbleOptions = BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.RGB_565 }

            var dta: BobbleData? = null
            var headBitmap: Bitmap? = null

            // No user head, so the mascot's local image is loaded as is.
            if (bobbleHead == null) {
                dta = BobbleData()
                dta.path = mascot.characterUrlLocalPath
                headBitmap = Glide.with(context).asBitmap().load(dta.path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().submit().get()
            } else if (FileUtils2.fileExists(bobbleHead.headPath)) {
                headCharacters.put(bobbleHead.gender, actor.characterId!!)
                //Draw bobble in this case
                dta = buildHeadData(context, actor, bobbleHead)
                model.stringList.add(bobbleHead.headId)
                headBitmap = Glide.with(context).asBitmap().load(dta?.path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().submit().get()
            } else {
                dta = BobbleData()
                dta.path = mascot.characterUrlLocalPath
                headBitmap = Glide.with(context).asBitmap().load(dta.path).dontTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().submit().get()
            }
            if (headBitmap == null) headBitmap = Glide.with(context).asBitmap().load(dta?.path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().submit().get()
            // Either value being null aborts the whole render, not just this actor.
            if (headBitmap == null || dta == null) return Pair(null, model)

            val headRenderingTime = dta.headRenderingTime
            // Scales from the actor's authored canvas to the background's pixels. For example, a
            // 1080-wide background with originalWidth 540 gives 2.0.
            dpScaleHeight = height.toFloat() / actor.originalHeight!!
            dpScaleWidth = width.toFloat() / actor.originalWidth!!
            // Head height defaults to 300 authored units when unset.
            val dpHeadHeight = (actor.headHeight ?: 300f) * dpScaleHeight
            val dpHeadOffset = -(dpHeadHeight / 2)
            // Shifts the head by half its height along the tilt. With dpHeadHeight 200 (offset
            // -100), headAngle 90 gives sin 0 and cos 1, so horizontal 0 and vertical -100 -
            // (-100) = 0. headAngle 0 gives horizontal -100 and vertical -100.
            val horizontalBias = (dpHeadOffset * Math.sin(Math.PI * (90 - actor.headAngle!!) / 180)).toInt()
            val verticalBias = dpHeadOffset.toInt() - (dpHeadOffset * Math.cos(Math.PI * (90 - actor.headAngle!!) / 180)).toInt()
            // View width that keeps the head bitmap's aspect ratio at dpHeadHeight: a 400x500
            // bitmap with dpHeadHeight 250 gives 200. This name shadows the outer height only
            // inside the loop.
            var height = (headBitmap.width * dpHeadHeight / headBitmap.height).toInt()
            val headImg = ImageView(context)
            val layoutParams = FrameLayout.LayoutParams(height, dpHeadHeight.toInt())
            headImg.background = BitmapDrawable(context.resources, headBitmap)
            headImg.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // Places the view so the chin lands at (headX, headY) in output pixels. faceOverNeckX
            // is the chin's fraction from the left and faceOverNeckY its fraction from the bottom,
            // so the top margin subtracts (1 - faceOverNeckY) * dpHeadHeight before the biases are
            // added.
            layoutParams.setMargins((horizontalBias + actor.headX!! * dpScaleWidth - height * dta.faceOverNeckX).toInt(), (verticalBias + actor.headY!! * dpScaleHeight - dpHeadHeight + dta.faceOverNeckY * dpHeadHeight).toInt(), 0, 0)
            headImg.layoutParams = layoutParams
            // The pivot sits on the chin, so the rotation below turns the head about the pinned
            // point.
            headImg.pivotX = height * dta.faceOverNeckX
            headImg.pivotY = dpHeadHeight - dta.faceOverNeckY * dpHeadHeight

            // headAngle 90 draws the head upright; smaller angles turn it clockwise by the
            // difference.
            headImg.rotation = 90 - actor.headAngle!!
            renderFrame.addView(headImg)
        }

        // Errors in the bubbles or the final drawing are caught here and give a null bitmap.
        // Bubbles use the dpScale values left by the last actor, or the starting ratio when there
        // are no actors.
        try {
            if (!model.bubbleTextIds.isNullOrEmpty()) {
                val bubbles = ArrayList<TextBubbleEntity>()
                // Bubble ids are comma-separated like actor ids, and a bad entry throws and aborts
                // the render.
                for (id in model.bubbleTextIds!!.split(",")) {
                    bubbles.add(BobbleRoomDB.getInstance().storyTextBubbleDao.getById(id.toLong()))
                }
                for (bubble in bubbles) {
                    val text = TextView(context)
                    val data = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    text.layoutParams = data
                    text.gravity = Gravity.CENTER
                    text.text = bubble.text
                    text.hint = context.resources.getString(R.string.press_to_input_text)
                    text.isSingleLine = false
                    text.textSize = 25f
                    val padding = DimensionUtils.dpToPx(15f, context)
                    text.setPadding(padding, padding, padding, padding)
                    text.setTextColor(Color.BLACK)
                    text.setBackgroundColor(Color.TRANSPARENT)

                    renderFrame.addView(text)

                    // The TextView is measured with no size limit and laid out at the origin so it
                    // can be drawn by hand. It sits in the frame only for this step and is removed
                    // right after, leaving the text as an image.
                    text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    text.layout(0, 0, text.measuredWidth, text.measuredHeight)
                    // ARGB_8888 keeps the transparent background, so only the glyphs cover the
                    // cloud beneath.
                    val textBitmap = Bitmap.createBitmap(text.width, text.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(textBitmap)
                    text.draw(canvas)
                    renderFrame.removeView(text)

                    //Cloud image of text bubble
                    val cloudView = ImageView(context)
                    // Width comes from the bubble's authored width, and height keeps the text
                    // image's aspect ratio. For example, text 300x100 with bubble.width 400 and
                    // dpScaleWidth 0.5 gives 200x66 after truncation.
                    val cloudHeight = (textBitmap.height * (bubble.width!! * dpScaleWidth) / textBitmap.width).toInt()
                    val cloudWidth = (bubble.width!! * dpScaleWidth).toInt()
                    val cloudLayoutParams = FrameLayout.LayoutParams(cloudWidth, cloudHeight)
                    val cloudHorizontalBias = bubble.x?.times(dpScaleWidth)!!.toInt()
                    val cloudVerticalBias = bubble.y?.times(dpScaleHeight)!!.toInt()
                    cloudLayoutParams.setMargins(cloudHorizontalBias, cloudVerticalBias, 0, 0)
                    cloudView.layoutParams = cloudLayoutParams
                    bubble.angle?.let { cloudView.rotation = it.toFloat() }
                    cloudView.background = ResourcesCompat.getDrawable(context.resources, R.drawable.cloud_bubble, null)

                    // The cloud is added before the text image so the text draws on top; both
                    // views share size, margins and rotation.
                    renderFrame.addView(cloudView)

                    val textView = ImageView(context)
                    val height = (textBitmap.height * (bubble.width!! * dpScaleWidth) / textBitmap.width).toInt()
                    val width = (bubble.width!! * dpScaleWidth).toInt()
                    val textViewParams = FrameLayout.LayoutParams(width, height)
                    textViewParams.setMargins((bubble.x!! * dpScaleWidth).toInt(), (bubble.y!! * dpScaleHeight).toInt(), 0, 0)
                    textView.layoutParams = textViewParams
                    bubble.angle?.let { textView.rotation = it.toFloat() }
                    textView.background = BitmapDrawable(context.resources, textBitmap)

                    renderFrame.addView(textView)
                }
            }
            // The detached frame is laid out from the origin, and anything past the background's
            // edges is cut off by the fixed-size output bitmap.
            renderFrame.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            renderFrame.layout(0, 0, renderFrame.measuredWidth, renderFrame.measuredHeight)
            // width and height here are the background's, since the loop and bubble variables of
            // the same names are out of scope.
            val toReturn = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            val canvas = Canvas(toReturn)
            // The frame is given no background in this code, so the canvas is filled white before
            // the views are drawn.
            if (renderFrame.background != null) {
            renderFrame.background.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
            renderFrame.draw(canvas)
            // The background bitmap is recycled only after the frame is drawn, because bgView
            // draws from it.
            renderInstance.recycle()
            // The watermark goes on the finished bitmap, above every head and bubble.
            drawWatermark(model, toReturn, context)
            return Pair(toReturn, model)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
            return Pair(null, model)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Pair(null, model)
    }

    /**
     * Draws on the given bitmap in place, only when a watermark key is set, watermarkEnabled is
     * not false (null counts as on) and WaterMarkRepository has an existing local file for the
     * key.
     */
    private fun drawWatermark(model: StoryEntity, toReturn: Bitmap, context: Context) {
        val canvas = Canvas(toReturn)
        if (!model.watermarkUrl.isNullOrEmpty() && model.watermarkEnabled != false) {
            val watermark = WaterMarkRepository.findByKey(model.watermarkUrl)
            if (!watermark?.localPath.isNullOrEmpty() && FileUtils2.fileExists(watermark?.localPath)) {
                // Size and position are the model values multiplied by the bitmap's size. For
                // example, watermarkWidth 0.2 on a 1080-wide bitmap gives 216 px, and
                // watermarkPositionX 0.75 starts the mark at x 810. An unset value gives 0.
                val height = model.watermarkHeight?.let { toReturn.height * it } ?: 0
                val width = model.watermarkWidth?.let { toReturn.width * it } ?: 0
                val startX = model.watermarkPositionX?.let { toReturn.width * it } ?: 0
                val startY = model.watermarkPositionY?.let { toReturn.height * it } ?: 0

                val watermarkBitmap = if (!watermark?.localPath.isNullOrEmpty() && FileUtils2.fileExists(watermark?.localPath)) {
                    ImageUtils.loadScaledBitmap(context, watermark?.localPath, width.toInt(), height.toInt())
                } else {
                    BitmapFactory.decodeResource(context.resources, R.drawable.default_watermark)
                }
                // A null result from the loader leaves the bitmap without a watermark.
                if (watermarkBitmap != null) {
                    canvas.drawBitmap(watermarkBitmap, startX.toFloat(), startY.toFloat(), Paint())
                }
            }
        }
    }


    /**
     * Returns head data for the actor's look drawn on the user's head. On a DiskCache hit it
     * rebuilds the data from the cached PNG and the stored serial; otherwise it renders through
     * renderHeadWithAccessories and stores both for next time. It returns null when facePointMap
     * has no entry for key 11, the key this code reads as the chin.
     */
    fun buildHeadData(context: Context?, actor: ActorEntity, bobbleHead: BobbleHead): BobbleData? {
        val mApp = BobbleApp.getInstance()
        val settingsDatabase = mApp.settings
        var title: String

        val startTime: Long

        var accessories: List<String>? = null
        var bobblheadData: BobbleData
        var wigExpressionPriority: JSONArray? = null
        var wigJsonArray: JSONArray? = null
        var wigIdString: String? = null
        var wig: Long? = null
        var tone: BobbleTone? = null
        startTime = System.currentTimeMillis()
        // Accessory ids stay as the raw split strings and feed both the cache key and the
        // renderer.
        if (actor.accessoryIds != null && actor.accessoryIds!!.isNotEmpty()) {
            try {
                accessories = actor.accessoryIds?.split(",")
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
        if (actor.wigId != null) {
            try {
                // The wig's assets are used only when its type matches one of
                // AppConstants2.WIG_EXPRESSION_TYPES, ignoring case. Otherwise, or when the lookup
                // or the JSON fails, wigJsonArray stays null.
                val herWig = WigV2Repository.findById(actor.wigId!!)
                if (herWig != null) {
                    for (expression in Arrays.asList(*AppConstants2.WIG_EXPRESSION_TYPES)) {
                        if (expression.equals(herWig.type, ignoreCase = true)) {
                            wigJsonArray = JSONArray(herWig.assets)
                            wigIdString = actor.wigId!!.toString()
                            break
                        }
                    }
                }
            } catch (ignored: java.lang.Exception) {
                ignored.printStackTrace()
            }
        }
        try {
            // Tone slots 2, 3 and 1 come from the actor's colours, each falling back to the same
            // default hex; slots 0 and 4 are fixed, and slot 5 comes from SkinToneMapper for the
            // actor's gender. A bad hex throws and leaves the later slots unset.
            tone = BobbleTone()
            tone.put(2, BobblificationUtils.hexToColor(actor.mainColor ?: "FFE1C4"))
            tone.put(3, BobblificationUtils.hexToColor(actor.highlightColor
                    ?: "FFE1C4"))
            tone.put(1, BobblificationUtils.hexToColor(actor.shadeColor ?: "FFE1C4"))
            tone.put(0, BobblificationUtils.hexToColor("000000"))
            tone.put(4, BobblificationUtils.hexToColor("F5FAFF"))
            tone.put(5, SkinToneMapper.getToneColor(null, actor.gender))
        } catch (ignored: java.lang.Exception) {
            ignored.printStackTrace()
        }
        val expression = actor.expressionId
        val wigForKey = actor.wigId ?: wig
        // The priority list is always the fixed order wigs then accessories, since the variable
        // starts null.
        if (wigExpressionPriority == null) {
            try {
                wigExpressionPriority = JSONArray("[\"wigs\", \"accessories\"]")
            } catch (ignored: java.lang.Exception) {
                ignored.printStackTrace()
            }
        }
        // The title is both the disk cache key and the settings key. It joins the head id,
        // expression, wig values, each accessory id in listed order, the priority names, tone
        // slots 2, 3 and 1 and, when wig assets loaded, the wig id. Any change gives a new key,
        // and the same accessories in another order miss the cache.
        title = "bobbleFace_" + bobbleHead.headId + "_" + expression + "_" + wig + "_" + wigForKey
        try {
            if (accessories != null) {
                for (i in accessories.indices) {
                    title += "_" + accessories[i]
                }
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        try {
            if (wigExpressionPriority != null) {
                for (v in 0 until wigExpressionPriority.length()) {
                    title = title + "_" + wigExpressionPriority.getString(v)
                }
            }
        } catch (ignored: java.lang.Exception) {
            ignored.printStackTrace()
        }
        try {
            if (tone != null) {
                title = title + "_" + tone[2]
                title = title + "_" + tone[3]
                title = title + "_" + tone[1]
                if (wigJsonArray != null && wigJsonArray.length() != 0 && wigIdString != null && wigIdString.isNotEmpty()) {
                    title = title + "_" + wigIdString
                }
            }
        } catch (ignored: java.lang.Exception) {
            ignored.printStackTrace()
        }
        val app = BobbleApp.getInstance()
        // facePointMap is JSON mapping numeric keys to points; key 11 is read as the chin.
        val faceKeypoints =
            app.gson.fromJson<Map<Long, Point>>(bobbleHead.facePointMap, object : TypeToken<Map<Long, Point>>() {}.type)
        val chin = faceKeypoints[11L]
        if (chin != null) {


            // A hit needs both the key in DiskCache and a decodable bitmap; if getBitmap returns
            // null, the head is rendered again as on a miss.
            val cachedImage = DiskCache.getInstance().contains(title)
            if (cachedImage) {
                var newData = BobbleData()
                newData.bitmap = DiskCache.getInstance().getBitmap(title)
                if (newData.bitmap != null) {
                    var govaSerial: String? = null
                    // The gova serial holds the chin, eye and rect values of a cached head, so a
                    // cache hit can skip the engine. If the serial is missing, empty or has a bad
                    // key, only the chin point from facePointMap is used, taken as a fraction of
                    // the cached bitmap's size.
                    if (settingsDatabase.getGovaSerial(title).get()
                            .also { govaSerial = it } != null && !govaSerial!!
                            .isEmpty()
                    ) {
                        try {
                            val jsonGova = JSONObject(govaSerial)
                            newData.faceOverNeckX = jsonGova.getDouble("chinX").toFloat()
                            newData.faceOverNeckY = jsonGova.getDouble("chinY").toFloat()
                            newData.eyeCenterX = jsonGova.getDouble("eyeX").toFloat()
                            newData.eyeCenterY = jsonGova.getDouble("eyeY").toFloat()
                            newData.headRectWidth = jsonGova.getInt("rectWidth")
                            newData.headRectheight = jsonGova.getInt("rectHeight")
                        } catch (ignored: JSONException) {
                            ignored.printStackTrace()
                            newData.faceOverNeckX = chin.x.toFloat() / newData.bitmap!!.width
                            newData.faceOverNeckY = 1f - chin.y.toFloat() / newData.bitmap!!.height
                        }
                    } else {
                        // Example: chin (120, 300) on a 240x400 cached bitmap gives faceOverNeckX
                        // 0.5 and faceOverNeckY 1 - 0.75 = 0.25. Eye and rect values are not set
                        // on this path.
                        newData.faceOverNeckX = chin.x.toFloat() / newData.bitmap!!.width
                        newData.faceOverNeckY = 1f - chin.y.toFloat() / newData.bitmap!!.height
                    }
                    // The path takes the form cache directory, separator, title, ".png", the same
                    // form used after a fresh render below, and renderStory hands it to Glide.
                    newData.path = DiskCache.getInstance().getCachePath() + File.separator
                            .toString() + title + ".png"
                    // Rendering time counts from the start of this method, including the cache
                    // lookup.
                    newData.headRenderingTime = System.currentTimeMillis() - startTime
                    return newData
                }
            }
            // buildHeadData has no catch around this call, so anything thrown here, including the
            // !! on a null result, reaches renderStory's outer catch.
            bobblheadData = renderHeadWithAccessories(wigExpressionPriority, accessories, tone, expression, wig, bobbleHead, context, wigJsonArray)!!
            // Stores the engine's chin, eye and rect values under the keys the cache-hit branch
            // reads back.
            val jsonGova = JSONObject()
            try {
                jsonGova.put("chinX", bobblheadData.faceOverNeckX.toDouble())
                jsonGova.put("chinY", bobblheadData.faceOverNeckY.toDouble())
                jsonGova.put("eyeX", bobblheadData.eyeCenterX.toDouble())
                jsonGova.put("eyeY", bobblheadData.eyeCenterY.toDouble())
                jsonGova.put("rectWidth", bobblheadData.headRectWidth)
                jsonGova.put("rectHeight", bobblheadData.headRectheight)
            } catch (ignored: JSONException) {
                ignored.printStackTrace()
            }

            //Saving gova serial for use at next time
            settingsDatabase.getGovaSerial(title).put(jsonGova.toString())

            //Saving bobble
            if (bobblheadData.bitmap != null) {
                // Caching under title is what lets the next call with the same look take the
                // cache-hit branch.
                DiskCache.getInstance().putBitmap(title, bobblheadData.bitmap)
                bobblheadData.path = DiskCache.getInstance().getCachePath() + java.io.File.separator
                        .toString() + title + ".png"
                bobblheadData.headRenderingTime = System.currentTimeMillis() - startTime
                return bobblheadData
            }
            // With no rendered bitmap, the raw head file is used and faceOverNeckX/Y take the chin
            // coordinates from facePointMap unscaled.
            bobblheadData.path = bobbleHead.headPath
            bobblheadData.faceOverNeckX = chin.x.toFloat()
            bobblheadData.faceOverNeckY = chin.y.toFloat()
            bobblheadData.headRenderingTime = System.currentTimeMillis() - startTime
            return bobblheadData
        }
        return null
    }

    /**
     * Draws the user's head with any wig and wearable accessories through the native head engine,
     * and returns chin and eye positions as fractions of the engine's face rect. If the engine
     * gives no image or anything throws, it recycles the loaded head bitmap and returns null.
     */
    fun renderHeadWithAccessories(wigExpressionPriority: JSONArray?, accessories: List<String>?, tone: BobbleTone?, expression: Long?, wig: Long?, bobbleHead: BobbleHead, context: Context?, wigJsonArray: JSONArray?): BobbleData? {
        var bobblheadData: BobbleData
        bobblheadData = BobbleData()
        val filePath = bobbleHead.headPath
        val headBitmap = ImageUtils.loadBitmap(context, filePath)
        var modBitmap: Bitmap? = null
        val mApp = BobbleApp.getInstance()
        val out = mApp.gson.fromJson<Map<Long, Point>>(bobbleHead.facePointMap, object : TypeToken<Map<Long, Point>>() {}.type)
        // The chin is copied unscaled as a starting value and replaced by the normalised engine
        // value on success.
        val chin = out[11L]
        if (chin != null) {
            bobblheadData.faceOverNeckX = chin.x.toFloat()
            bobblheadData.faceOverNeckY = chin.y.toFloat()
        }
        try {
            var accessoriesApplied = false
            var wigApplied = false
            //Getting feature points
            val facePointsFromMap = BobblificationUtils.getFacePoints(bobbleHead.facePointMap, 1.0, 1.0, 0f, 0f)


            //If no tone given building a default tone
            var htone = tone
            // Fallback tone when none is passed, using the same default hex as buildHeadData for
            // slots 2, 3 and 1.
            if (htone == null) {
                htone = BobbleTone()
                htone.put(2, BobblificationUtils.hexToColor("FFE1C4"))
                htone.put(3, BobblificationUtils.hexToColor("FFE1C4"))
                htone.put(1, BobblificationUtils.hexToColor("FFE1C4"))
                htone.put(0, BobblificationUtils.hexToColor("000000"))
                htone.put(4, BobblificationUtils.hexToColor("F5FAFF"))
            }

            //Generating expression string
            var expressionString: String?
            expressionString = ExpressionUtils.getExpressionInfo(context, null, expression, wig, bobbleHead.gender).data

            //If wig JSON is available collecting its alpha and front layers
            val accessoriesJSONArray = JSONArray()
            var wigIsJSONObject: JSONObject? = null
            var wigFrontJSONObject: JSONObject? = null
            // Collects the wig's alpha and front image entries whose files are on disk and tags
            // each with its local assetPath; the alpha entry also gets overrideAlpha. When several
            // entries share a type, the last available one wins.
            if (wigJsonArray != null) {

                for (i in 0 until wigJsonArray.length()) {

                    val jsObject = wigJsonArray.get(i) as JSONObject

                    if (jsObject.has("url")) {
                        val wigUrl = jsObject.getString("url")
                        val downloadUrl = MediaStorage.getFilePath(context, wigUrl, "resources", "wigsV2")
                        val folderPath = downloadUrl

                        if (FileUtils2.isFileAvailable(context, downloadUrl) && jsObject.has("type")) {
                            if (jsObject.getString("type").equals("wig_alpha_image", ignoreCase = true)) {
                                jsObject.put("assetPath", folderPath)
                                jsObject.put("overrideAlpha", true)
                                wigIsJSONObject = jsObject
                            }
                            if (jsObject.getString("type").equals("wig_front_image", ignoreCase = true)) {
                                jsObject.put("assetPath", folderPath)
                                wigFrontJSONObject = jsObject
                            }
                        }
                    }
                }
            }
            if (wigJsonArray != null && wigJsonArray.length() != 0) {

                for (i in 0 until wigJsonArray.length()) {

                    val jsObject = wigJsonArray.get(i) as JSONObject

                    if (jsObject.has("url")) {
                        val wigUrl = jsObject.getString("url")
                        val downloadUrl = MediaStorage.getFilePath(context, wigUrl, "resources", "wigsV2")
                        val folderPath = downloadUrl

                        if (FileUtils2.isFileAvailable(context, downloadUrl) && jsObject.has("type")) {
                            if (jsObject.getString("type").equals("wig_alpha_image", ignoreCase = true)) {
                                jsObject.put("assetPath", folderPath)
                                jsObject.put("overrideAlpha", true)
                                wigIsJSONObject = jsObject
                            }
                            if (jsObject.getString("type").equals("wig_front_image", ignoreCase = true)) {
                                jsObject.put("assetPath", folderPath)
                                wigFrontJSONObject = jsObject
                            }
                        }
                    }
                }
            }

            // The wig is applied only when both layers were found; one layer alone adds nothing.
            if (wigIsJSONObject != null && wigFrontJSONObject != null) {
                accessoriesJSONArray.put(wigIsJSONObject)
                accessoriesJSONArray.put(wigFrontJSONObject)
                wigApplied = true
            }

            //If bobble is wearable  add accessories in it
            if (ExpressionUtils.isAccessoryWearable(context, bobbleHead.gender)) {
                if (accessories != null && accessories.isNotEmpty() && facePointsFromMap.isNotEmpty()) {
                    val accessoriesStartTime = System.currentTimeMillis()
                    for (acc in accessories) {
                        // Id 0 is skipped. A non-numeric id makes toLong throw, which drops into
                        // the catch and gives a null result.
                        if (acc.toLong() == 0L) continue
                        val air = BobbleRoomDB.getInstance().storyAccessoryDao.getAccessoryById(acc.toLong())
                        // The story's accessory table is tried first: the "front" key of its type
                        // JSON locates the file, and the info JSON plus assetPath becomes one
                        // engine layer. A table entry whose file is missing is skipped without
                        // trying AccessoryCache.
                        if (air != null && air.type != null && air.info != null) {
                            val folder = MediaStorage.getFilePath(context, JSONObject(air.type!!).getString("front"), "resources", "accessories")
                            if (FileUtils2.isFileAvailable(context, folder)) {
                                accessoriesJSONArray.put(JSONObject(air.info!!).apply {
                                    put("assetPath", folder)
                                })
                            }
                            continue
                        }


                        // Otherwise the app-wide AccessoryCache supplies the same type and info
                        // pair.
                        if (AccessoryCache.getInstance().accessoriesMap.containsKey(acc.toLong())) {
                            val accessory_blog = AccessoryCache.getInstance().accessoriesMap.get(acc.toLong())!!
                            val folder = MediaStorage.getFilePath(context, JSONObject(accessory_blog.type).getString("front"), "resources", "accessories")
                            if (FileUtils2.isFileAvailable(context, folder)) {
                                accessoriesJSONArray.put(JSONObject(accessory_blog.info).apply {
                                    put("assetPath", folder)
                                })
                            }
                        }

                    }
                    // Elapsed time in whole seconds, because the milliseconds are integer-divided
                    // by 1000; anything under one second gives 0.
                    bobblheadData.accessoriesRenderingTime = ((System.currentTimeMillis() - accessoriesStartTime) / 1000)
                    // This is set even when no accessory file was found, so setAccessory then
                    // receives only the wig layers or an empty array.
                    accessoriesApplied = true
                }
            }

            val bobbleEngine = BobbleServerHeadEngineRT()

            // A graphics context of the head's size is activated before the engine is initialised
            // to the same size.
            BobbleGraphicsContext(headBitmap.width, headBitmap.height).activate()

            //Initializing the engine with the head size
            bobbleEngine.init(headBitmap.width, headBitmap.height)

            // Layers go in this order: head image, then wig and accessories, then expression,
            // before the image is read.
            bobbleEngine.setHeadImageLayer(filePath, facePointsFromMap as ArrayList<Point?>, bobbleHead.gender)

            //Applying wig and accessories
            if (accessoriesApplied || wigApplied) {
                bobbleEngine.setAccessory(accessoriesJSONArray.toString())
            }
            if (!TextUtils.isEmpty(expressionString)) {
                bobbleEngine.setExpression(expressionString)
            }
            if (bobbleEngine.getImage() != null) {
                val retImg = bobbleEngine.getImage()
                // An image with zero width or height falls back to the loaded head bitmap.
                if (retImg != null && retImg.width > 0 && retImg.height > 0) {
                    modBitmap = retImg.toBitmap(true)
                } else {
                    modBitmap = headBitmap
                }

                //Chin position relative to the face rect, normalized by its size
                val chinPoint = bobbleEngine.updatedFeaturePoints[11]
                chinPoint.x -= bobbleEngine.updatedFaceRect.left
                chinPoint.y -= bobbleEngine.updatedFaceRect.top
                // Example: a rect at left 50, top 40, size 200x300 with chin (150, 280) shifts to
                // (100, 240), giving faceOverNeckX 0.5 and faceOverNeckY 1 - 0.8 = 0.2, measured
                // from the bottom.
                bobblheadData.faceOverNeckX = chinPoint.x.toFloat() / bobbleEngine.updatedFaceRect.width()
                bobblheadData.faceOverNeckY = 1f - chinPoint.y.toFloat() / bobbleEngine.updatedFaceRect.height()

                //Getting eye points and adjusting w.r.t. face-rect
                val eyePoint = bobbleEngine.updatedFeaturePoints[22]
                eyePoint.x -= bobbleEngine.updatedFaceRect.left
                eyePoint.y -= bobbleEngine.updatedFaceRect.top

                bobblheadData.eyeCenterX = eyePoint.x.toFloat() / bobbleEngine.updatedFaceRect.width()
                bobblheadData.eyeCenterY = 1f - eyePoint.y.toFloat() / bobbleEngine.updatedFaceRect.height()


                //Setting face_rect
                bobblheadData.headRectWidth = bobbleEngine.updatedFaceRect.width()
                bobblheadData.headRectheight = bobbleEngine.updatedFaceRect.height()
                bobblheadData.bitmap = modBitmap
                return bobblheadData
            } else {
                modBitmap = headBitmap
            }
        } catch (ex: java.lang.Exception) {
            // Errors are logged rather than thrown, so the caller only sees a null result.
            ShareUtils2.logException("TAG", ex)
        }
        // On failure, the loaded head bitmap and any result bitmap are recycled before null is
        // returned.
        if (headBitmap != null && !headBitmap.isRecycled) {
            headBitmap.recycle()
            modBitmap?.recycle()
        }
        return null
    }

}

/*
 * Displays one image story with a call-to-action button. Call bind first, because it inflates the
 * layout and assigns the lateinit views that setupImageAndShare uses. The image comes from the
 * passed bitmap, or from storyLocalPath when there is no bitmap. A tap on the share area either
 * reports the story with no file, or first writes the bitmap as a PNG and reports that file's
 * absolute path to the listener.
 */
package com.quadarix.bobbleapp.storyOfTheDay.views

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.prefs.AppPreferences
import com.quadarix.bobbleapp.storyOfTheDay.listener.CtaListener
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryAction
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryEntity
import com.quadarix.bobbleapp.util.ShareUtils2
import java.io.File
import java.io.FileOutputStream

class StoryImageView(context: Context) : ConstraintLayout(context) {

    private var storyData: StoryEntity? = null
    private var bitmap: Bitmap? = null
    private lateinit var contentView: ConstraintLayout
    private lateinit var imageView: AppCompatImageView
    private lateinit var shareView:LinearLayout
    private lateinit var ctaTextView:TextView
    private var ctaListener: CtaListener? = null

    /**
     * Each call clears the children and inflates the layout again, so binding twice replaces the
     * views and click listener instead of stacking them.
     */
    fun bind(storyEntity: StoryEntity,ctaListener: CtaListener, bitmap:Bitmap?){
        storyData = storyEntity
        this.ctaListener = ctaListener
        this.bitmap = bitmap
        removeAllViews()
        contentView = LayoutInflater.from(this.context)
            .inflate(R.layout.view_image_story, this) as ConstraintLayout
        imageView = (findViewById(R.id.iv_image_story))
        shareView = findViewById(R.id.ll_share)
        ctaTextView = findViewById(R.id.tv_cta)
        ctaTextView.text = storyData?.shareCtaText
        // The share icon is set when the action type equals SHARE_STORY's server name or is null.
        // Other action types get no drawable set here.
        if(storyData?.ctaActionType == StoryAction.SHARE_STORY.serverName || storyData?.ctaActionType == null) {
            ctaTextView.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(context.resources, R.drawable.ic_share_24_px, null), null, null, null
            )
        }
        setupImageAndShare()

    }

    private fun setupImageAndShare() {
        // The Glide load runs only when ShareUtils2.isActivityAlive accepts the context. The click
        // listener below is attached either way.
        if(ShareUtils2.isActivityAlive(this.context)) {
            // The bitmap takes precedence over storyLocalPath.
            Glide.with(this@StoryImageView.context).load(bitmap ?: storyData?.storyLocalPath ?: "").into(
                imageView
            )
        }
        shareView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // With no bitmap in memory, the listener gets the story and a null path.
                if(bitmap == null){
                    ctaListener?.onCtaClick(storyData, null)
                }else{
                    // Save the bitmap to a private file so it can be shared
                    val root = File(AppPreferences.getInstance().getPrivatePath(File.separator+"popText") )
                    root.mkdirs()
                    // The file name is fixed, so each share overwrites the PNG written by the
                    // previous one.
                    var stickerPath = root.absolutePath + File.separator + "SOTD_share_file" + ".png"
                    var localPath = File(stickerPath)
                    val outStream = FileOutputStream(localPath)
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 100, outStream)
                    // The stream is flushed and closed before the path is handed to the listener,
                    // so the file is complete when the listener reads it.
                    outStream.flush()
                    outStream.close()
                    ctaListener?.onCtaClick(storyData, localPath.absolutePath)
                }
            }
        })
    }
}

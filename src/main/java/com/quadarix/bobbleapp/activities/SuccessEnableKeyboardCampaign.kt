/*
 * Shows a campaign landing screen with a background image loaded by Glide from the url extra,
 * using a bundled keyboard drawable as placeholder. The headline is rendered as HTML from the text
 * extra, or from built-in markup when that extra is empty. Showing the screen and tapping Start
 * Now are both reported to CampaignTracker with the UTM campaign from AppConstants. Start Now then
 * hides the soft keyboard and replaces the task with MainActivity.
 */
package com.quadarix.bobbleapp.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.adtracking.CampaignTracker
import com.quadarix.bobbleapp.util.AppConstants
import com.quadarix.bobbleapp.util.StringUtils2

class SuccessEnableKeyboardCampaign: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success_enable_keyboard_campaign)
        CampaignTracker.onLandingShown(AppConstants.getUtmCampaign())
        Glide.with(this).load(intent.getStringExtra("url")).apply(RequestOptions().placeholder(ContextCompat.getDrawable(this, R.drawable.keyboard_welcome_screen))).into(findViewById<ImageView>(R.id.ivLandingCampaignBg))

        // Only a non-empty text extra replaces the default headline markup.
        val isShow = StringUtils2.isNotEmpty(intent.getStringExtra("text"))
        var landingText = "<div><div style=\"color:#FF0000;\">Welcome to</div><div style=\"color:#00B9B7;\">Acme Keyboard</div><div>"
        if (isShow) {
            landingText = intent.getStringExtra("text") ?: landingText
        }
        findViewById<TextView>(R.id.btnStartNow).setOnClickListener {
            try {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Find the currently focused view, so we can grab the correct window token from it.
                val view = currentFocus
                // With no focused view the !! throws and the empty catch swallows it, so the tap
                // still reaches tracking and navigation.
                imm.hideSoftInputFromWindow(view!!.windowToken, 0)
            } catch (e: Exception) {
            }
            CampaignTracker.onStartNowClicked(AppConstants.getUtmCampaign())
            launchMainActivity()
        }
        // FROM_HTML_MODE_COMPACT exists from API 24; older versions use the single-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.tvandingCampaignText).text = Html.fromHtml(landingText, Html.FROM_HTML_MODE_COMPACT)
        } else {
            findViewById<TextView>(R.id.tvandingCampaignText).text = Html.fromHtml(landingText)
        }
    }

    private fun launchMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK empties the existing task, so back from MainActivity does not
        // return to this landing screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

}

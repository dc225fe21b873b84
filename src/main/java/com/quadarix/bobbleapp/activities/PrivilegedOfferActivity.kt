/*
 * Shows a one-screen offer notice whose description is the offer string with the device
 * manufacturer filled in, rendered as HTML, and whose single button closes the screen.
 */
package com.quadarix.bobbleapp.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.util.HtmlUtils

class PrivilegedOfferActivity : BobbleBaseActivity() {

    private var thanksButton: Button? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privileged_offer)

        val descriptionTextView = findViewById<TextView>(R.id.tv_offerDescription)
        // The manufacturer name is substituted into the string resource first, then the whole
        // result is parsed as HTML.
        descriptionTextView?.text = HtmlUtils.fromHtml(getString(R.string.store_offer_description, Build.MANUFACTURER))

        thanksButton = findViewById(R.id.btn_thanks)
        thanksButton?.text = resources.getString(R.string.privilidge_thanks)

        // Finishing returns to the screen that launched this one, and no result is set.
        thanksButton?.setOnClickListener {
            finish()
        }

    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)

    }
}

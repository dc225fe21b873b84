package com.quadarix.bobbleapp.views.kbOverlapView

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.quadarix.bobbleapp.R

/**
 * The privacy policy shown over the keyboard: the policy text with accept and decline buttons,
 * answered through the PolicyListener with the screen name it was opened from.
 */
class PrivacyPolicyCustomViewBase private constructor(
    context: Context,
    private val listener: PolicyListener,
    private val source: String,
    policy: String?
) : LinearLayout(context) {

    private var bundle: Bundle? = null

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { text = policy })
        addView(Button(context).apply {
            setText(R.string.privacy_policy_accept)
            setOnClickListener { listener.acceptPolicy(source, bundle) }
        })
        addView(Button(context).apply {
            setText(R.string.privacy_policy_decline)
            setOnClickListener { listener.declinePolicy(source, true) }
        })
    }

    /** Handed back to the listener when the policy is accepted. */
    fun setBundle(bundle: Bundle?) {
        this.bundle = bundle
    }

    companion object {
        @JvmStatic
        fun create(
            context: Context,
            listener: PolicyListener,
            source: String,
            policy: String?
        ): PrivacyPolicyCustomViewBase = PrivacyPolicyCustomViewBase(context, listener, source, policy)
    }
}

package com.quadarix.bobbleapp.views.kbOverlapView

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.quadarix.bobbleapp.R
import com.quadarix.bobbleapp.util.ShareUtils2

/**
 * The privacy policy shown over the keyboard, with accept and decline buttons. screen names the
 * popup; policy names what it was opened for ("font", "emoji", ...), which the PolicyListener gets
 * back. Accepting stores the acceptance, so that what asked for it opens.
 */
class PrivacyPolicyCustomViewBase private constructor(
    context: Context,
    private val listener: PolicyListener,
    private val screen: String,
    private val policy: String
) : LinearLayout(context) {

    private var bundle: Bundle? = null

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { setText(R.string.privacy_policy) })
        addView(Button(context).apply {
            setText(R.string.privacy_policy_accept)
            setOnClickListener {
                ShareUtils2.onPrivacyPolicyAccepted(screen, policy)
                listener.acceptPolicy(policy, bundle)
            }
        })
        addView(Button(context).apply {
            setText(R.string.privacy_policy_decline)
            setOnClickListener { listener.declinePolicy(policy, true) }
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
            screen: String,
            policy: String
        ): PrivacyPolicyCustomViewBase = PrivacyPolicyCustomViewBase(context, listener, screen, policy)
    }
}

/*
 * Launches the head creation screen through a builder. buildIntent turns the builder's fields into
 * an intent aimed at HeadCreationActivity. The three start methods differ only in who launches
 * that intent. In keyboard view mode the intent is handed to the core SDK for keyboard-specific
 * changes. Building also records the context's locale as pending for the activity.
 */
package com.quadarix.bobblesdk.headcreation.api

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.headcreation.activity.BaseLocaleActivity
import com.quadarix.bobblesdk.headcreation.activity.HeadCreationActivity
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK

object BobbleHeadCreatorImpl : BobbleHeadCreator(){
    override fun newBuilder(context: Context): Builder {
        return BuilderImpl(context, context)
    }

    class BuilderImpl(context: Context, context2 : Context) :
        Builder(context2) {
        /**
         * The launch goes through the application context, which is not an Activity, so Android
         * requires NEW_TASK here.
         */
        override fun startActivity() {
            val intent = buildIntent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            BobbleHeadSDK.applicationContext.startActivity(intent)
        }

        override fun startActivityForResult(fragment: Fragment, requestCode: Int) {
            fragment.startActivityForResult(buildIntent(), requestCode)
        }

        override fun startActivityForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(buildIntent(), requestCode)
        }

        fun buildIntent(): Intent {
            val intent: Intent =
                HeadCreationActivity.createIntent(
                    isKeyboardView,
                    ContextUtils.isDarkMode(context),
                    screenName,
                    initialSource
                )
            // Android applies CLEAR_TASK only together with NEW_TASK, and among these methods only
            // startActivity adds that flag.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    .or(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )

            // Bundle extras are added after createIntent, so a key present in both replaces the
            // value set there.
            bundle?.let { intent.putExtras(it) }

            // The target class is set explicitly against the application context, whatever
            // createIntent filled in.
            intent.setClass(BobbleHeadSDK.applicationContext, HeadCreationActivity::class.java)

            if (isKeyboardView)
                BobbleCoreSDK.modifyActivityIntentForKeyboard(intent, keyboardDeepLink)

            // Calling buildIntent alone also sets the pending locale, even if the intent is never
            // started.
            BaseLocaleActivity.setPendingLocale(
                ContextUtils.getLocale(context).toString()
            )

            return intent
        }
    }
}

/*
 * Creates intents for the main activity and for viewing the app's store page or any URL. Instances
 * come only from from(), each bound to the context it was given.
 */
package com.elnetec.core.service.navigation.intent

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.elnetec.ui.main.MainActivity

/** Builds the intents that leave the current screen: the launcher activity, the store, the web. */
class IntentFactory private constructor(private val context: Context) {

    companion object {
        fun from(context: Context) = IntentFactory(context)
    }

    /**
     * ACTION_VIEW with a parsed URI lets the system choose the app that handles that scheme.
     */
    private fun view(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    /** The launcher activity, started from anywhere (a notification, the widget). */
    fun build(): Intent = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /** The app's page in the store app. */
    fun openStore(): Intent = view("market://details?id=${context.packageName}")

    /**
     * The same intent as openStore, under a name used for review requests.
     */
    fun playStoreReviewIntent(): Intent = openStore()

    /** The app's store page on the web, for devices without the store app. */
    fun webStoreReviewIntent(): Intent = view("https://play.google.com/store/apps/details?id=${context.packageName}")

    fun openUrl(url: String): Intent = view(url)
}

/*
 * Turns a deeplink string into an intent for the launcher activity through IntentFactory and
 * starts it.
 */
package com.elnetec.core.service.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.elnetec.core.service.navigation.intent.IntentFactory

/** Opens a deeplink of the app: the launcher activity with the link as its data. */
class DeeplinkNavigator(private val context: Context) {

    /** newTask starts the activity in a task of its own (needed when called from outside an activity). */
    fun navigate(deeplink: String, extras: Bundle?, newTask: Boolean) {
        val intent = IntentFactory.from(context).build().setData(Uri.parse(deeplink))
        if (extras != null) intent.putExtras(extras)
        // IntentFactory.build always adds FLAG_ACTIVITY_NEW_TASK, so the flag is removed here when
        // no new task is wanted; any extras are already attached.
        if (!newTask) intent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

/*
 * Turns navigation requests into activity actions. Each method hands a block to binder.enqueue,
 * which supplies the host whose activity starts intents, pops the back stack or finishes. Callers
 * only make the request; the intent work happens inside the block.
 */
package com.elnetec.dialog.launcher

import android.content.Intent
import android.net.Uri
import com.elnetec.AppFlavor
import com.elnetec.b2b.R
import com.elnetec.core.service.navigation.intent.IntentFactory

/** Leaves or restarts the app's current activity: mail, share, restart, close. */
interface ActivityNavigator {
    /** Opens the mail client with a message to the support address, holding [text] when given. */
    fun sendFeedbackEmail(text: String?)

    fun shareText(text: String)

    /** Starts the launcher activity anew; [clearTask] also closes every other activity of the app. */
    fun restartApp(clearTask: Boolean)

    /** Closes the current screen. */
    fun close()
}

/** Acts on the activity of the attached host (the app's current activity). */
class ActivityNavigatorImpl(
    private val binder: ViewHostBinder,
    private val screenView: ScreenView,
    private val appFlavor: AppFlavor
) : ActivityNavigator {

    override fun sendFeedbackEmail(text: String?) = binder.enqueue { host ->
        val activity = host.activity
        // ACTION_SENDTO with a mailto: URI limits the choice to mail apps, and the address goes
        // into EXTRA_EMAIL as an array, as that extra requires.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(activity.getString(R.string.support_email)))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_email_subject))
        // When text is null, no EXTRA_TEXT is added.
        text?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
        activity.startActivity(intent)
    }

    override fun shareText(text: String) = binder.enqueue {
        it.activity.startActivity(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text))
    }

    override fun restartApp(clearTask: Boolean) = binder.enqueue {
        val intent = IntentFactory.from(it.activity).build()
        if (clearTask) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        it.activity.startActivity(intent)
        // Calling finish after startActivity closes the old instance, so the restarted one
        // replaces it rather than stacking on top of it.
        it.activity.finish()
    }

    /** A pushed screen is popped; an opened one has none under it, so the first menu section shows. */
    override fun close() = binder.enqueue {
        val fragments = it.activity.supportFragmentManager
        // With 2 back-stack entries, popBackStack leaves 1. With 0 entries, the first of the
        // flavor's menu sections is shown, and first() throws on an empty section list.
        if (fragments.backStackEntryCount > 0) fragments.popBackStack() else screenView.showScreen(appFlavor.menuSections.first())
    }
}

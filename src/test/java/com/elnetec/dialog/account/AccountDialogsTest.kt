/*
 * Robolectric tests of the account dialogs. Each test opens a dialog through the app's
 * DialogNavigator on a started MainActivity and clicks its buttons. It then checks the dialog's
 * state, the started intents, the toasts and the stored preferences. Work scheduled on io waits on
 * a TestScheduler until run drives it, so every open and click ends with run.
 */
package com.elnetec.dialog.account

import android.content.Intent
import android.content.Intent.*
import android.content.pm.*
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.*
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.*
import com.afollestad.materialdialogs.WhichButton.*
import com.afollestad.materialdialogs.actions.*
import com.afollestad.materialdialogs.customview.getCustomView
import com.elnetec.*
import com.elnetec.b2b.R
import com.elnetec.core.common.model.UserEmailInfo
import com.elnetec.dialog.*
import com.elnetec.dialog.launcher.DialogNavigator
import com.elnetec.ui.common.dialog.StorageChangeSuccessDialog
import com.elnetec.ui.main.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountDialogsTest {
    private lateinit var act: MainActivity
    private val c get() = App.component
    private val prefs get() = c.appPreferences
    private val io = TestScheduler()

    @Before fun start() {
        // Set before the activity is built, so streams made during its setup already use the test
        // scheduler.
        RxJavaPlugins.setIoSchedulerHandler { io }
        // setup drives the activity through create, start and resume, so its ViewHostBinder is
        // attached when a test opens a dialog.
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After fun end() = RxJavaPlugins.reset()

    /**
     * Runs the main looper, then the waiting io work, then the main looper again to deliver what
     * that work sent back to the main thread.
     */
    private fun run() = shadowOf(Looper.getMainLooper()).run { idle(); io.triggerActions(); idle() }

    private inline fun <reified T : DialogFragment> open(show: DialogNavigator.() -> Unit): T {
        c.dialogNavigator.show(); run()
        // The newest fragment of type T, so a second open of the same dialog type returns the new
        // one; it throws when none was added.
        return act.supportFragmentManager.fragments.filterIsInstance<T>().last()
    }

    private val DialogFragment.md get() = dialog as MaterialDialog
    private fun <T : DialogFragment> T.click(w: WhichButton) = apply { md.getActionButton(w).performClick(); run() }
    /**
     * Takes the next started intent off Robolectric's queue, so each call sees a different one;
     * null when none is left.
     */
    private fun started() = shadowOf(act).nextStartedActivity
    private fun s(res: Int) = act.getString(res)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun shown(tag: String) = act.supportFragmentManager.findFragmentByTag(tag) != null

    @Test fun addEmail() {
        // One account already holds the address tried later; the account that logs in has none.
        c.backend.addAccount("bob", "pw", "t@x.io")
        c.backend.addAccount("ann", "pw")
        c.userManager.login("ann", "pw").blockingAwait()
        val d = open<AddEmailDialog> { showAddOrChangeEmailDialog(UserEmailInfo.ADD) }
        val input = d.md.findViewById<EditText>(R.id.emailInput)
        input.setText("a@x")
        // An address with no dot after the at sign keeps the positive button disabled.
        assertFalse(d.md.getActionButton(POSITIVE).isEnabled)
        input.setText("t@x.io")
        // The other account's address is refused, so the dialog stays added.
        assertTrue(d.click(POSITIVE).isAdded)
        input.setText("a@x.io")
        assertFalse(d.click(POSITIVE).isAdded)
        // A new address closes the dialog and is stored on the logged-in account.
        assertEquals("a@x.io", c.backend.accounts["ann"]!!.email)
    }

    @Test fun changeStorage() {
        val from = File(c.storagesManager.currentStorage().path).apply { mkdirs() }
        File(from, "a.mp3").writeText("audio")
        // The target reports free blocks through ShadowStatFs, so the move has room.
        val to = File(act.filesDir, "card").also { ShadowStatFs.registerStats(it, 9, 9, 9) }
        open<ChangeStorageDialog> { showConfirmChangingStorageDialog(to.path) }.click(POSITIVE)
        assertTrue(File(to, "a.mp3").exists() && !File(from, "a.mp3").exists() && shown(StorageChangeSuccessDialog.TAG))
        // A target with no free or available blocks is refused with a toast, and the storage stays
        // where it was.
        val full = File(act.filesDir, "full").also { ShadowStatFs.registerStats(it, 9, 0, 0) }
        open<ChangeStorageDialog> { showConfirmChangingStorageDialog(full.path) }.click(POSITIVE)
        assertEquals(s(R.string.storage_error_insufficient_memory), toast())
        assertEquals(to.path, c.storagesManager.currentStorage().path)
    }

    @Test fun usedStorageEjected() {
        // Storage points at a path the test never creates.
        prefs.setStoragePath("/mnt/gone")
        open<UsedStorageEjectedDialog> { showStorageEjectedDialog() }.click(POSITIVE)
        assertEquals(act.getExternalFilesDir(null)!!.path, prefs.getStoragePath())
        // Confirming moves storage back to the app's external files dir and restarts MainActivity
        // in a cleared task while this one finishes.
        val i = started()
        assertTrue(i.component!!.className == MainActivity::class.java.name && i.flags and FLAG_ACTIVITY_CLEAR_TASK != 0 && act.isFinishing)
    }

    @Test fun appUpdate() {
        val crit = open<AppUpdateDialog> { showUpdateAvailableDialog(true) }
        // A critical update offers no way out: no negative button, and it can't be cancelled.
        assertFalse(crit.md.hasActionButton(NEGATIVE) || crit.isCancelable)
        // Its positive button starts the store details intent for this package, and the dialog
        // stays up.
        assertTrue(crit.click(POSITIVE).md.isShowing)
        assertEquals("market://details?id=${act.packageName}", started().dataString)
        val rec = open<AppUpdateDialog> { showUpdateAvailableDialog(false) }
        // A non-critical update can be cancelled, and its negative button dismisses it.
        assertFalse(!rec.isCancelable || rec.click(NEGATIVE).isAdded)
    }

    @Test fun subscriptionInactive() {
        open<SubscriptionInactiveDialog> { showP4SubscriptionInactiveDialog() }.click(NEGATIVE)
        assertEquals("https://service.example/play", started().dataString)
    }

    @Test fun licenceDeniedAndSendFeedback() {
        open<LicenseRequestDeniedDialog> { showLicenseRequestDeniedDialog() }.click(POSITIVE)
        // Positive starts a SENDTO intent to the support address with no body text.
        val i = started()
        assertArrayEquals(arrayOf(s(R.string.support_email)), i.getStringArrayExtra(EXTRA_EMAIL))
        assertFalse(i.action != ACTION_SENDTO || i.hasExtra(EXTRA_TEXT))
        val d = open<SendFeedbackDialog> { showSendFeedbackDialog() }
        // The typed feedback becomes the text of the started intent, after a thanks toast.
        d.md.findViewById<EditText>(R.id.feedbackInput).setText("Hi")
        d.click(POSITIVE)
        assertEquals(s(R.string.feedback_thanks), toast())
        assertEquals("Hi", started().getStringExtra(EXTRA_TEXT))
    }

    @Test fun rateApp() {
        val web = "https://play.google.com/store/apps/details?id=${act.packageName}"
        // Robolectric now refuses to start intents that nothing resolves; only the web store page
        // is made to resolve, so a five-star rating has to end there.
        shadowOf(act.application).checkActivities(true)
        shadowOf(act.packageManager).addResolveInfoForIntent(Intent(ACTION_VIEW, Uri.parse(web)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "web"; name = "W" } })
        fun rate(stars: Int = 0) = open<RateAppDialog> { showRateAppDialog() }.apply {
            // Star n is child n - 1 of the custom view; 0 clicks nothing.
            if (stars > 0) { (md.getCustomView() as ViewGroup).getChildAt(stars - 1).performClick(); run() }
        }
        rate(5)
        assertEquals(s(R.string.feedback_thanks), toast())
        assertEquals(web, started().dataString)
        // Each case resets the flag or timestamp that the case before it set, so its own effect
        // can be seen.
        prefs.ratingPromptDisabled = false
        rate(2)
        // Two stars turn the prompt off and open the feedback dialog.
        assertTrue(prefs.ratingPromptDisabled && shown(SendFeedbackDialog.TAG))
        prefs.ratingPromptDisabled = false
        rate().click(NEGATIVE)
        assertTrue(prefs.ratingPromptDisabled)
        // Positive sets the remind-later timestamp, and so does cancelling.
        rate().click(POSITIVE)
        assertTrue(prefs.ratingPromptRemindLaterTimestamp > 0)
        prefs.ratingPromptRemindLaterTimestamp = 0
        rate().md.cancel(); run()
        assertTrue(prefs.ratingPromptRemindLaterTimestamp > 0)
    }

    @Test fun rateAudiobook() {
        val five = open<RateAudiobookDialog> { showRateAudiobookSuccessDialog("Yes", 5) }
        // Five stars show the share text, and negative shares the rated text.
        assertEquals(s(R.string.dialog_rate_share_content), five.md.findViewById<TextView>(R.id.contentText).text)
        five.click(NEGATIVE)
        assertEquals("Yes", started().getStringExtra(EXTRA_TEXT))
        val three = open<RateAudiobookDialog> { showRateAudiobookSuccessDialog("Fine", 3) }
        // Three stars give no negative button; positive dismisses the dialog.
        assertFalse(three.md.hasActionButton(NEGATIVE) || three.click(POSITIVE).isAdded)
    }

    @Test fun tosAgreement() {
        val d = open<TosAndPpAgreementDialog> { showAnonUserTosDialog() }
        val text = d.md.findViewById<TextView>(ViewIds.agreementText).text.toString()
        // The agreement dialog can't be cancelled; only agreeing closes it and records the
        // acceptance.
        assertTrue(text.startsWith("Before you go on") && text.contains("Terms of Service") && !d.isCancelable)
        d.md.findViewById<Button>(ViewIds.agreeButton).performClick(); run()
        assertTrue(c.appSettings.regulationsAccepted && !d.isAdded)
    }
}

package com.elnetec.dialog.account

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.WhichButton.NEGATIVE
import com.afollestad.materialdialogs.WhichButton.POSITIVE
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.actions.hasActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.elnetec.App
import com.elnetec.ViewIds
import com.elnetec.b2b.R
import com.elnetec.core.common.model.UserEmailInfo
import com.elnetec.dialog.*
import com.elnetec.dialog.launcher.DialogNavigator
import com.elnetec.ui.common.dialog.StorageChangeSuccessDialog
import com.elnetec.ui.main.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The account, storage, store and feedback dialogs, opened through DialogNavigator and used by hand. */
@RunWith(RobolectricTestRunner::class)
class AccountDialogsTest {

    private lateinit var act: MainActivity
    private val c get() = App.component
    private val io = TestScheduler()

    @Before
    fun start() {
        RxJavaPlugins.setIoSchedulerHandler { io }
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun end() = RxJavaPlugins.reset()

    /** Runs the main thread, then the background work (it takes time: the screen goes on first), then the main thread. */
    private fun run() {
        shadowOf(Looper.getMainLooper()).idle(); io.triggerActions(); shadowOf(Looper.getMainLooper()).idle()
    }

    private inline fun <reified T : DialogFragment> open(show: DialogNavigator.() -> Unit): T {
        c.dialogNavigator.show(); run()
        return act.supportFragmentManager.fragments.filterIsInstance<T>().last()
    }

    private val DialogFragment.md get() = dialog as MaterialDialog
    private fun DialogFragment.click(which: WhichButton) = apply { md.getActionButton(which).performClick(); run() }
    private fun DialogFragment.stars(n: Int) = apply { (md.getCustomView() as ViewGroup).getChildAt(n - 1).performClick(); run() }
    private fun started() = shadowOf(act).nextStartedActivity
    private fun s(res: Int) = act.getString(res)

    @Test
    fun addEmailStoresAValidAddressOnTheBackend() {
        c.backend.addAccount("bob", "pw", "taken@mail.example")
        c.backend.addAccount("anna", "pw")
        c.userManager.login("anna", "pw").blockingAwait()
        val d = open<AddEmailDialog> { showTypedMessageDialog(UserEmailInfo.ADD) }
        val input = d.md.findViewById<EditText>(R.id.emailInput)
        val confirm = d.md.getActionButton(POSITIVE)
        assertFalse(confirm.isEnabled)
        input.setText("anna@mail")
        assertFalse(confirm.isEnabled)
        input.setText("taken@mail.example")
        assertTrue(d.click(POSITIVE).isAdded) // the backend refuses an address in use: the dialog stays
        input.setText("anna@mail.example")
        assertFalse(d.click(POSITIVE).isAdded)
        assertEquals("anna@mail.example", c.backend.accounts["anna"]!!.email)
        assertEquals("anna@mail.example", c.userManager.email)
    }

    @Test
    fun changeStorageMovesTheDownloadsOrTellsThereIsNoRoom() {
        val from = File(c.storagesManager.currentStorage().path).apply { mkdirs() }
        File(from, "book.mp3").writeText("audio")
        val to = File(act.filesDir, "card").also { ShadowStatFs.registerStats(it, 100, 100, 100) }
        open<ChangeStorageDialog> { showStoragePathDialog(to.path) }.click(POSITIVE)
        assertEquals("audio", File(to, "book.mp3").readText())
        assertFalse(File(from, "book.mp3").exists())
        assertEquals(to.path, c.storagesManager.currentStorage().path)
        assertNotNull(act.supportFragmentManager.findFragmentByTag(StorageChangeSuccessDialog.TAG))
        val full = File(act.filesDir, "full").also { ShadowStatFs.registerStats(it, 100, 0, 0) }
        open<ChangeStorageDialog> { showStoragePathDialog(full.path) }.click(POSITIVE)
        assertEquals(s(R.string.storage_error_insufficient_memory), ShadowToast.getTextOfLatestToast())
        assertEquals(to.path, c.storagesManager.currentStorage().path)
    }

    @Test
    fun usedStorageEjectedResetsToTheDeviceStorageAndRestarts() {
        c.appPreferences.setStoragePath("/mnt/gone")
        val d = open<UsedStorageEjectedDialog> { showStorageEjectedDialog() }
        assertFalse(d.isCancelable)
        d.click(POSITIVE)
        assertEquals(act.getExternalFilesDir(null)!!.path, c.appPreferences.getStoragePath())
        val restart = started()
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(act.isFinishing)
    }

    @Test
    fun criticalUpdateStaysOpenAndRecommendedCanBeCancelled() {
        val critical = open<AppUpdateDialog> { showBooleanDialog(true) }
        assertFalse(critical.md.hasActionButton(NEGATIVE) || critical.isCancelable)
        assertTrue(critical.click(POSITIVE).md.isShowing)
        assertEquals("market://details?id=${act.packageName}", started().dataString)
        val recommended = open<AppUpdateDialog> { showBooleanDialog(false) }
        assertTrue(recommended.isCancelable)
        assertFalse(recommended.click(NEGATIVE).isAdded)
    }

    @Test
    fun subscriptionInactiveLearnMoreOpensTheWebPage() {
        open<SubscriptionInactiveDialog> { showP4SubscriptionInactiveDialog() }.click(NEGATIVE)
        assertEquals(Intent.ACTION_VIEW, started().also { assertEquals("https://service.example/play", it.dataString) }.action)
    }

    @Test
    fun licenceDeniedAndFeedbackSendTheMailToSupport() {
        open<LicenseRequestDeniedDialog> { showLicenseRequestDeniedDialog() }.click(POSITIVE)
        val plain = started()
        assertEquals(Intent.ACTION_SENDTO, plain.action)
        assertArrayEquals(arrayOf(s(R.string.support_email)), plain.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertFalse(plain.hasExtra(Intent.EXTRA_TEXT))
        val d = open<SendFeedbackDialog> { showSendFeedbackDialog() }
        d.md.findViewById<EditText>(R.id.feedbackInput).setText("Chapters skip")
        d.click(POSITIVE)
        assertEquals(s(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast())
        assertEquals("Chapters skip", started().getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun mailSentConfirmClosesTheCurrentScreen() {
        open<MailSentDialog> { showPasswordResetSuccessDialog() }.click(POSITIVE)
        assertTrue(act.isFinishing)
    }

    @Test
    fun rateAppRoutesByStarsAndRemembersTheAnswer() {
        val review = "https://play.google.com/store/apps/details?id=${act.packageName}"
        shadowOf(act.application).checkActivities(true)
        shadowOf(act.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(review)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "web"; name = "Web" } })
        open<RateAppDialog> { showRateAppDialog() }.stars(5)
        assertEquals(s(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast())
        assertEquals(review, started().dataString) // no store app: the web page
        assertTrue(c.appPreferences.ratingPromptDisabled)
        c.appPreferences.ratingPromptDisabled = false
        assertFalse(open<RateAppDialog> { showRateAppDialog() }.stars(2).isAdded)
        assertNotNull(act.supportFragmentManager.findFragmentByTag(SendFeedbackDialog.TAG))
        assertTrue(c.appPreferences.ratingPromptDisabled)
        c.appPreferences.ratingPromptDisabled = false
        open<RateAppDialog> { showRateAppDialog() }.click(NEGATIVE)
        assertTrue(c.appPreferences.ratingPromptDisabled)
        open<RateAppDialog> { showRateAppDialog() }.click(POSITIVE)
        assertTrue(c.appPreferences.ratingPromptRemindLaterTimestamp > 0)
        c.appPreferences.ratingPromptRemindLaterTimestamp = 0
        open<RateAppDialog> { showRateAppDialog() }.md.cancel()
        run()
        assertTrue(c.appPreferences.ratingPromptRemindLaterTimestamp > 0)
    }

    @Test
    fun rateAudiobookOffersShareOnlyForFiveStarsWithAMessage() {
        val five = open<RateAudiobookDialog> { showFeedbackDialog("Loved it", 5) }
        assertEquals(s(R.string.dialog_rate_share_content), five.md.findViewById<TextView>(R.id.contentText).text)
        five.click(NEGATIVE)
        assertEquals("Loved it", started().getStringExtra(Intent.EXTRA_TEXT))
        val three = open<RateAudiobookDialog> { showFeedbackDialog("Fine", 3) }
        assertFalse(three.md.hasActionButton(NEGATIVE))
        assertFalse(three.click(POSITIVE).isAdded)
        assertNull(started())
    }

    @Test
    fun tosShowsTheRegulationsAndAgreeIsTheOnlyWayOut() {
        val d = open<TosAndPpAgreementDialog> { showAnonUserTosDialog() }
        val text = d.md.findViewById<TextView>(ViewIds.agreementText).text.toString()
        assertTrue(text.contains("Before you go on") && text.contains("Terms of Service"))
        assertFalse(d.isCancelable)
        d.md.findViewById<Button>(ViewIds.agreeButton).performClick()
        run()
        assertTrue(c.appSettings.regulationsAccepted)
        assertFalse(d.isAdded)
    }
}

/*
 * Runs the forgot-password screen against the app's backend inside MainActivity. The login field
 * is prefilled from Args, and the restore button follows the input. A restore either shows the
 * backend's error as a toast or records a reset mail and opens MailSentDialog, whose OK closes the
 * screen.
 */
package com.elnetec.forgotpass

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.dialog.MailSentDialog
import com.elnetec.ui.common.navigation.FragmentType
import com.elnetec.ui.main.MainActivity
import com.elnetec.ui.screen.yours.YoursFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {

    /**
     * Io work waits here until run() triggers it.
     */
    private val io = TestScheduler()

    @After
    fun end() = RxJavaPlugins.reset()

    /**
     * The first idle runs posted UI work that queues io tasks, triggerActions runs those tasks,
     * and the second idle delivers their results on the main thread. Leaving out a step leaves the
     * results unseen.
     */
    private fun run() {
        shadowOf(Looper.getMainLooper()).idle(); io.triggerActions(); shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun restoreMailsAKnownLoginAndShowsTheErrorForAnUnknownOne() {
        // Installed before the activity is built, so all io work it starts uses the test
        // scheduler.
        RxJavaPlugins.setIoSchedulerHandler { io }
        val act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val c = App.component
        c.backend.addAccount("ann@mail.example", "pw")
        // Opens section 2 first, so the forgot screen goes over it and has a screen to return to.
        c.screenView.showScreen(c.appFlavor.menuSections[2])
        c.screenView.showFragment(FragmentType.FORGOT_PASS, ForgotPasswordFragment.Args("ann@mail.example")); run()
        val view = act.supportFragmentManager.findFragmentById(R.id.screenContainer)!!.requireView()
        val login = view.findViewById<EditText>(R.id.emailInput)
        val restore = view.findViewById<Button>(R.id.restorePasswordButton)
        assertEquals("ann@mail.example", login.text.toString())
        assertTrue(restore.isEnabled)
        // Text that is not an address disables the button.
        login.setText("no address")
        assertFalse(restore.isEnabled)

        login.setText("bob@mail.example"); restore.performClick(); run()
        // The backend's refusal is told, not a lost connection.
        assertEquals("unknown login", ShadowToast.getTextOfLatestToast())
        assertNull(act.supportFragmentManager.findFragmentByTag(MailSentDialog.TAG))

        login.setText("ann@mail.example"); restore.performClick(); run()
        assertEquals(listOf("ann@mail.example"), c.backend.resetMailsSent)
        val sent = act.supportFragmentManager.findFragmentByTag(MailSentDialog.TAG) as DialogFragment
        // OK closes the screen: the one that it replaced shows again and the app stays.
        (sent.dialog as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick(); run()
        assertTrue(act.supportFragmentManager.findFragmentById(R.id.screenContainer) is YoursFragment)
        assertFalse(act.isFinishing)
    }
}

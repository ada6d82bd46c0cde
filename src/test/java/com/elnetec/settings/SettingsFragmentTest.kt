/*
 * Robolectric tests of the settings screen, opened through screenView.openSettings. Summaries show
 * stored preferences, the version and the account. Taps open the matching dialogs, switches change
 * only as the presenter allows, account rows follow the login state, and rows update after their
 * dialogs store a value. open() builds MainActivity and keeps the SettingsFragment in f, which
 * pref, tap and dialog read, so it must run before them. State changed outside the screen is
 * picked up only by resume(), which pauses and resumes the activity.
 */
package com.elnetec.settings

import android.os.Looper
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.list.checkItem
import com.elnetec.App
import com.elnetec.ViewIds
import com.elnetec.b2b.R
import com.elnetec.core.common.model.UserEmailInfo
import com.elnetec.data.prefs.options.HeadphonesButtonAction
import com.elnetec.data.prefs.options.WaitForWifiOption
import com.elnetec.dialog.AddEmailDialog
import com.elnetec.dialog.AutoRewindTimeDialog
import com.elnetec.dialog.ChooseSearchLangsDialogFragment
import com.elnetec.dialog.JumpTimeDialog
import com.elnetec.domain.feature.playback.jump.JumpDirection
import com.elnetec.settings.ui.SettingsFragment
import com.elnetec.ui.common.dialog.ConfirmLogoutDialog
import com.elnetec.ui.common.dialog.ConfirmToggleOffIsDrmEnabledDialog
import com.elnetec.ui.common.navigation.ToolbarType
import com.elnetec.ui.main.MainActivity
import com.elnetec.ui.screen.auth.login.LoginFragment
import com.elnetec.ui.screen.auth.register.RegisterFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    private val c get() = App.component
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var f: SettingsFragment

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app and opens the settings screen the way the app does, through RouterImpl. */
    private fun open() {
        // A new activity is built on every call, so open() is meant to be called once per test.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        c.screenView.openSettings(ToolbarType.STATIC)
        idle()
        // The cast fails the test if the container holds any other screen.
        f = controller.get().supportFragmentManager.findFragmentById(R.id.screenContainer) as SettingsFragment
    }

    /**
     * email defaults to null, an account without an address; the email row then offers to add one.
     */
    private fun login(email: String? = null) {
        c.backend.addAccount("ann", "pw", email)
        c.userManager.login("ann", "pw").blockingAwait()
    }

    /**
     * key is a string resource id, and the row is handed back as a plain Preference.
     */
    private fun pref(key: Int): Preference = f.findPreferenceById(key)

    private fun tap(key: Int) {
        // performClick goes through the preference's own click handling, as a user tap does, and
        // idle lets any dialog or navigation it posts appear.
        pref(key).performClick()
        idle()
    }

    private fun resume() {
        // Pause then resume runs the fragment's resume path, which is where summaries and account
        // rows are reloaded.
        controller.pause().resume()
        idle()
    }

    /**
     * The cast throws if no fragment has that tag, so a bare call also asserts that the dialog is
     * shown.
     */
    private fun dialog(tag: String) = controller.get().supportFragmentManager.findFragmentByTag(tag) as DialogFragment

    /**
     * Clicks the positive button of the MaterialDialog behind the DialogFragment and idles so its
     * result is applied.
     */
    private fun confirm(tag: String) {
        (dialog(tag).dialog as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        idle()
    }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    /**
     * Plural string for n seconds, so expected summaries follow the locale's plural forms.
     */
    private fun seconds(n: Int) = f.resources.getQuantityString(R.plurals.seconds, n, n)

    @Test
    fun resumeShowsStoredValuesAndAccount() {
        c.appPreferences.jumpBackTimeInS = 1
        c.appPreferences.jumpForwardTimeInS = 45
        // An auto-rewind time of -1 shows the "automatically" summary instead of a number of
        // seconds.
        c.appPreferences.autoRewindTime = -1
        c.appPreferences.downloadWaitForWifi = WaitForWifiOption.NEVER
        // Logging in before open() means the screen is first drawn with the account present,
        // without needing resume().
        login()
        open()
        assertEquals(seconds(1), pref(R.string.pref_key_jump_back_time_in_s).summary)
        assertEquals(seconds(45), pref(R.string.pref_key_jump_forward_time_in_s).summary)
        assertEquals(f.getString(R.string.pref_playback_auto_rewind_time_in_s_automatically),
                pref(R.string.pref_key_auto_rewind_time_in_s).summary)
        assertEquals(f.getString(R.string.pref_entry_wait_for_wifi_never), pref(R.string.pref_key_download_wait_for_wifi).summary)
        // The version row shows 1.0.0, and the logout row names the logged-in user.
        assertEquals("1.0.0", pref(R.string.pref_key_version).summary)
        assertEquals("Logged in as ann", pref(R.string.pref_key_logout).summary)
        assertTrue(pref(R.string.pref_key_logout).isEnabled)
        // While logged in, the auth category with login and register is absent from the screen.
        assertNull(f.preferenceScreen.findPreference(f.getString(R.string.pref_key_category_auth)))
        assertEquals(f.getString(R.string.label_settings), controller.get().title)
    }

    @Test
    fun tapsOpenTheirDialogsAndTheSetValueShowsAfterResume() {
        login()
        c.appPreferences.autoRewindTime = 10
        open()
        tap(R.string.pref_key_jump_back_time_in_s)
        // The jump-back row opens JumpTimeDialog set to the backward direction.
        assertEquals(JumpDirection.BACKWARD, (dialog(JumpTimeDialog.TAG) as JumpTimeDialog).args.direction)
        tap(R.string.pref_key_logout)
        dialog(ConfirmLogoutDialog.TAG)
        tap(R.string.pref_key_add_or_change_email)
        assertEquals(UserEmailInfo.ADD, (dialog(AddEmailDialog.TAG) as AddEmailDialog).args.type)
        tap(R.string.pref_key_preferred_languages)
        val langs = dialog(ChooseSearchLangsDialogFragment.TAG).dialog as MaterialDialog
        // Checking item 1 and confirming stores the single language pl.
        langs.checkItem(1)
        langs.getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(setOf("pl"), c.appPreferences.searchLangs)
        tap(R.string.pref_key_auto_rewind_time_in_s)
        // Opening the dialog does not change the summary, which still shows the stored 10 seconds.
        assertEquals(seconds(10), pref(R.string.pref_key_auto_rewind_time_in_s).summary)
        val rewind = dialog(AutoRewindTimeDialog.TAG)
        (rewind.dialog as MaterialDialog).getCustomView().findViewById<SwitchCompat>(ViewIds.automaticallySwitch).performClick()
        // The automatic switch is turned on before dismissing; the row shows "automatically" only
        // after resume.
        rewind.dismiss()
        resume()
        assertEquals(f.getString(R.string.pref_playback_auto_rewind_time_in_s_automatically),
                pref(R.string.pref_key_auto_rewind_time_in_s).summary)
    }

    @Test
    fun switchesMoveOnlyAsThePresenterDecides() {
        open()
        val offline = pref(R.string.pref_key_offline_mode) as SwitchPreference
        assertFalse(offline.isChecked)
        // The offline switch flips at once, and its summary begins with the hint followed by a
        // blank line.
        offline.performClick()
        assertTrue(offline.isChecked)
        assertTrue(offline.summary.toString().startsWith(f.getString(R.string.pref_playback_offline_mode_hint) + "\n\n"))
        val drm = pref(R.string.pref_key_is_drm_enabled) as SwitchPreference
        assertTrue(drm.isChecked)
        // Turning DRM off asks for confirmation first, so the switch stays on until the positive
        // button is clicked.
        tap(R.string.pref_key_is_drm_enabled)
        assertTrue(drm.isChecked) // waits for the confirmation
        (dialog(ConfirmToggleOffIsDrmEnabledDialog.TAG).dialog as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // After confirmation and resume the switch is off; turning it on again needs no dialog and
        // stores the preference.
        resume()
        assertFalse(drm.isChecked)
        tap(R.string.pref_key_is_drm_enabled)
        assertTrue(drm.isChecked && c.appPreferences.isDrmEnabled) // on again without asking
        tap(R.string.pref_key_auto_play_next)
        assertFalse(c.appPreferences.autoPlayNext)
    }

    @Test
    fun accountStateDecidesTheAccountEntries() {
        open()
        // Logged out, the logout row is disabled while the login and register rows open their
        // screens; back returns to settings in between.
        assertFalse(pref(R.string.pref_key_logout).isEnabled)
        tap(R.string.pref_key_login)
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.screenContainer) is LoginFragment)
        controller.get().onBackPressedDispatcher.onBackPressed()
        idle()
        tap(R.string.pref_key_register)
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.screenContainer) is RegisterFragment)
        controller.get().onBackPressedDispatcher.onBackPressed()
        // The login happens outside the screen, so resume() is needed for the email row to read
        // "add" and for logout to become enabled.
        login()
        resume()
        assertEquals(f.getString(R.string.pref_account_add_or_change_email_add_title), pref(R.string.pref_key_add_or_change_email).title)
        assertTrue(pref(R.string.pref_key_logout).isEnabled)
    }

    @Test
    fun headphonesRowOffersTheActionsAndShowsThePick() {
        open()
        tap(R.string.pref_key_headphones_button_double_click_action)
        // The list preference's dialog uses androidx's fixed dialog tag, and its AlertDialog list
        // shows the entries in the enum's order.
        val list = (dialog("androidx.preference.PreferenceFragment.DIALOG").dialog as AlertDialog).listView
        assertEquals(HeadphonesButtonAction.values().map { f.getString(it.entryStringRes) }, (0..2).map { list.adapter.getItem(it) })
        // Position 2 is the third enum value, NEXT_CHAPTER; it is stored and becomes the row's
        // summary.
        list.performItemClick(null, 2, 2)
        idle()
        assertEquals(HeadphonesButtonAction.NEXT_CHAPTER, c.appPreferences.headphonesButtonDoubleClickAction)
        assertEquals(f.getString(R.string.pref_entry_headphones_next_chapter),
                pref(R.string.pref_key_headphones_button_double_click_action).summary)
    }

    @Test
    fun rowsShowWhatTheirDialogsStoreAtOnce() {
        // Trampoline makes stored values and their row updates happen within the click, so no
        // resume is needed in this test.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        login()
        open()
        tap(R.string.pref_key_jump_back_time_in_s)
        (dialog(JumpTimeDialog.TAG).dialog as MaterialDialog).getCustomView().findViewById<SeekBar>(R.id.seekBar).progress = 4
        // A seek bar position of 4 is confirmed as 5 seconds, one more than the bar's position.
        confirm(JumpTimeDialog.TAG)
        assertEquals(seconds(5), pref(R.string.pref_key_jump_back_time_in_s).summary)
        tap(R.string.pref_key_is_drm_enabled)
        confirm(ConfirmToggleOffIsDrmEnabledDialog.TAG)
        assertFalse((pref(R.string.pref_key_is_drm_enabled) as SwitchPreference).isChecked)
        tap(R.string.pref_key_logout)
        confirm(ConfirmLogoutDialog.TAG)
        // Confirming logout clears the logout row's summary.
        assertEquals("", pref(R.string.pref_key_logout).summary)
    }

    @Test
    fun authRowsShowAgainAfterLogout() {
        login()
        open()
        // Logout happens behind the screen; after resume the login row is shown again.
        c.userManager.logout().blockingAwait()
        resume()
        assertTrue(pref(R.string.pref_key_login).isShown)
    }
}

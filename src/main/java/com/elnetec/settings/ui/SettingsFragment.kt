/*
 * Shows the settings screen from the app_preferences XML and hands each user action to a
 * SettingsPresenter, which drives the screen back through the SettingsView methods below.
 * onCreatePreferences loads the preference tree, and onCreate looks each preference up by its key
 * string resource. onCreate keeps in lateinit fields the preferences that the presenter later
 * changes, attaches listeners that call the presenter, and only then attaches itself as the view.
 * The view methods only set checked state, enabled state, titles and summaries, or remove and
 * re-add the auth category.
 */
package com.elnetec.settings.ui

import android.os.Bundle
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreference
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.data.prefs.options.HeadphonesButtonAction
import com.elnetec.data.prefs.options.WaitForWifiOption
import com.elnetec.i.a.g.base.MvpFragment
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.util.ext.setToolbarTitle

class SettingsFragment : MvpFragment<DialogComponent, SettingsView, SettingsPresenter>(), SettingsView {

    /**
     * Initialized when the fragment object is constructed, so injectDependencies and
     * createPresenter both use this same SettingsComponent instance.
     */
    private val component: SettingsComponent = App.appComponent().settingsComponent()

    /**
     * These fields are assigned only in onCreate; a view method called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var categoryAuthPref: PreferenceCategory
    private lateinit var registerPref: Preference
    private lateinit var offlineModePref: SwitchPreference
    private lateinit var shakeToResetSnoozePref: Preference
    private lateinit var volumeBoostPref: Preference
    private lateinit var jumpBackTimeInSPref: Preference
    private lateinit var jumpForwardTimeInSPref: Preference
    private lateinit var autoRewindTimeInSPref: Preference
    private lateinit var headphonesButtonDoubleClickActionPref: ListPreference
    private lateinit var isDrmEnabledPref: SwitchPreference
    private lateinit var downloadWaitForWifiPref: Preference
    private lateinit var clearDownloadedPref: Preference
    private lateinit var logoutPref: Preference
    private lateinit var multipleAccountsPref: Preference
    private lateinit var addOrChangeEmailPref: Preference
    private lateinit var changePasswordPref: Preference
    private lateinit var versionPref: Preference
    private lateinit var supportPref: Preference

    override fun injectDependencies() {
        component.inject(this)
    }

    override fun createPresenter(): SettingsPresenter = component.presenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The lookups below rely on the preference tree already being built when super.onCreate
        // returns.
        super.onCreate(savedInstanceState)
        // Each as-cast in this method throws ClassCastException if the XML declares a different
        // preference type for that key.
        categoryAuthPref = findPreferenceById(R.string.pref_key_category_auth) as PreferenceCategory
        // Login has no field because no view method changes it; returning true marks the click as
        // handled.
        findPreferenceById(R.string.pref_key_login).setOnPreferenceClickListener {
            presenter.login()
            true
        }
        registerPref = findPreferenceById(R.string.pref_key_register)
        registerPref.setOnPreferenceClickListener {
            presenter.register()
            true
        }
        offlineModePref = findPreferenceById(R.string.pref_key_offline_mode) as SwitchPreference
        // The presenter decides the new state, so the switch is not toggled here
        offlineModePref.setOnPreferenceChangeListener { _, _ ->
            presenter.toggleOfflineMode()
            false
        }
        // Returning true lets the switch take and store its new value; the presenter is only told
        // about it.
        findPreferenceById(R.string.pref_key_auto_play_next).setOnPreferenceChangeListener { _, newValue ->
            presenter.setAutoPlayNext(newValue as Boolean)
            true
        }
        findPreferenceById(R.string.pref_key_auto_snooze).setOnPreferenceClickListener {
            presenter.onAutoSnoozeClicked()
            true
        }
        shakeToResetSnoozePref = findPreferenceById(R.string.pref_key_shake_to_reset_snooze)
        shakeToResetSnoozePref.setOnPreferenceClickListener {
            presenter.onShakeToResetSnoozeClicked()
            true
        }
        volumeBoostPref = findPreferenceById(R.string.pref_key_volume_boost)
        // newValue is cast to Boolean, so this key must be a two-state preference in the XML, or
        // the cast throws.
        volumeBoostPref.setOnPreferenceChangeListener { _, newValue ->
            presenter.setVolumeBoost(newValue as Boolean)
            true
        }
        jumpBackTimeInSPref = findPreferenceById(R.string.pref_key_jump_back_time_in_s)
        jumpBackTimeInSPref.setOnPreferenceClickListener {
            presenter.onJumpBackTimeClicked()
            true
        }
        jumpForwardTimeInSPref = findPreferenceById(R.string.pref_key_jump_forward_time_in_s)
        jumpForwardTimeInSPref.setOnPreferenceClickListener {
            presenter.onJumpForwardTimeClicked()
            true
        }
        autoRewindTimeInSPref = findPreferenceById(R.string.pref_key_auto_rewind_time_in_s)
        autoRewindTimeInSPref.setOnPreferenceClickListener {
            presenter.onAutoRewindTimeClicked()
            true
        }
        // The list offers the actions; the presenter stores the pick and updates the summary.
        headphonesButtonDoubleClickActionPref = findPreferenceById(R.string.pref_key_headphones_button_double_click_action) as ListPreference
        // Labels and values come from the same values() order, so the label at index i matches the
        // value at index i, and that value is the constant's name. For example, picking the second
        // label sends the second constant's name, and valueOf below rebuilds that constant.
        // Setting these at runtime overrides any entries given in the XML.
        headphonesButtonDoubleClickActionPref.entries = HeadphonesButtonAction.values().map { getString(it.entryStringRes) }.toTypedArray()
        headphonesButtonDoubleClickActionPref.entryValues = HeadphonesButtonAction.values().map { it.name }.toTypedArray()
        // valueOf throws IllegalArgumentException for a string that is not a constant name.
        headphonesButtonDoubleClickActionPref.setOnPreferenceChangeListener { _, newValue ->
            presenter.setHeadphonesButtonDoubleClickAction(HeadphonesButtonAction.valueOf(newValue as String))
            true
        }
        isDrmEnabledPref = findPreferenceById(R.string.pref_key_is_drm_enabled) as SwitchPreference
        // Returning false leaves the switch unchanged; it moves only when the presenter calls
        // setDrmEnabled.
        isDrmEnabledPref.setOnPreferenceChangeListener { _, _ ->
            presenter.onDrmToggled()
            false
        }
        findPreferenceById(R.string.pref_key_choose_storage).setOnPreferenceClickListener {
            presenter.onChooseStorageClicked()
            true
        }
        downloadWaitForWifiPref = findPreferenceById(R.string.pref_key_download_wait_for_wifi)
        // The raw value is turned into a WaitForWifiOption, which needs a Context. The summary
        // changes only through showDownloadWaitForWifi.
        downloadWaitForWifiPref.setOnPreferenceChangeListener { _, newValue ->
            val waitForWifiOption = WaitForWifiOption.fromString(
                    requireContext(), newValue.toString())
            presenter.setDownloadWaitForWifi(waitForWifiOption)
            true
        }
        clearDownloadedPref = findPreferenceById(R.string.pref_key_clear_downloaded)
        clearDownloadedPref.setOnPreferenceClickListener {
            presenter.onClearDownloadedClicked()
            true
        }
        logoutPref = findPreferenceById(R.string.pref_key_logout)
        logoutPref.setOnPreferenceClickListener {
            presenter.logout()
            true
        }
        multipleAccountsPref = findPreferenceById(R.string.pref_key_multiple_accounts)
        multipleAccountsPref.setOnPreferenceClickListener {
            presenter.onMultipleAccountsClicked()
            true
        }
        addOrChangeEmailPref = findPreferenceById(R.string.pref_key_add_or_change_email)
        addOrChangeEmailPref.setOnPreferenceClickListener {
            presenter.onAddOrChangeEmailClicked()
            true
        }
        changePasswordPref = findPreferenceById(R.string.pref_key_change_password)
        changePasswordPref.setOnPreferenceClickListener {
            presenter.onChangePasswordClicked()
            true
        }
        findPreferenceById(R.string.pref_key_agreements).setOnPreferenceClickListener {
            presenter.onAgreementsClicked()
            true
        }
        findPreferenceById(R.string.pref_key_help_center).setOnPreferenceClickListener {
            presenter.onHelpCenterClicked()
            true
        }
        findPreferenceById(R.string.pref_key_preferred_languages).setOnPreferenceClickListener {
            presenter.onPreferredLanguagesClicked()
            true
        }
        versionPref = findPreferenceById(R.string.pref_key_version)
        versionPref.setOnPreferenceClickListener {
            presenter.onVersionClicked()
            true
        }
        supportPref = findPreferenceById(R.string.pref_key_send_debug_info)
        supportPref.setOnPreferenceClickListener {
            presenter.onSendDebugInfoClicked()
            true
        }
        // Attaching last ensures every lateinit field is set before the presenter can call back
        // into the view.
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the foreground, always after the attachView done in onCreate.
        presenter.resumeView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarTitle(R.string.label_settings)
    }

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        // Setting the name before inflating makes these preferences read and write the
        // app_preferences SharedPreferences file instead of the default one.
        preferenceManager.sharedPreferencesName = "app_preferences"
        // rootKey is ignored and null is passed, so the whole XML hierarchy is always the root.
        setPreferencesFromResource(R.xml.app_preferences, null)
    }

    /**
     * Offline mode has three displays: disabled is unchecked with the base hint only. Active and
     * inactive are both checked and add a blank line plus a second hint.
     */
    override fun showOfflineModeDisabled() {
        // Setting isChecked from code does not call the change listener, so this does not loop
        // back into toggleOfflineMode.
        offlineModePref.isChecked = false
        offlineModePref.summary = getString(R.string.pref_playback_offline_mode_hint)
    }

    /**
     * Example: with timeInS 90 the summary is the base hint, an empty line, then the active hint
     * with its format placeholder filled by 90. String.format uses the default locale.
     */
    override fun showOfflineModeActiveHint(timeInS: Int) {
        offlineModePref.isChecked = true
        offlineModePref.summary = getString(R.string.pref_playback_offline_mode_hint) +
                "\n\n" + String.format(getString(R.string.pref_playback_offline_mode_second_hint_when_active), timeInS)
    }

    override fun showOfflineModeInactiveHint() {
        offlineModePref.isChecked = true
        offlineModePref.summary = getString(R.string.pref_playback_offline_mode_hint) +
                "\n\n" + getString(R.string.pref_playback_offline_mode_second_hint_when_inactive)
    }

    override fun setShakeToResetSnoozeEnabled(enabled: Boolean) {
        shakeToResetSnoozePref.isEnabled = enabled
    }


    override fun setVolumeBoostEnabled(enabled: Boolean) {
        volumeBoostPref.isEnabled = enabled
    }

    override fun setJumpBackTime(timeInS: Int) {
        // timeInS both picks the plural form and fills the format argument; in English, 1 selects
        // the one form and 30 the other form.
        val jumpBackText = resources.getQuantityString(R.plurals.seconds, timeInS, timeInS)
        jumpBackTimeInSPref.summary = jumpBackText
    }

    override fun showJumpForwardTime(timeInS: Int) {
        val jumpForwardText = resources.getQuantityString(R.plurals.seconds, timeInS, timeInS)
        jumpForwardTimeInSPref.summary = jumpForwardText
    }

    /**
     * Example: 10 gives the plural text for 10 seconds, and -1 gives the fixed text. Any other
     * negative value still takes the plural branch.
     */
    override fun setAutoRewindTime(timeInS: Int) {
        // -1 stands for the automatic rewind time
        val autoRewindText = if (timeInS != -1) {
            resources.getQuantityString(R.plurals.seconds, timeInS, timeInS)
        } else {
            resources.getString(R.string.pref_playback_auto_rewind_time_in_s_automatically)
        }
        autoRewindTimeInSPref.summary = autoRewindText
    }

    override fun showHeadphonesButtonDoubleClickAction(headphonesButtonDoubleClickAction: HeadphonesButtonAction) {
        headphonesButtonDoubleClickActionPref.summary = getString(headphonesButtonDoubleClickAction.entryStringRes)
        // Setting value keeps the list's selected item in line with the summary when the presenter
        // pushes an action.
        headphonesButtonDoubleClickActionPref.value = headphonesButtonDoubleClickAction.name
    }

    override fun setDrmEnabled(enabled: Boolean) {
        // Like the offline switch, this code-side change does not fire onDrmToggled.
        isDrmEnabledPref.isChecked = enabled
    }

    override fun showDownloadWaitForWifi(waitForWifi: WaitForWifiOption) {
        // Only the summary is set here; the preference's stored value is left to the change
        // listener.
        downloadWaitForWifiPref.summary = getString(waitForWifi.entryStringRes)
    }

    override fun setLogoutEnabled(enabled: Boolean) {
        logoutPref.isEnabled = enabled
    }

    /**
     * The summary text is built by the presenter; the fragment shows it as given.
     */
    override fun setLogoutSummary(summary: String) {
        logoutPref.summary = summary
    }

    override fun setMultipleAccountsEnabled(enabled: Boolean) {
        multipleAccountsPref.isEnabled = enabled
    }


    override fun setRegisterEnabled(enabled: Boolean) {
        registerPref.isEnabled = enabled
    }

    override fun setAddOrChangeEmailTitle(hasEmail: Boolean) {
        // The presenter passes only whether an email exists; the fragment picks the matching title
        // string.
        addOrChangeEmailPref.title = if (hasEmail) {
            getString(R.string.pref_account_add_or_change_email_change_title)
        } else {
            getString(R.string.pref_account_add_or_change_email_add_title)
        }
    }

    override fun setAddOrChangeEmailEnabled(enabled: Boolean) {
        addOrChangeEmailPref.isEnabled = enabled
    }

    override fun setChangePasswordEnabled(enabled: Boolean) {
        changePasswordPref.isEnabled = enabled
    }

    override fun setClearDownloadedSummary(summary: String) {
        clearDownloadedPref.summary = summary
    }

    override fun removeAuthCategory() {
        // Removes the category together with every preference inside it. The field keeps the
        // object, so addAuthCategory can put the same instance back.
        preferenceScreen.removePreference(categoryAuthPref)
    }

    override fun addAuthCategory() {
        // Does nothing while the category is on the screen.
        preferenceScreen.addPreference(categoryAuthPref)
    }

    override fun setVersionSummary(summary: String) {
        // Only the summary changes; the click still goes to onVersionClicked.
        versionPref.summary = summary
    }

    override fun setSupportSummary(summary: String) {
        supportPref.summary = summary
    }
}

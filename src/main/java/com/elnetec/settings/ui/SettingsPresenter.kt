/*
 * Drives the settings screen: click handlers open dialogs, screens or web pages through
 * dialogNavigator and screenView, and setters write AppPreferences. attachView subscribes to
 * preference and user changes and re-runs resumeView on the main thread for each one; detachView
 * disposes that subscription. resumeView rebuilds every stored value and the login-dependent state
 * from scratch, so it can run any number of times. Offline mode is stored as the time it was
 * turned on, with 0 meaning off. Its hint is computed against OFFLINE_MODE_MAX_S.
 */
package com.elnetec.settings.ui

import android.content.Context
import android.os.Build
import com.elnetec.b2b.R
import com.elnetec.core.common.SchedulersProvider
import com.elnetec.core.common.model.UserEmailInfo
import com.elnetec.core.service.user.UserManager
import com.elnetec.data.prefs.AppPreferences
import com.elnetec.data.prefs.options.HeadphonesButtonAction
import com.elnetec.data.prefs.options.WaitForWifiOption
import com.elnetec.data.storage.StoragesManager
import com.elnetec.dialog.launcher.DialogNavigator
import com.elnetec.dialog.launcher.ScreenView
import com.elnetec.domain.feature.playback.jump.JumpDirection
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.navigation.FragmentType
import com.elnetec.ui.screen.language.LangCheckState
import com.elnetec.ui.screen.auth.login.LoginFragment.LoginArgs
import com.elnetec.ui.screen.auth.register.RegisterFragment.RegisterArgs
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Locale

/**
 * The settings screen's logic: clicks open their dialogs and screens, switches and lists store their
 * values in AppPreferences, and every resume shows the stored values and the account's state.
 */
class SettingsPresenter(
    private val context: Context,
    private val appPrefs: AppPreferences,
    private val userManager: UserManager,
    private val storagesManager: StoragesManager,
    private val dialogNavigator: DialogNavigator,
    private val screenView: ScreenView,
    private val schedulersProvider: SchedulersProvider
) : MvpBasePresenter<SettingsView>() {

    companion object {
        /** How long offline mode keeps the licences valid without going online. */
        const val OFFLINE_MODE_MAX_S = 72 * 3600
    }

    /**
     * The subscription made in attachView; null before the first attach, and disposed on detach.
     */
    private var changes: Disposable? = null

    /**
     * Attaches the view and shows what does not change while the app runs. Until it is detached,
     * what is stored and each login or logout show at once, a dialog's over the screen too.
     */
    override fun attachView(view: SettingsView) {
        // Called first, so the view already counts as attached when the subscription below fires.
        super.attachView(view)
        // The value either stream emits is ignored: any emission just re-runs resumeView, switched
        // to the main thread because it touches views.
        changes = Observable.merge(appPrefs.changes, userManager.changes).observeOn(schedulersProvider.main())
                .subscribe { ifViewAttached { resumeView(it) } }
        // A null versionName shows as an empty summary.
        view.setVersionSummary(context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "")
        // The string's placeholders take the device maker, the model and the Android release, in
        // that order.
        view.setSupportSummary(context.getString(R.string.pref_support_summary,
                Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE))
        // LoudnessEnhancer, which boosts the volume, exists on every supported API level (19+)
        view.setVolumeBoostEnabled(true)
    }

    override fun detachView() {
        // Disposed before super, so no later change reaches resumeView.
        changes?.dispose()
        super.detachView()
    }

    /** Shows the stored values and the account's state; called on every resume. */
    fun resumeView(view: SettingsView) {
        showOfflineMode(view)
        view.setShakeToResetSnoozeEnabled(appPrefs.autoSnoozeEnabled)
        view.setJumpBackTime(appPrefs.jumpBackTimeInS)
        view.showJumpForwardTime(appPrefs.jumpForwardTimeInS)
        view.setAutoRewindTime(appPrefs.autoRewindTime)
        view.showHeadphonesButtonDoubleClickAction(appPrefs.headphonesButtonDoubleClickAction)
        view.setDrmEnabled(appPrefs.isDrmEnabled)
        view.showDownloadWaitForWifi(appPrefs.downloadWaitForWifi)
        // Shows the path of the storage in use now, read again on every resume.
        view.setClearDownloadedSummary(context.getString(R.string.pref_clear_downloaded_summary,
                storagesManager.currentStorage().path))

        val user = userManager.user
        // Logged in: the auth category goes. Logged out: it comes back with register enabled.
        if (user != null) view.removeAuthCategory() else {
            view.addAuthCategory()
            view.setRegisterEnabled(true)
        }
        // The account items follow the same test and are enabled only when there is a user.
        view.setLogoutEnabled(user != null)
        // The summary names the user's login, and is empty text when logged out.
        view.setLogoutSummary(if (user != null) context.getString(R.string.pref_logout_summary, user.login) else "")
        view.setMultipleAccountsEnabled(user != null)
        view.setAddOrChangeEmailEnabled(user != null)
        view.setAddOrChangeEmailTitle(user?.email != null)
        view.setChangePasswordEnabled(user != null)
    }

    /** Off, on with the licences' time left, or on with that time used up. */
    private fun showOfflineMode(view: SettingsView) {
        val since = appPrefs.offlineModeSince
        // Example: turned on 10 hours ago, 259200 - 36000 = 223200 seconds are left. From 72 hours
        // on, the value is 0 or below.
        val leftInS = OFFLINE_MODE_MAX_S - ((System.currentTimeMillis() - since) / 1000).toInt()
        when {
            // Checked first, so a value computed from a zero start is never shown.
            since == 0L -> view.showOfflineModeDisabled()
            leftInS > 0 -> view.showOfflineModeActiveHint(leftInS)
            else -> view.showOfflineModeInactiveHint()
        }
    }

    /**
     * Opens the login screen with default args; onMultipleAccountsClicked does the same.
     */
    fun login() = screenView.openLogin(LoginArgs())

    fun register() = screenView.openRegister(RegisterArgs())

    fun toggleOfflineMode() {
        // Turning on stores the current time as the start, and turning off stores 0. Only the
        // offline part of the screen is redrawn.
        appPrefs.offlineModeSince = if (appPrefs.offlineModeSince == 0L) System.currentTimeMillis() else 0L
        ifViewAttached { showOfflineMode(it) }
    }

    fun setAutoPlayNext(autoPlayNext: Boolean) {
        appPrefs.autoPlayNext = autoPlayNext
    }

    fun onAutoSnoozeClicked() = dialogNavigator.showAutoSnoozeDialog()

    /** The switch has just flipped itself, so the stored value flips with it. */
    fun onShakeToResetSnoozeClicked() {
        // Nothing is redrawn here, since the switch already shows the new state.
        appPrefs.shakeToResetSnooze = !appPrefs.shakeToResetSnooze
    }

    fun setVolumeBoost(volumeBoost: Boolean) {
        appPrefs.volumeBoost = volumeBoost
    }

    fun setHeadphonesButtonDoubleClickAction(action: HeadphonesButtonAction) {
        appPrefs.headphonesButtonDoubleClickAction = action
    }

    fun onJumpBackTimeClicked() = dialogNavigator.showJumpTimeDialog(JumpDirection.BACKWARD)

    fun onJumpForwardTimeClicked() = dialogNavigator.showJumpTimeDialog(JumpDirection.FORWARD)

    fun onAutoRewindTimeClicked() = dialogNavigator.showAutoRewindTimeDialog()

    /** Turning DRM off needs the user's confirmation (the dialog stores it); turning it on does not. */
    fun onDrmToggled() {
        if (appPrefs.isDrmEnabled) {
            // Nothing is stored on this branch; ConfirmToggleOffIsDrmEnabledDialog stores it as
            // off once confirmed.
            dialogNavigator.showConfirmToggleOffIsDrmEnabledDialog()
        } else {
            appPrefs.isDrmEnabled = true
            ifViewAttached { it.setDrmEnabled(true) }
        }
    }

    /**
     * Opened as a screen with empty args, as CLEAR_DOWNLOADED and CHANGE_PASS are below.
     */
    fun onChooseStorageClicked() = screenView.showFragment(FragmentType.CHOOSE_STORAGE, DialogComponent())

    fun setDownloadWaitForWifi(waitForWifi: WaitForWifiOption) {
        appPrefs.downloadWaitForWifi = waitForWifi
        // Stored and shown at once, rather than waiting for the next resume.
        ifViewAttached { it.showDownloadWaitForWifi(waitForWifi) }
    }

    fun onClearDownloadedClicked() = screenView.showFragment(FragmentType.CLEAR_DOWNLOADED, DialogComponent())

    /**
     * Only asks; ConfirmLogoutDialog performs the logout once confirmed.
     */
    fun logout() = dialogNavigator.showConfirmLogoutDialog()

    /** Another account is reached by logging in with it. */
    fun onMultipleAccountsClicked() = screenView.openLogin(LoginArgs())

    fun onAddOrChangeEmailClicked() =
        dialogNavigator.showAddOrChangeEmailDialog(if (userManager.email != null) UserEmailInfo.CHANGE else UserEmailInfo.ADD)

    fun onChangePasswordClicked() = screenView.showFragment(FragmentType.CHANGE_PASS, DialogComponent())

    /**
     * The link comes from a string resource and opens in a browser, as the help center link below
     * does.
     */
    fun onAgreementsClicked() = screenView.openWebBrowser(context.getString(R.string.url_agreements))

    fun onHelpCenterClicked() = screenView.openWebBrowser(context.getString(R.string.url_help_center))

    /** Offers the search languages besides the device's own one, the chosen ones checked. */
    fun onPreferredLanguagesClicked() {
        val chosen = appPrefs.searchLangs
        // Example: with a device language of de and an array holding en, de and pl, only en and pl
        // are offered, each checked when it is in searchLangs.
        val langs = context.resources.getStringArray(R.array.search_langs).filter { it != Locale.getDefault().language }
        // Copied into an ArrayList, the list type showLanguageSelectionDialog takes.
        dialogNavigator.showLanguageSelectionDialog(ArrayList(langs.map { LangCheckState(it, it in chosen) }))
    }

    fun onVersionClicked() = dialogNavigator.showRateAppDialog()

    fun onSendDebugInfoClicked() = dialogNavigator.showSendFeedbackDialog()
}

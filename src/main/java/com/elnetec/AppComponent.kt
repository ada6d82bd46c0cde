/*
 * Builds every shared collaborator of the app by hand, each as a lazy property that is created on
 * first read and then kept for the life of the process. Properties read one another, so objects
 * are created in the order they are first used, not the order they are declared. Kotlin's default
 * lazy also makes each first creation synchronized across threads. onAppStart must run once, right
 * after construction, to start Firebase, create the notification channels and connect playback
 * state to the widgets. Screens, dialogs and services get their dependencies through the inject
 * methods, while the component and presenter factory methods build a new object on every call.
 */
package com.elnetec

import android.app.Application
import android.content.Context
import com.elnetec.core.app.AppForegroundStateHolder
import com.elnetec.core.interactor.InboxPageInteractor
import com.elnetec.core.service.deeplink.DeeplinkNavigator
import com.elnetec.core.service.notification.StopReasonNotificationCreator
import com.elnetec.core.service.notification.channel.NotificationChannelType
import com.elnetec.core.service.pics.PicsLoader
import com.elnetec.domain.feature.playback.alerts.PlaybackAlertNotifier
import com.elnetec.domain.feature.playback.alerts.PlaybackNotifier
import com.elnetec.domain.feature.push.FirebaseServices
import com.elnetec.domain.feature.push.FirebaseServicesManager
import com.elnetec.domain.feature.push.MessagingService
import com.elnetec.domain.feature.widget.PlaybackWidgetUpdater
import com.elnetec.domain.feature.widget.WidgetUpdater
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.installations.FirebaseInstallations
import com.elnetec.dialog.launcher.DialogActionDispatcher
import com.elnetec.dialog.launcher.DialogNavigator
import com.elnetec.dialog.launcher.RouterImpl
import com.elnetec.dialog.launcher.ScreenView
import com.elnetec.dialog.launcher.ViewHostBinder
import com.elnetec.dialog.launcher.ViewHostBinderImpl
import com.elnetec.ui.main.ErrorMessageProvider
import com.elnetec.core.common.SchedulersProvider
import com.elnetec.core.feature.snooze.SnoozeFeature
import com.elnetec.core.interactor.DeleteMediaInteractor
import com.elnetec.core.interactor.QueueDownloadMediaInteractor
import com.elnetec.core.player.playlist.PlayedPlaylist
import com.elnetec.core.service.notification.NotificationManagerWrapper
import com.elnetec.data.prefs.AppPreferences
import com.elnetec.dialog.AutoRewindTimeDialog
import com.elnetec.dialog.CorruptedFileDialog
import com.elnetec.dialog.JumpTimeDialog
import com.elnetec.dialog.PlaybackSpeedDialog
import com.elnetec.dialog.ResumeAfterPauseDialog
import com.elnetec.dialog.SnoozeDialog
import com.elnetec.domain.feature.playback.PlaybackController
import com.elnetec.domain.feature.playback.PlaybackRepository
import com.elnetec.domain.feature.playback.PlaybackStateManager
import com.elnetec.domain.feature.playback.PlayerController
import com.elnetec.core.service.user.UserManager
import com.elnetec.data.remote.BackendApi
import com.elnetec.data.remote.InMemoryBackend
import com.elnetec.core.interactor.AddEmailInteractor
import com.elnetec.core.services.analytics.AppTracker
import com.elnetec.core.storage.ChangeStorageInteractor
import com.elnetec.data.storage.StoragesManager
import com.elnetec.dialog.AddEmailDialog
import com.elnetec.dialog.ChangeStorageDialog
import com.elnetec.dialog.LicenseRequestDeniedDialog
import com.elnetec.dialog.MailSentDialog
import com.elnetec.dialog.RateAppDialog
import com.elnetec.dialog.RateAudiobookDialog
import com.elnetec.dialog.SendFeedbackDialog
import com.elnetec.dialog.TosAndPpAgreementDialog
import com.elnetec.dialog.UsedStorageEjectedDialog
import com.elnetec.dialog.launcher.ActivityNavigator
import com.elnetec.dialog.launcher.ActivityNavigatorImpl
import com.elnetec.domain.feature.regulations.provider.RegulationsAgreementProvider
import com.elnetec.storage.prefs.AppSettings
import com.elnetec.i.a.g.product.BaseProductListFragment
import com.elnetec.ui.screen.productlist.ProductListPresenter
import com.elnetec.ui.screen.search.SearchPresenter

/**
 * The app's object graph, written by hand: each collaborator is created once, on first use, and the
 * inject methods fill the @Inject fields of the classes that ask for them.
 */
class AppComponent(val context: Context) {

    // --- navigation and dialogs (ViewHostBinder, DialogNavigator, ScreenView, flavour) ---
    /** The one queue between the navigators and the resumed main activity. */
    val viewHostBinder: ViewHostBinder by lazy { ViewHostBinderImpl() }
    /**
     * Needs the context to turn errors into user-facing text; in this graph only the dialog
     * navigator below uses it.
     */
    val errorMessageProvider: ErrorMessageProvider by lazy { ErrorMessageProvider(context) }
    /**
     * Shares viewHostBinder with screenView and activityNavigator, so dialog, screen and activity
     * requests all pass through one queue.
     */
    val dialogNavigator: DialogNavigator by lazy { DialogActionDispatcher(viewHostBinder, errorMessageProvider) }
    /**
     * Built with all defaults, so shelf, sharing, remote config and ratings are all enabled in
     * this build.
     */
    val appFlavor: AppFlavor by lazy { AppFlavor() }
    val screenView: ScreenView by lazy { RouterImpl(viewHostBinder, appFlavor) }

    // --- preferences, player, downloads ---
    val appPreferences: AppPreferences by lazy { AppPreferences(context) }
    /**
     * Holds no state, so one instance serves every presenter, dialog and service.
     */
    val schedulersProvider: SchedulersProvider by lazy { SchedulersProvider() }
    /**
     * The single playback state holder: the player controller, the widget updater and the widget
     * listener added in onAppStart all share this instance.
     */
    val playbackStateManager: PlaybackStateManager by lazy { PlaybackStateManager() }
    /**
     * The playback controller, the sleep timer and several dialogs all drive this same player
     * controller, so its state is seen app-wide.
     */
    val playerController: PlayerController by lazy { PlayerController(playbackStateManager) }
    /**
     * The current-item holder that the widget updater reads to draw the playing title.
     */
    val playedPlaylist: PlayedPlaylist by lazy { PlayedPlaylist() }
    val playbackRepository: PlaybackRepository by lazy { PlaybackRepository() }
    val playbackController: PlaybackController by lazy { PlaybackController(playerController) }
    /**
     * One instance app-wide, so a timer set from the snooze dialog replaces any timer that is
     * already running.
     */
    val snoozeFeature: SnoozeFeature by lazy { SnoozeFeature(playerController) }
    /** Downloaded media files live in the storage in use. */
    val deleteMediaInteractor: DeleteMediaInteractor by lazy { DeleteMediaInteractor(storagesManager) }
    /**
     * Keeps its queue in memory inside the instance, so this single lazy object is the app-wide
     * download queue.
     */
    val queueDownloadMediaInteractor: QueueDownloadMediaInteractor by lazy { QueueDownloadMediaInteractor() }
    /**
     * Notification access shared by the messaging service, the playback alerts and the dialogs.
     */
    val notificationManagerWrapper: NotificationManagerWrapper by lazy { NotificationManagerWrapper(context) }

    // --- backend, account, storage, store ---
    /** The backend: the in-process stand-in (stubs/); tests seed it through App.component.backend. */
    val backend: InMemoryBackend by lazy { InMemoryBackend() }
    /**
     * A getter, not a lazy property: consumers of the API type and code that needs the concrete
     * backend both reach the same instance.
     */
    val backendApi: BackendApi get() = backend
    /**
     * Holds the session, so every reader of the signed-in account must share this one instance;
     * the add-email interactor writes to it.
     */
    val userManager: UserManager by lazy { UserManager(backendApi) }
    /**
     * Takes userManager as well as the API, so an email change also updates the session.
     */
    val addEmailInteractor: AddEmailInteractor by lazy { AddEmailInteractor(backendApi, userManager) }
    /**
     * Declared after deleteMediaInteractor, which reads it; lazy creation makes that order
     * harmless.
     */
    val storagesManager: StoragesManager by lazy { StoragesManager(context, appPreferences) }
    /**
     * Writes the new storage path into the same preferences instance the storages manager was
     * built with.
     */
    val changeStorageInteractor: ChangeStorageInteractor by lazy { ChangeStorageInteractor(storagesManager, appPreferences) }
    /**
     * Starts activities through the same binder and router as the other navigators.
     */
    val activityNavigator: ActivityNavigator by lazy { ActivityNavigatorImpl(viewHostBinder, screenView, appFlavor) }
    /**
     * Keeps recorded events in memory, so this single instance holds the app's whole event log.
     */
    val appTracker: AppTracker by lazy { AppTracker() }
    val appSettings: AppSettings by lazy { AppSettings(context) }
    val regulationsAgreementProvider: RegulationsAgreementProvider by lazy { RegulationsAgreementProvider(context) }

    // --- settings, forgot password, no licence ---
    fun settingsComponent(): com.elnetec.settings.ui.SettingsComponent = com.elnetec.settings.ui.SettingsComponent(this)
    /**
     * Feature components are not cached: each call builds a new one over this graph, so any state
     * they hold lasts only as long as the caller keeps the component.
     */
    fun forgotPasswordComponent() = com.elnetec.forgotpass.ForgotPasswordComponent(this)
    fun noLicenseComponent() = com.elnetec.nolicense.NoLicenseComponent(this)

    // --- product lists ---
    fun productListPresenter(productIds: List<String>) = ProductListPresenter(productIds, backendApi,
        schedulersProvider, appPreferences, appSettings, appTracker, dialogNavigator, screenView)
    /**
     * Like productListPresenter, this builds a new presenter on every call with its own query,
     * which may be null.
     */
    fun searchPresenter(query: String?) = SearchPresenter(query, backendApi,
        schedulersProvider, appPreferences, appSettings, appTracker, dialogNavigator, screenView)

    // --- push, firebase, widget, playback alerts ---
    val firebaseServices: FirebaseServices by lazy {
        // The Firebase instances are wrapped in dagger.Lazy so getInstance runs only when the
        // manager first asks for them, after onAppStart has initialized Firebase.
        FirebaseServicesManager(appFlavor, appPreferences,
            dagger.Lazy { FirebaseInstallations.getInstance() }, dagger.Lazy { FirebaseCrashlytics.getInstance() })
    }
    /**
     * Keeps the loaded pages and the page counter, so every user of this single instance continues
     * the same paging.
     */
    val inboxPageInteractor: InboxPageInteractor by lazy { InboxPageInteractor(backendApi) }
    val deeplinkNavigator: DeeplinkNavigator by lazy { DeeplinkNavigator(context) }
    val picsLoader: PicsLoader by lazy { PicsLoader(context) }
    /**
     * Given the current item, the playback state and the picture loader, which is everything it
     * needs to redraw a widget.
     */
    val widgetUpdater: WidgetUpdater by lazy {
        PlaybackWidgetUpdater(context, picsLoader, playedPlaylist, playbackStateManager)
    }
    /**
     * context is the App passed in from onCreate, so the cast holds; a Context that is not an
     * Application would fail here on first read.
     */
    val appForegroundStateHolder: AppForegroundStateHolder by lazy { AppForegroundStateHolder(context as Application) }
    val stopReasonNotificationCreator: StopReasonNotificationCreator by lazy { StopReasonNotificationCreator(context) }
    val playbackNotifier: PlaybackNotifier by lazy {
        PlaybackAlertNotifier(context, appForegroundStateHolder, notificationManagerWrapper,
            stopReasonNotificationCreator, dialogNavigator)
    }

    /** Firebase, set up from the app's own resource values (res/values/firebase.xml). */
    fun startFirebase() {
        FirebaseApp.initializeApp(context)
    }

    /** Called once by App.onCreate after the graph exists. */
    fun onAppStart() {
        // Runs first, because the Firebase services fetched at the end of this method need an
        // initialized FirebaseApp.
        startFirebase()
        // Creates the channels before any notification is built for them, such as the stop-reason
        // notification on the playback channel.
        NotificationChannelType.createAll(context)
        // Reading the lazy property is what creates the holder. If it were first created later,
        // activities that had already started would not be counted, and their stops would push the
        // count below zero.
        appForegroundStateHolder // counts started activities from the first one on
        // Every playback state change redraws all widgets; the widget updater itself is created on
        // the first change.
        playbackStateManager.listeners += { widgetUpdater.updateAllWidgets() }
        // firebaseServices is created here, on its first read, after Firebase has been initialized
        // above.
        firebaseServices.fetchRemoteConfigIfNeeded()
        firebaseServices.fetchFirebaseTokenIfNeeded()
    }

    // --- inject methods ---
    fun inject(s: MessagingService) {
        // Each target must call its inject before it reads any of these fields; every field
        // receives the graph's single shared instance.
        s.userManager = userManager; s.schedulersProvider = schedulersProvider
        s.inboxPageInteractor = inboxPageInteractor; s.notificationManagerWrapper = notificationManagerWrapper
        s.appPrefs = appPreferences; s.deeplinkNavigator = deeplinkNavigator
    }
    /**
     * The star projection lets one method serve every product list fragment, whatever its five
     * type arguments.
     */
    fun inject(f: BaseProductListFragment<*, *, *, *, *>) {
        f.picsLoader = picsLoader; f.appPrefs = appPreferences; f.appSettings = appSettings; f.appFlavor = appFlavor
    }
    fun inject(d: AddEmailDialog) {
        d.schedulersProvider = schedulersProvider; d.addEmailInteractor = addEmailInteractor; d.dialogNavigator = dialogNavigator
    }
    fun inject(d: ChangeStorageDialog) {
        d.schedulersProvider = schedulersProvider; d.dialogNavigator = dialogNavigator
        d.changeStorageInteractor = changeStorageInteractor
    }
    fun injectUsedStorageEjected(d: UsedStorageEjectedDialog) {
        d.appPrefs = appPreferences; d.storagesManager = storagesManager; d.activityNavigator = activityNavigator
    }
    fun inject(d: LicenseRequestDeniedDialog) { d.activityNavigator = activityNavigator }
    fun injectMailSent(d: MailSentDialog) { d.activityNavigator = activityNavigator }
    fun inject(d: SendFeedbackDialog) {
        d.schedulersProvider = schedulersProvider; d.dialogNavigator = dialogNavigator; d.activityNavigator = activityNavigator
    }
    fun inject(d: RateAppDialog) { d.appPrefs = appPreferences; d.appTracker = appTracker; d.dialogNavigator = dialogNavigator }
    fun inject(d: RateAudiobookDialog) { d.activityNavigator = activityNavigator; d.appFlavor = appFlavor }
    fun inject(d: TosAndPpAgreementDialog) {
        // The dialog's cachePrefs field receives appSettings, not appPreferences.
        d.regulationsAgreementProvider = regulationsAgreementProvider; d.cachePrefs = appSettings; d.appFlavor = appFlavor
    }
    fun inject(d: JumpTimeDialog) { d.appPrefs = appPreferences; d.appTracker = appTracker }
    fun inject(d: AutoRewindTimeDialog) { d.appPrefs = appPreferences }
    fun inject(d: PlaybackSpeedDialog) { d.appPrefs = appPreferences; d.playbackRepository = playbackRepository }
    /**
     * Shares snoozeFeature, so a timer started from the dialog replaces one that is already
     * pending.
     */
    fun inject(d: SnoozeDialog) { d.snoozeFeature = snoozeFeature }
    fun inject(d: ResumeAfterPauseDialog) {
        d.playerController = playerController; d.notificationManagerWrapper = notificationManagerWrapper
    }
    fun inject(d: CorruptedFileDialog) {
        // Gets the same delete and download-queue instances that the rest of the app uses.
        d.schedulersProvider = schedulersProvider; d.playerController = playerController
        d.deleteMediaInteractor = deleteMediaInteractor; d.queueDownloadMediaInteractor = queueDownloadMediaInteractor
    }
}

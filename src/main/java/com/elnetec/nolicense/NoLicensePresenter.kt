/*
 * Presenter of the no-licence sheet. loadData combines the audiobook's offer with the account's
 * favourite and licence state into one NoLicenseData, keeps it in shown and hands it to the view.
 * The open actions navigate through screenView and then close the sheet. Favourite changes reach
 * the view either from the service reply or by editing the kept data. A load failure shows an
 * error dialog and also closes the sheet.
 */
package com.elnetec.nolicense

import android.content.Context
import com.elnetec.b2b.R
import com.elnetec.core.common.SchedulersProvider
import com.elnetec.core.service.user.UserManager
import com.elnetec.data.remote.BackendApi
import com.elnetec.dialog.launcher.DialogNavigator
import com.elnetec.dialog.launcher.ScreenView
import com.elnetec.i.a.g.base.BaseMvpBottomSheet
import com.elnetec.ui.common.base.fragment.EmptyArgs
import com.elnetec.ui.common.navigation.FragmentType
import com.elnetec.ui.main.screen.presenter.BaseLcePresenter
import com.elnetec.ui.screen.auth.login.LoginFragment.LoginArgs
import com.elnetec.ui.screen.webbrowser.WebBrowserFragment.WebBrowserArgs
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class NoLicensePresenter(
    private val context: Context,
    private val backend: BackendApi,
    private val userManager: UserManager,
    schedulers: SchedulersProvider,
    private val screenView: ScreenView,
    private val dialogNavigator: DialogNavigator
) : BaseLcePresenter<NoLicenseView, NoLicenseData>(schedulers), BaseMvpBottomSheet.ArgsPresenter<NoLicenseBottomSheet.Args> {

    /**
     * The last loaded data. setFavourite edits a copy of it and does nothing before the first
     * load.
     */
    private var shown: NoLicenseData? = null

    /** Loads the audiobook's offer and, when logged in, whether it is a favourite and licensed. */
    override fun loadData(args: NoLicenseBottomSheet.Args, pullToRefresh: Boolean) {
        val id = args.audiobookId
        // A logged-out user triggers no account calls, and both flags are false.
        val loggedIn = userManager.isLoggedIn()
        val account = if (!loggedIn) Single.just(false to false)
        else Single.zip(backend.favourites(), backend.isLicensed(id),
            BiFunction { favourites: List<String>, licensed: Boolean -> (id in favourites) to licensed })
        // Each zip waits for all its calls, and any failure fails the whole load into onError. For
        // example, favourites [a, b] with id b and licensed false give favourite true and licensed
        // false.
        val source = Single.zip(backend.audiobookOffer(id), account,
            BiFunction { o: BackendApi.AudiobookOffer, (favourite, licensed): Pair<Boolean, Boolean> ->
                NoLicenseData(o.coverUrl, o.price, o.discountedPrice, o.discountType, o.oneOffProductId,
                    o.subscriptionProductId, SubscriptionBanner(o.subscriptionBannerUrl), loggedIn, favourite, licensed)
            })
        // Loading is shown before subscribing, so the view is in the loading state when the result
        // arrives.
        ifViewAttached { it.showLoading(pullToRefresh) }
        // shown is updated even when no view is attached, so a later setFavourite still has the
        // data.
        applySchedulers(source.toObservable()).bind(
            onNext = { data -> shown = data; ifViewAttached { it.setData(data); it.showContent() } },
            onError = { e -> dialogNavigator.showError(e); ifViewAttached { it.showError(e, pullToRefresh); it.close() } },
            subId = "load"
        )
    }

    fun openLogin() = open(FragmentType.LOGIN, LoginArgs())

    fun openLoginWithP4() = open(FragmentType.PRE_AUTH_P4, EmptyArgs())

    fun openSubscription(subscriptionProductId: String) =
        openWeb(context.getString(R.string.url_purchase_subscription, subscriptionProductId))

    /**
     * Format arguments are the one-off product id, then the audiobook id, in that order.
     */
    fun openOneOffPurchase(audiobookId: String, oneOffProductId: String) =
        openWeb(context.getString(R.string.url_purchase_one_off, oneOffProductId, audiobookId))

    fun openSubscriptionBanner(banner: SubscriptionBanner) {
        banner.url?.let { openWeb(it) }
    }

    /** Stores the audiobook among the account's favourites, then shows it as one. */
    fun addToFavourites(audiobookId: String) {
        // The Completable emits no item, so andThen emits one Unit after it completes for onNext
        // to act on.
        applySchedulers(backend.addFavourite(audiobookId).andThen(Observable.just(Unit))).bind(
            onNext = { ifViewAttached { it.setFavouriteState(true) } },
            onError = { dialogNavigator.showError(it) }
        )
    }

    /**
     * Changes only the kept copy and the view; nothing is sent to the service.
     */
    fun setFavourite(isFavourite: Boolean, audiobookId: String) {
        val data = shown?.copy(favourite = isFavourite) ?: return
        shown = data
        ifViewAttached { it.setData(data) }
    }

    private fun openWeb(url: String) = open(FragmentType.WEB_BROWSER, WebBrowserArgs(url))

    /** Opens the screen in place of the current one and closes the sheet. */
    private fun open(type: FragmentType, args: android.os.Parcelable) {
        // The new screen is shown first; the sheet closes only if its view is still attached.
        screenView.showFragment(type, args)
        ifViewAttached { it.close() }
    }
}

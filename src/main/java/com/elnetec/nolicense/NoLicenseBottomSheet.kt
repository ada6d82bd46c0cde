/*
 * Shows a bottom sheet of actions for an audiobook: login, login with P4, one-off purchase,
 * subscription, subscription banner and add to favourites. The presenter delivers a NoLicenseData
 * through setData. setData stores it in dialogData, shows or hides each action from its flags, and
 * fills in the price text. Click handlers read product ids from dialogData and the audiobook id
 * from args, then forward them to the router. The retaining view state reads the stored data back
 * through getData so it can be shown again.
 */
package com.elnetec.nolicense

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.elnetec.App
import com.elnetec.b2b.R
import com.elnetec.data.memory.entity.DiscountType
import com.elnetec.domain.media.pics.ImageType
import com.elnetec.core.service.pics.PicsLoader
import com.elnetec.i.a.g.base.BaseMvpBottomSheet
import com.elnetec.util.ext.formatPrice
import com.elnetec.util.ext.hide
import com.elnetec.util.ext.requireCtx
import com.elnetec.util.ext.visibleIf
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hannesdorfmann.mosby3.mvp.viewstate.lce.LceViewState
import com.hannesdorfmann.mosby3.mvp.viewstate.lce.data.RetainingLceViewState
import javax.inject.Inject
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.dialog_no_license.*
import kotlinx.android.synthetic.main.dialog_no_license.view.coverImage

class NoLicenseBottomSheet : BaseMvpBottomSheet<NoLicenseBottomSheet.Args, View, NoLicenseData, NoLicenseView, NoLicensePresenter>(), NoLicenseView {
    private val component: NoLicenseComponent = App.appComponent().noLicenseComponent()

    override val layoutResId = R.layout.dialog_no_license

    @Inject
    lateinit var picsLoader: PicsLoader

    override fun inject() = component.inject(this)

    override fun createPresenter() = component.noLicensePresenter()

    /**
     * The retaining LCE view state keeps the last content in memory and replays it through setData
     * when the view is recreated, which is why getData must return what setData stored.
     */
    override fun createViewState(): LceViewState<NoLicenseData, NoLicenseView> = RetainingLceViewState()

    /**
     * Builds a BottomSheetDialog with the app's bottom sheet theme instead of the default dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireCtx(), R.style.AppTheme_BottomSheetDialog)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When args ask for actions only, the header is hidden and only the action rows remain.
        headerRoot.visibleIf(!args.showOnlyActionsNoHeader)
        subscribeTo(loginWithP4ActionView.clicks()) {
            openLoginWithP4()
        }
        subscribeTo(loginActionView.clicks()) {
            openLogin()
        }
        subscribeTo(subscriptionBannerActionView.clicks()) {
            openSubscriptionBanner()
        }
        subscribeTo(oneOffActionView.clicks()) {
            openOneOffPurchase()
        }
        subscribeTo(subscriptionActionView.clicks()) {
            openSubscription()
        }
        subscribeTo(favouriteActionView.clicks()) {
            addToFavourites()
        }
    }

    /**
     * The non-null assertion throws if this is called before setData has stored any data.
     */
    override fun getData(): NoLicenseData = dialogData!!

    override fun setData(data: NoLicenseData) {
        dialogData = data
        // The cover is loaded into the coverImage view inside coverFrame.
        picsLoader.load(data.coverUrl, coverFrame.coverImage, ImageType.COVER)
        subscriptionBannerActionView.visibleIf(data.subscriptionBanner.visible)
        oneOffActionView.visibleIf(data.showOneOff)
        subscriptionActionView.visibleIf(data.showSubscription)
        loginWithP4ActionView.visibleIf(data.showLoginWithP4)
        loginActionView.visibleIf(data.showLogin)
        favouriteActionView.visibleIf(data.showFavourite)
        alreadyFavouritedActionView.visibleIf(data.showAlreadyFavourited)

        // The label follows showLogin: the login wording when the login action is offered,
        // otherwise the buy wording.
        bottomLabel.text = if (data.showLogin) {
            getString(R.string.no_license_bottom_label_when_login)
        } else {
            getString(R.string.no_license_bottom_label_when_buy)
        }

        // Example: SUBSCRIBER_DISCOUNT gives the subscription color, and every other discount type
        // gives themed_accent.
        val pricesColorResId: Int = data.discountType.let {
            when (it) {
                DiscountType.SUBSCRIBER_DISCOUNT -> R.color.subscription_and_subscription_discount_icon
                else -> R.color.themed_accent
            }
        }

        oneOffActionView.setTitleText(getString(R.string.no_license_action_one_off_title))
        // A discounted price gets a badge tinted by the discount type
        if (data.discountedPrice != null) {
            oneOffActionView.setSubtitle1IconResId(R.drawable.vic_custom_badge_discount)
            oneOffActionView.setSubtitle1IconTintResId(pricesColorResId)
            when (data.discountType) {
                DiscountType.SUBSCRIBER_DISCOUNT -> {
                    oneOffActionView.setSubtitle1IconTintResId(R.color.subscription_and_subscription_discount_icon)
                    oneOffActionView.setSubtitle1Text(
                        formatPrice(requireCtx(),
                            data.price,
                            data.discountedPrice,
                            R.color.subscription_and_subscription_discount_icon))
                }
                else -> {
                    oneOffActionView.setSubtitle1IconTintResId(R.color.themed_accent)
                    oneOffActionView.setSubtitle1Text(
                        formatPrice(requireCtx(),
                            data.price,
                            data.discountedPrice,
                            R.color.themed_accent))
                }
            }
        }
        // Runs for both discounted and regular prices; with no discount, formatPrice receives a
        // null discountedPrice together with pricesColorResId.
        oneOffActionView.setSubtitle1Text(
            formatPrice(requireCtx(),
                data.price,
                data.discountedPrice,
                pricesColorResId))
    }

    /**
     * Assigned only in setData, so it stays null until the presenter delivers data, and the click
     * handlers below do nothing while it is null.
     */
    private var dialogData: NoLicenseData? = null

    private fun openSubscription() {
        // Nothing happens when the data has no subscription product id.
        val subscriptionParam = dialogData?.subscriptionProductId
        if (subscriptionParam != null) {
            router.openSubscription(subscriptionParam)
        }
    }

    private fun addToFavourites() {
        // Uses the audiobook id from args rather than from the loaded data, so this works even
        // before setData runs.
        router.addToFavourites(args.audiobookId)
    }

    private fun openLogin() {
        router.openLogin()
    }

    private fun openLoginWithP4() {
        router.openLoginWithP4()
    }

    private fun openOneOffPurchase() {
        // A one-off purchase needs both the audiobook id from args and a product id from the data;
        // without the product id the click is ignored.
        val oneOffParam = dialogData?.oneOffProductId
        if (oneOffParam != null) {
            router.openOneOffPurchase(args.audiobookId, oneOffParam)
        }
    }

    private fun openSubscriptionBanner() {
        val banner = dialogData?.subscriptionBanner
        if (banner != null) {
            router.openSubscriptionBanner(banner)
        }
    }

    override fun hideLoadingView() {
        // Hides this sheet's own loading view before the base class runs its loading-view
        // handling.
        loadingView.hide()
        super.hideLoadingView()
    }

    override fun setFavouriteState(isFavourite: Boolean) {
        // The favourite result is forwarded to the router together with the audiobook id from
        // args.
        router.setFavourite(isFavourite, args.audiobookId)
    }

    override fun close() {
        dismiss()
    }

    @Parcelize
    data class Args(
        val audiobookId: String,
        val showOnlyActionsNoHeader: Boolean
    ) : Parcelable

    companion object {
        /**
         * The simple class name, available as a tag when showing this sheet.
         */
        val TAG: String = NoLicenseBottomSheet::class.java.simpleName
    }
}

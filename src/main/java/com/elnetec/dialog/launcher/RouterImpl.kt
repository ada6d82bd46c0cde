/*
 * RouterImpl turns navigation requests into new fragments and queues them on a ViewHostBinder.
 * Each public method wraps its work in np.enqueue, and the queued block gets a host (it) that
 * receives the fragment through pushFragment, openFragment or openSection. Every fragment comes
 * from newFragment, which stores one Parcelable under a fixed bundle key, so each screen's args
 * class travels inside that single entry. buildFragment maps a FragmentType to a fragment for the
 * generic entry points showScreen and showFragment. Fragments are built inside the queued blocks,
 * so none exists until np runs that block.
 */
package com.elnetec.dialog.launcher

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.elnetec.AppFlavor
import com.elnetec.data.memory.entity.Category
import com.elnetec.data.memory.entity.enums.PackType
import com.elnetec.domain.category.CategoryOptions
import com.elnetec.ui.base.navigation.fragment.BaseFragment
import com.elnetec.ui.common.base.fragment.DialogComponent
import com.elnetec.ui.common.navigation.FragmentType
import com.elnetec.ui.common.navigation.ToolbarType
import com.elnetec.ui.screen.webbrowser.WebBrowserFragment
import com.elnetec.ui.screen.webbrowser.WebBrowserFragment.WebBrowserArgs
import com.elnetec.ui.screen.subscription.SubscriptionActivationFragment
import com.elnetec.ui.screen.yours.YoursFragment
import com.elnetec.ui.screen.audiobook.AudiobookFragment
import com.elnetec.ui.screen.audiobook.AudiobookFragment.AudiobookArgs
import com.elnetec.ui.screen.auth.login.LoginFragment
import com.elnetec.ui.screen.auth.login.LoginFragment.LoginArgs
import com.elnetec.ui.screen.auth.register.RegisterFragment
import com.elnetec.ui.screen.auth.register.RegisterFragment.RegisterArgs
import com.elnetec.ui.screen.bookdetail.BookDetailFragment
import com.elnetec.ui.screen.bookdetail.BookDetailFragment.BookDetailArgs
import com.elnetec.ui.screen.productlist.ProductListFragment
import com.elnetec.ui.screen.productlist.ProductListFragment.ProductListArgs
import com.elnetec.ui.screen.category.CategoryFragment
import com.elnetec.ui.screen.category.CategoryFragment.CategoryArgs
import com.elnetec.ui.screen.changepass.ChangePassFragment
import com.elnetec.ui.screen.storage.ChooseStorageFragment
import com.elnetec.ui.screen.cleardownloaded.ClearDownloadedFragment
import com.elnetec.ui.screen.library.LibraryFragment
import com.elnetec.ui.screen.player.PlayerFragment
import com.elnetec.ui.screen.player.PlayerFragment.PlayerArgs
import com.elnetec.ui.screen.linkedproducts.LinkedProductsFragment
import com.elnetec.ui.screen.linkedproducts.LinkedProductsFragment.LinkedProductsArgs
import com.elnetec.ui.screen.pack.PackFragment
import com.elnetec.ui.screen.pack.PackFragment.PackArgs
import com.elnetec.ui.screen.preauth.PreAuthFragment
import com.elnetec.settings.ui.SettingsFragment
import com.elnetec.ui.screen.recommend.RecommendFragment
import com.elnetec.ui.screen.recommendations.RecommendationsFragment
import com.elnetec.ui.screen.recommendations.RecommendationsFragment.RecommendationsArgs
import com.elnetec.ui.screen.catalog.ScreenCatalogFragment
import com.elnetec.ui.screen.catalog.ScreenCatalogFragment.CatalogArgs
import com.elnetec.ui.screen.search.SearchFragment
import com.elnetec.ui.screen.search.SearchFragment.SearchArgs
import com.elnetec.ui.screen.preferences.home.SettingsHomeFragment
import com.elnetec.ui.screen.preferences.section.SettingsSectionFragment
import com.elnetec.ui.screen.preferences.root.SettingsRootFragment
import com.elnetec.ui.screen.shelf.ShelfFragment
import com.elnetec.ui.screen.shelf.subscriptions.SubscriptionsFragment
import com.elnetec.forgotpass.ForgotPasswordFragment
import com.elnetec.presentation.screen.main.MenuSection
import com.elnetec.presentation.screen.main.start.MainFragment
import com.elnetec.presentation.screen.main.categories.CategoriesFragment
import com.elnetec.presentation.screen.main.categories.CategoriesFragment.CategoriesArgs
import com.elnetec.presentation.screen.main.favorites.FavoritesFragment
import com.elnetec.presentation.screen.main.home.HomeFragment
import com.elnetec.presentation.screen.main.inbox.InboxFragment

/**
 * Implements ScreenView: np is the queue that carries every navigation block, and appFlavor
 * decides whether the shelf opens and where a menu section sits in the menu order.
 */
class RouterImpl(
    private val np: ViewHostBinder,
    private val appFlavor: AppFlavor
) : ScreenView {

    /**
     * Since when is used as the return value it must cover every FragmentType, so a new type will
     * not compile until it gets a branch here. Types without their own args get a fresh
     * DialogComponent as the bundle value and ignore fragmentArgs. The other branches pass
     * fragmentArgs through unchecked and throw NullPointerException through !! when it is null.
     */
    private fun buildFragment(type: FragmentType, fragmentArgs: Parcelable?): Fragment {
        return when (type) {
            FragmentType.SETTINGS_ROOT -> newFragment<SettingsRootFragment>(DialogComponent())
            FragmentType.ACTIVATE_SUBSCRIPTION -> newFragment<SubscriptionActivationFragment>(DialogComponent())
            FragmentType.WEB_BROWSER ->  newFragment<WebBrowserFragment>(fragmentArgs!!)
            FragmentType.CHOOSE_STORAGE -> newFragment<ChooseStorageFragment>(DialogComponent())
            FragmentType.INBOX -> newFragment<InboxFragment>(DialogComponent())
            FragmentType.CATEGORIES -> newFragment<CategoriesFragment>(fragmentArgs!!)
            FragmentType.HOME -> newFragment<HomeFragment>(DialogComponent())
            FragmentType.SCREEN_CATALOG ->  newFragment<ScreenCatalogFragment>(fragmentArgs!!)
            FragmentType.LOGIN -> newFragment<LoginFragment>(fragmentArgs!!)
            FragmentType.REGISTER -> newFragment<RegisterFragment>(fragmentArgs!!)
            FragmentType.PRE_AUTH_P4 -> newFragment<PreAuthFragment>(fragmentArgs!!)
            FragmentType.SEARCH ->  newFragment<SearchFragment>(fragmentArgs!!)
            FragmentType.YOURS -> newFragment<YoursFragment>(DialogComponent())
            FragmentType.CHANGE_PASS -> newFragment<ChangePassFragment>(DialogComponent())
            FragmentType.FORGOT_PASS -> newFragment<ForgotPasswordFragment>(fragmentArgs!!)
            FragmentType.CLEAR_DOWNLOADED -> newFragment<ClearDownloadedFragment>(DialogComponent())
            FragmentType.RECOMMEND_AFTER -> newFragment<RecommendFragment>(fragmentArgs!!)
        }
    }

    /**
     * Goes through openFragment with a fixed STATIC toolbar instead of pushFragment, as
     * openSettingsSection, openProductList and openWebBrowser also do.
     */
    override fun openSettingsHome() {
        np.enqueue {
            it.openFragment(
                newFragment<SettingsHomeFragment>(DialogComponent()),
                ToolbarType.STATIC
            )
        }
    }

    /**
     * Pushes AudiobookFragment with only the id, while openConsumableDetails below builds the same
     * fragment with a list of ids as well.
     */
    override fun openAudiobook(audiobookId: String) {
        np.enqueue {
            it.pushFragment(
                newFragment<AudiobookFragment>(AudiobookArgs(audiobookId))
            )
        }
    }

    /**
     * Passes the chosen productId first and the full productIds list second into the same
     * AudiobookArgs type that openAudiobook fills with one id.
     */
    override fun openConsumableDetails(productIds: List<String>, productId: String) {
        np.enqueue {
            it.pushFragment(
                newFragment<AudiobookFragment>(AudiobookArgs(productId, productIds))
            )
        }
    }

    override fun openLinkedProducts(linkProductList: String, title: String) {
        np.enqueue {
            it.pushFragment(
                newFragment<LinkedProductsFragment>(LinkedProductsArgs(linkProductList, title))
            )
        }
    }

    /**
     * The flag is read inside the queued block, so its value when the block runs decides the
     * outcome; when isShelfEnabled is false nothing is pushed and the call has no visible effect.
     */
    override fun openShelf() {
        np.enqueue {
            if (appFlavor.isShelfEnabled) {
                it.pushFragment(
                    newFragment<ShelfFragment>(DialogComponent())
                )
            }
        }
    }

    override fun openSettingsSection() {
        np.enqueue {
            it.openFragment(
                newFragment<SettingsSectionFragment>(DialogComponent()),
                ToolbarType.STATIC
            )
        }
    }

    override fun openMain() {
        np.enqueue {
            it.pushFragment(
                newFragment<MainFragment>(DialogComponent())
            )
        }
    }

    override fun openSubscriptions() {
        np.enqueue {
            it.pushFragment(
                newFragment<SubscriptionsFragment>(DialogComponent())
            )
        }
    }

    override fun openFavorites() {
        np.enqueue {
            it.pushFragment(
                newFragment<FavoritesFragment>(DialogComponent())
            )
        }
    }

    override fun showPack(productId: String, packType: PackType, preloadTitle: String) {
        np.enqueue {
            it.pushFragment(
                newFragment<PackFragment>(PackArgs(productId, packType, preloadTitle))
            )
        }
    }

    /**
     * A null category still opens the screen, with both name and id in CategoriesArgs set to null.
     */
    override fun showCategory(category: Category?) {
        np.enqueue {
            it.pushFragment(
                newFragment<CategoriesFragment>(CategoriesArgs(category?.name, category?.id))
            )
        }
    }

    /**
     * The section index comes from indexOf on appFlavor.menuSections, which compares by equals and
     * gives -1 when the section is absent. For example, with menuSections [home, inbox, search],
     * passing inbox yields index 1. The fragment and its toolbar both follow
     * menuSection.fragmentType, and a type that needs args throws if menuSection.fragmentArgs is
     * null.
     */
    override fun showScreen(menuSection: MenuSection) {
        np.enqueue {
            it.openSection(
                buildFragment(menuSection.fragmentType, menuSection.fragmentArgs),
                appFlavor.menuSections.indexOf(menuSection),
                menuSection.fragmentType.toolbarType
            )
        }
    }

    /**
     * All five values go into CategoryArgs in the same order as the parameters, so offerId and
     * categoryOptions may be null there.
     */
    override fun openCategory(
        categoryId: String,
        categoryName: String,
        offerId: String?,
        isEntryPoint: Boolean,
        categoryOptions: CategoryOptions?
    ) {
        np.enqueue {
            it.pushFragment(
                newFragment<CategoryFragment>(
                    CategoryArgs(
                        categoryId,
                        categoryName,
                        offerId,
                        isEntryPoint,
                        categoryOptions
                    )
                )
            )
        }
    }

    /**
     * fragmentArgs is non-null here, so the !! in buildFragment never fails on this path. The
     * toolbar comes from the type, not from the caller.
     */
    override fun showFragment(fragmentType: FragmentType, fragmentArgs: Parcelable) {
        np.enqueue {
            it.openFragment( buildFragment(fragmentType, fragmentArgs), fragmentType.toolbarType )
        }
    }

    /**
     * The title and image URL may be null and go into ProductListArgs as given, and the toolbar is
     * always STATIC.
     */
    override fun openProductList(productIds: List<String>, screenTitle: String?, imgUrl: String?) {
        np.enqueue {
            it.openFragment(
                newFragment<ProductListFragment>(
                    ProductListArgs(productIds, screenTitle, imgUrl)
                ),
                ToolbarType.STATIC
            )
        }
    }

    /**
     * The caller builds the RecommendationsArgs, and it is stored unchanged under the bundle key.
     */
    override fun openRecommendations(args: RecommendationsArgs) {
        np.enqueue {
            it.pushFragment(
                newFragment<RecommendationsFragment>(args)
            )
        }
    }

    override fun openLibrary() {
        np.enqueue {
            it.pushFragment(
                newFragment<LibraryFragment>(DialogComponent())
            )
        }
    }

    /**
     * A null productId is allowed and goes into SearchArgs as is.
     */
    override fun showSearch(productId: String?) {
        np.enqueue {
            it.pushFragment(
                newFragment<SearchFragment>(SearchArgs(productId))
            )
        }
    }

    /**
     * The player gets only the product id, so anything else it shows depends on that id alone.
     */
    override fun openPlayer(productId: String) {
        np.enqueue {
            it.pushFragment(
                newFragment<PlayerFragment>(PlayerArgs(productId))
            )
        }
    }

    /**
     * Pushes a register screen with args the caller prepared. The REGISTER branch of buildFragment
     * reaches the same fragment through openFragment instead.
     */
    override fun openRegister(args: RegisterArgs) {
        np.enqueue {
            it.pushFragment(
                newFragment<RegisterFragment>(args)
            )
        }
    }

    override fun openBookDetail(errorTitle: String?) {
        np.enqueue {
            it.pushFragment(
                newFragment<BookDetailFragment>(BookDetailArgs(errorTitle))
            )
        }
    }

    /**
     * Like openRegister: a caller-built LoginArgs is pushed, while the LOGIN branch of
     * buildFragment reaches the same fragment through openFragment.
     */
    override fun openLogin(args: LoginArgs) {
        np.enqueue {
            it.pushFragment(
                newFragment<LoginFragment>(args)
            )
        }
    }

    /**
     * Unlike the other settings screens, the caller picks the toolbar type here.
     */
    override fun openSettings(toolbarType: ToolbarType) {
        np.enqueue {

            val fragment: Fragment = newFragment<SettingsFragment>(DialogComponent())
            it.openFragment(fragment, toolbarType)
        }
    }

    /**
     * Wraps the url in WebBrowserArgs and opens it with a STATIC toolbar. The WEB_BROWSER branch
     * of buildFragment instead takes whatever Parcelable the caller supplies.
     */
    override fun openWebBrowser(url: String) {
        np.enqueue {

            val fragment: Fragment = newFragment<WebBrowserFragment>(WebBrowserArgs(url))
            it.openFragment(fragment, ToolbarType.STATIC)
        }
    }

    /**
     * Pushes the catalog with caller-built CatalogArgs, while the SCREEN_CATALOG branch of
     * buildFragment opens it through openFragment.
     */
    override fun openScreenCatalog(args: CatalogArgs) {
        np.enqueue {

            val fragment: Fragment = newFragment<ScreenCatalogFragment>(args)
            it.pushFragment(fragment)
        }
    }

    // Instantiates the fragment reflectively and hands it the args under "FRAGMENT_ARGS".
    private inline fun <reified F : BaseFragment<*>> newFragment(args: Parcelable): F {
        // reified makes F::class.java the concrete class at each call site. Class.newInstance
        // needs an accessible no-argument constructor and throws when there is none.
        val fragment = F::class.java.newInstance()
        // Each call assigns a new Bundle holding one entry, and the fragment must read it back
        // under this exact key.
        fragment.arguments = Bundle().apply { putParcelable("FRAGMENT_ARGS", args) }
        return fragment
    }
}

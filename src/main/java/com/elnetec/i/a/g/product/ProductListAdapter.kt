/*
 * Adapter whose positions run headers first, then products, then an optional footer. headers is
 * recomputed from config on every read, and both the view type and the binding offset product
 * positions by its size. Changing config, displayMode, the items or the outdated ids redraws the
 * list. Taps report the product, a snapshot of all products and the event type to listener.
 */
package com.elnetec.i.a.g.product

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnetec.b2b.R
import com.elnetec.core.service.pics.PicsLoader
import com.elnetec.data.memory.entity.Product
import com.elnetec.domain.media.pics.ImageType
import com.elnetec.ui.common.display.DisplayMode
import com.elnetec.util.ext.setVisible
import com.elnetec.util.extensions.RemoteViewsUtils

/** Rows: the config's headers, the products (list or grid per displayMode), the empty footer if configured. */
class ProductListAdapter(
    private val context: Context,
    private val picsLoader: PicsLoader,
    private val listener: (Product, List<Product>, ProductListEventType) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class ProductListEventType { ITEM_CLICK, ACTIONS_CLICK }

    /**
     * Config decides headers, footer and per-item flags, so any change redraws every row.
     */
    var config = ProductListAdapterConfig()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var displayMode = DisplayMode.LIST
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val items = mutableListOf<Product>()
    private var outdatedTracks = emptySet<String>()
    /**
     * Read once. Its order must match the seven flags in headers, because they are paired by index
     * and zip stops at the shorter list.
     */
    private val headerNames = context.resources.getStringArray(R.array.product_list_headers)

    /**
     * For example, with only isShowHeaderClub and isShowHeaderFavourites true, the flags
     * (F,T,F,T,F,F,F) keep names[1] and names[3], so headers.size is 2 and products start at
     * position 2.
     */
    private val headers: List<String>
        get() = with(config) {
            listOf(
                isShowHeaderShelf, isShowHeaderClub, isShowHeaderDownloaded, isShowHeaderFavourites,
                isShowHeaderClubBanner, isShowHeaderClubToggle, isShowRecentlyPlayedLabelHeader
            )
        }.zip(headerNames).filter { it.first }.map { it.second }

    /**
     * The footer appears only when it is configured and there are no products.
     */
    private val hasFooter get() = config.isShowRecentlyPlayedEmptyFooter && items.isEmpty()

    fun isHeader(position: Int) = position < headers.size

    /** Replaces the products. */
    fun setItems(items: List<Product>, isAttachedOnly: Boolean) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /** Appends products (a further page of results). */
    fun updateItems(products: List<Product>) {
        // The start is taken before adding. With 2 headers and 10 items, 5 new products are
        // inserted at positions 12 to 16.
        val start = headers.size + items.size
        items.addAll(products)
        notifyItemRangeInserted(start, products.size)
    }

    /** Marks the products whose tracks are outdated. */
    fun showOutdatedTracks(tracks: Set<String>) {
        outdatedTracks = tracks
        notifyDataSetChanged()
    }

    /**
     * For example, 2 headers, no items and the footer on give 3 rows.
     */
    override fun getItemCount() = headers.size + items.size + if (hasFooter) 1 else 0

    /**
     * Headers are checked first, and any position past the products is the footer. Among product
     * rows, a forced horizontal grid wins over LIST.
     */
    override fun getItemViewType(position: Int) = when {
        isHeader(position) -> HEADER
        position - headers.size >= items.size -> FOOTER
        displayMode == DisplayMode.GRID || config.isProductsHorizontalGridForced -> GRID
        else -> LIST
    }

    /**
     * HEADER and FOOTER both use the header layout, whose root must be a TextView because
     * onBindViewHolder casts it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        LIST -> ProductHolder(RemoteViewsUtils.inflate(parent, R.layout.item_product_list))
        GRID -> ProductHolder(RemoteViewsUtils.inflate(parent, R.layout.item_product_grid))
        else -> object : RecyclerView.ViewHolder(RemoteViewsUtils.inflate(parent, R.layout.item_product_header)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Non-product holders are headers or the footer. A footer position is never a header, so
        // it gets the fixed empty text.
        when (holder) {
            is ProductHolder -> holder.bind(items[position - headers.size])
            else -> (holder.itemView as TextView).text =
                if (isHeader(position)) headers[position] else context.getString(R.string.product_list_recently_played_empty)
        }
    }

    inner class ProductHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cover: ImageView = view.findViewById(R.id.productCover)
        private val name: TextView = view.findViewById(R.id.productName)
        private val author: TextView = view.findViewById(R.id.productAuthor)
        private val rating: TextView = view.findViewById(R.id.productRating)
        private val outdated: View = view.findViewById(R.id.productOutdated)
        private val actions: View = view.findViewById(R.id.productActions)

        /**
         * Holders are recycled, so every field and visibility is set on each bind. The cover is
         * reset to the placeholder before a remote picture, if any, loads into it.
         */
        fun bind(product: Product) {
            name.text = product.name
            author.text = product.author
            rating.text = context.getString(R.string.product_rating, product.rating)
            rating.setVisible(config.isProductsRatingsEnabled)
            outdated.setVisible(product.id in outdatedTracks)
            actions.setVisible(config.isProductsActionsEnabled)
            cover.setImageResource(R.drawable.ic_product_cover)
            product.imgUrl?.let { picsLoader.load(it, cover, ImageType.COVER) }
            // toList copies the items, so later changes to the adapter do not alter the list the
            // listener received.
            itemView.setOnClickListener { listener(product, items.toList(), ProductListEventType.ITEM_CLICK) }
            actions.setOnClickListener { listener(product, items.toList(), ProductListEventType.ACTIONS_CLICK) }
        }
    }

    /**
     * View type ids. onCreateViewHolder treats anything other than LIST and GRID as a
     * header-layout row.
     */
    private companion object {
        const val HEADER = 0
        const val LIST = 1
        const val GRID = 2
        const val FOOTER = 3
    }
}

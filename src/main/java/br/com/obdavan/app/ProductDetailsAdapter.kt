/*
 * Builds a RecyclerView list of product detail rows from a single Product, in a fixed section
 * order: one row per gallery picture, then one row each for advantages, technology picture, video
 * and related products, each present only when its data is non-empty. getItemCount,
 * getItemViewType and both bind branches recompute the same section layout independently,
 * subtracting each present section's size from the position until the target section's offset
 * reaches zero. The product, context and picasso properties must be assigned before the list lays
 * out, since the count, the video row's online check and image loading read them.
 */
package br.com.obdavan.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import br.com.obdavan.app.data.CacheManager
import br.com.obdavan.app.extensions.isOnline
import br.com.obdavan.app.model.Product
import br.com.obdavan.app.ui.BulletedListViewHolder
import br.com.obdavan.app.ui.ListItemViewHolder
import br.com.obdavan.app.ui.OfflineStatusViewHolder
import br.com.obdavan.app.ui.WebViewHolder

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import timber.log.Timber

class ProductDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row kinds, passed to RecyclerView as their ordinal integers; the fallback type of 0 in
     * getItemViewType is GalleryItem's ordinal, so reordering these constants changes that
     * fallback.
     */
    enum class ItemType {
        GalleryItem,
        TechnologyItem,
        BulletedListItem,
        VideoItem,
        OfflineItem
    }

    /**
     * Null yields an empty list; the adapter does not notify RecyclerView when this changes, so
     * callers must.
     */
    var product: Product? = null
    /**
     * Read in getItemViewType to decide between the video and offline rows, so it must be set
     * before the first layout.
     */
    lateinit var context: Context
    /**
     * Used by the image rows to load gallery and technology pictures.
     */
    lateinit var picasso: Picasso

    /** The related products that the cache holds; references to any other make no row. */
    fun relatedProducts(product: Product) =
            product.relatedRefs.map { ref -> CacheManager.products.firstOrNull { it.id == ref.relatedProductId } }.filterNotNull()

    /**
     * Example: gallery of 3, non-empty advantages, technology picture, video and 2 cached related
     * products gives 3 + 1 + 1 + 1 + 1 = 7 rows; the related products form one row however many
     * there are.
     */
    override fun getItemCount(): Int {
        var count = 0
        // Copying the mutable property into a local lets the compiler smart-cast it to non-null
        // for the rest of the method.
        val product = product
        if (product != null) {
            val gallery = product.gallery
            val related = relatedProducts(product)
            if (gallery != null) {
                count += gallery.size
            }
            if (product.advantages.isNullOrEmpty().not()) {
                count += 1
            }
            if (product.technologyPicture.isNullOrEmpty().not()) {
                count += 1
            }
            if (product.video.isNullOrEmpty().not()) {
                count += 1
            }
            if (related.size > 0) {
                count += 1
            }
        }
        return count
    }

    // Items are laid out as: gallery, advantages, technology, video, related products
    override fun getItemViewType(position: Int): Int {
        // The parameter is shadowed by a var so each present section can subtract its size,
        // leaving the offset within the remaining sections.
        var position = position
        val product = product
        if (product != null) {
            val gallery = product.gallery
            if (gallery != null) {
                // With the 7-row example, positions 0 to 2 are gallery rows; position 3 becomes 0
                // after subtracting 3 and so lands on advantages.
                if (position < gallery.size) {
                    return ItemType.GalleryItem.ordinal
                }
                position -= gallery.size
            }
            if (product.advantages.isNullOrEmpty().not()) {
                Timber.d("Advantages: position %d", position)
                if (position == 0) {
                    return ItemType.BulletedListItem.ordinal
                }
                position -= 1
            }
            if (product.technologyPicture.isNullOrEmpty().not()) {
                Timber.d("Tech: position %d", position)
                if (position == 0) {
                    return ItemType.TechnologyItem.ordinal
                }
                position -= 1
            }
            if (product.video.isNullOrEmpty().not()) {
                Timber.d("Video: position %d", position)
                if (position == 0) {
                    // Connectivity is checked each time the type is asked for, so a row requested
                    // while offline gets the offline holder instead of a WebView.
                    return if (context.isOnline()) ItemType.VideoItem.ordinal else ItemType.OfflineItem.ordinal
                }
                position -= 1
            }
            val related = relatedProducts(product)
            if (related.size > 0) {
                Timber.d("Related: position %d", position)
                if (position == 0) {
                    // Related products share the bulleted layout with advantages; onBindViewHolder
                    // tells them apart by recomputing the offset.
                    return ItemType.BulletedListItem.ordinal
                }
                position -= 1
            }
        }
        // Reached only when the position falls past every present section or the product is null.
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Same offset walk as getItemViewType, repeated inside each holder branch because the
        // holder type alone does not say which section it shows.
        var position = position
        product?.let { product ->
            when (holder) {
                is OfflineStatusViewHolder -> {
                    holder.imageView.setImageResource(R.drawable.video_offline)
                    // The offline row carries no product data, so the same image and message are
                    // shown for any product.
                    holder.textView.text = "Este vídeo está indisponível no momento. Você precisa estar conectado à Internet para visualizá-lo."
                }
                is WebViewHolder -> {
                    // The product's video field is used as the final path segment of the YouTube
                    // embed URL.
                    val youTubeUrl = "https://www.youtube.com/embed/${product.video}"
                    Timber.d("WebViewHolder: Loading %s", youTubeUrl)
                    holder.webView.isVerticalScrollBarEnabled = false
                    holder.webView.isHorizontalScrollBarEnabled = false
                    val webSettings = holder.webView.settings
                    // The embed page needs JavaScript to play.
                    webSettings.javaScriptEnabled = true
                    holder.webView.loadUrl(youTubeUrl)
                }
                is BulletedListViewHolder -> {
                    Timber.d("BulletedListViewHolder")
                    // Holders are recycled between the advantages and related rows, so bullets
                    // added by a previous bind are removed first.
                    holder.scrollView.removeAllViews()
                    val gallery = product.gallery
                    val advantages = product.advantages
                    val related = relatedProducts(product)
                    if (gallery != null) {
                        position -= gallery.size
                    }
                    if (!advantages.isNullOrEmpty()) {
                        Timber.d("### Advantages: position %d", position)
                        if (position == 0) {
                            Timber.d("Advantages: %s", advantages)
                            holder.textView.text = "PRINCIPAIS VANTAGENS"
                            // Each "#"-separated segment becomes one bullet; consecutive "#"
                            // characters give an empty bullet.
                            val splitText = advantages.split("#")
                            splitText.forEach { text ->
                                val view = LayoutInflater.from(holder.itemView.context).inflate(R.layout.list_bullet_item, holder.scrollView, false)
                                val textView = view.findViewById(R.id.text) as TextView
                                textView.text = text
                                holder.scrollView.addView(view)
                            }
                        }
                        position -= 1
                    }
                    // Technology and video rows sit between advantages and related products, so
                    // their presence must be subtracted even though this holder never shows them.
                    if (product.technologyPicture.isNullOrEmpty().not()) {
                        position -= 1
                    }
                    if (product.video.isNullOrEmpty().not()) {
                        position -= 1
                    }
                    if (related.size > 0) {
                        Timber.d("### Related: position %d", position)
                        if (position == 0) {
                            Timber.d("Related: %s", related)
                            holder.textView.text = "RELACIONADO AOS SEGUINTES PRODUTOS:"
                            related.forEach { relatedProduct ->
                                val view = LayoutInflater.from(holder.itemView.context).inflate(R.layout.list_bullet_item, holder.scrollView, false)
                                val textView = view.findViewById(R.id.text) as TextView
                                textView.text = relatedProduct.name
                                holder.scrollView.addView(view)
                                // Tapping a related product's bullet opens ProductActivity for
                                // that product, passing its id under the key from the product_id
                                // string resource.
                                view.setOnClickListener {
                                    Timber.d("Selected product: %s", product)
                                    val context = holder.itemView.context
                                    val intent = Intent(context, ProductActivity::class.java)
                                    intent.putExtra(context.getString(R.string.product_id), relatedProduct.id)
                                    context.startActivity(intent)
                                }
                            }
                        }
                        position -= 1
                    }
                }
                is TitledImageViewHolder -> {
                    // Serves both gallery and technology rows, since onCreateViewHolder returns
                    // this holder type for both.
                    val gallery = product.gallery
                    if (gallery != null) {
                        // For a gallery row the position is the gallery index; for a technology
                        // row it is at least the gallery size, so this block is skipped.
                        if (position < gallery.size) {
                            // Example: a product id 42 and picture "a.jpg" gives
                            // baseAssetsUrl/42/gallery_a.jpg.
                            val imageUri = Uri.parse("${Product.baseAssetsUrl}/${product.id}/gallery_${gallery[position].picture}")
                            val productDetailsDescriptionTextHeight = holder.itemView.context.resources.getDimension(R.dimen.product_details_description_text_height)
                            // Bottom padding of the description text height, applied only to
                            // gallery rows.
                            holder.itemView.setPadding(0, 0, 0, productDetailsDescriptionTextHeight.toInt())
                            holder.progressBar.visibility = View.VISIBLE
                            // fit() defers loading until the ImageView has a size; the progress
                            // bar hides whether the load succeeds or fails.
                            picasso.load(imageUri).fit().centerCrop().into(holder.imageView, object : Callback {
                                override fun onSuccess() {
                                    holder.progressBar.visibility = View.GONE
                                }

                                override fun onError() {
                                    holder.progressBar.visibility = View.GONE
                                }
                            })
                        }
                        // After this, a gallery row's offset is negative and can never reach zero
                        // below, so gallery rows never bind the technology picture.
                        position -= gallery.size
                    }
                    if (product.advantages.isNullOrEmpty().not()) {
                        position -= 1
                    }
                    if (product.technologyPicture.isNullOrEmpty().not()) {
                        // Zero only when the position equals gallery size plus one for advantages,
                        // if present.
                        if (position == 0) {
                            val imageUri = Uri.parse("${Product.baseAssetsUrl}/${product.id}/tech_${product.technologyPicture}")
                            holder.titleView.text = "INFORMAÇÕES TÉCNICAS"
                            holder.progressBar.visibility = View.VISIBLE
                            // Loaded without fit() so the picture keeps its own size inside the
                            // scrollable layout.
                            picasso.load(imageUri).into(holder.imageView, object : Callback {
                                override fun onSuccess() {
                                    holder.progressBar.visibility = View.GONE
                                }

                                override fun onError() {
                                    holder.progressBar.visibility = View.GONE
                                }
                            })

                        }
                        position -= 1
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // A null parent skips all branches and reaches the exception below.
        parent?.let { parent ->
            product?.let { product ->
                if (viewType == ItemType.GalleryItem.ordinal) {
                    val gallery = product.gallery
                    // A gallery type with a null gallery falls through to the generic list item.
                    if (gallery != null) {
                        val view = LayoutInflater.from(parent.context)
                                .inflate(R.layout.list_image_item, parent, false)
                        return TitledImageViewHolder(view)
                    }
                } else if (viewType == ItemType.TechnologyItem.ordinal) {
                    val view = LayoutInflater.from(parent.context)
                            .inflate(R.layout.list_scrollable_image_item, parent, false)
                    return TitledImageViewHolder(view)
                } else if (viewType == ItemType.BulletedListItem.ordinal) {
                    Timber.d("Bulleted item")
                    val view = LayoutInflater.from(parent.context)
                            .inflate(R.layout.list_title_bullets_item, parent, false)
                    return BulletedListViewHolder(view)
                } else if (viewType == ItemType.OfflineItem.ordinal) {
                    val view = LayoutInflater.from(parent.context)
                            .inflate(R.layout.list_item_offline, parent, false)
                    return OfflineStatusViewHolder(view)
                } else if (viewType == ItemType.VideoItem.ordinal) {
                    val view = LayoutInflater.from(parent.context)
                            .inflate(R.layout.list_item_video, parent, false)
                    return WebViewHolder(view)
                }
            }
            // Fallback for a null product or an unmatched view type.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false)
            return ListItemViewHolder(view)
        }
        throw RuntimeException("HomeListAdapter::onCreateViewHolder : Invalid parent")
    }
}

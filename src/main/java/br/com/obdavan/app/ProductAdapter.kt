/*
 * Feeds a RecyclerView with one header row showing the product's cover picture, followed by one
 * text row for each product section that has content. Assigning product rebuilds the section list.
 * picasso is lateinit, so it must be set before the header row is bound. Position 0 maps to the
 * image holder and every later position maps to items at position minus one. Tapping a row opens
 * ProductDetailsActivity with the product id and that row's index.
 */
package br.com.obdavan.app

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.obdavan.app.model.Product
import br.com.obdavan.app.ui.ListItemViewHolder
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import timber.log.Timber

class ProductAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        // Default values
        val defaultItems = listOf<String>("Aplicações",
                "Principais Vantagens",
                "Informações Técnicas",
                "Vídeo",
                "Produtos Relacionados")
    }

    lateinit var picasso: Picasso

    enum class ItemType {
        ListItem,
        HighlightPhoto
    }

    var product : Product? = null
        set(value) {
            // Every assignment rebuilds items, including null, which leaves the list empty.
            field = value
            updateItems()
        }

    // List of ViewHolder models
    var items : List<String> = emptyList()

    /**
     * Keeps the order of defaultItems and adds a title only when its matching product field has
     * content; for example, a product with a gallery and a video but nothing else yields
     * ["Aplicações", "Vídeo"].
     */
    fun updateItems() {
        items = emptyList()

        // A local copy lets the compiler smart-cast the mutable property to non-null.
        val product = product
        if(product != null) {

            val gallery = product.gallery
            defaultItems.forEachIndexed {
                index: Int, item: String ->

                when(index) {
                    0 -> { if(gallery != null && gallery.size > 0) items = items.plus(item)}
                    1 -> { if(!product.advantages.isNullOrEmpty()) items = items.plus(item)}
                    2 -> { if(!product.technologyPicture.isNullOrEmpty()) items = items.plus(item)}
                    3 -> { if(!product.video.isNullOrEmpty()) items = items.plus(item)}
                    4 -> { if(product.relatedRefs.size > 0) items = items.plus(item)}
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // list items + header
        return items.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the header; the enum ordinal is the view type id later passed to
        // onCreateViewHolder.
        return when (position) {
            0 -> ItemType.HighlightPhoto.ordinal
            else -> ItemType.ListItem.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ListItemViewHolder) {
            // Offset by one because position 0 is the header, so the first section title is
            // items[0].
            val item = items.get(position - 1)

            holder.textView.text = item
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View?) {
                    Timber.d("Selected item: %s", item)

                    val product = product
                    if(product != null) {
                        val context = holder.itemView.context
                        val intent = Intent(context, ProductDetailsActivity::class.java)
                        intent.putExtra(context.getString(R.string.product_id), product.id)
                        // page is the row's index within the filtered items, not within
                        // defaultItems.
                        intent.putExtra(context.getString(R.string.page), position-1)
                        context.startActivity(intent)
                    }
                }
            })

        } else if (holder is ImageViewHolder) {

            val product = product
            if(product != null) {
                // The cover URL is built as baseAssetsUrl/<id>/cover_<coverPicture>.
                val imageUri = Uri.parse(Product.baseAssetsUrl + "/"+ product.id + "/cover_" + product.coverPicture)
                // The spinner shows while loading, and both callbacks hide it, so it does not stay
                // visible after a request finishes.
                holder.progressBar.visibility = View.VISIBLE
                picasso.load(imageUri).fit().centerCrop().into(holder.imageView, object : Callback{
                    override fun onSuccess() {
                        holder.progressBar.visibility = View.GONE
                    }

                    override fun onError() {
                        holder.progressBar.visibility = View.GONE
                    }
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        if (parent != null) {
            val holder : RecyclerView.ViewHolder

            if (viewType == ItemType.ListItem.ordinal) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false)
                holder = ListItemViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_image_item, parent, false)
                // The header height is the parent width divided by 1.6; for example, a 1080 px
                // wide parent gives 675 px.
                view.layoutParams.height = (parent.width/1.6).toInt()
                holder = ImageViewHolder(view)
            }

            return holder

        } else {
            // Without a parent there is no context to inflate from, so this throws instead of
            // returning a holder.
            throw RuntimeException("HomeListAdapter::onCreateViewHolder : Invalid parent")
        }
    }
}

/*
 * Shows one cached product, found by the id in the launching intent, as a horizontally snapping
 * RecyclerView of items, with a gallery title, description, arrow buttons and a row of page dots.
 * The scroll listener adds up horizontal deltas in scrollX, divides by the view width to get the
 * current item index, and from that sets visibility, the gallery title and the selected dot. All
 * gallery items count as a single page, so the dot count and page index subtract the gallery size
 * minus one. setupPageIndicator must run before any scroll callback, because setPage indexes the
 * dot list it builds.
 */
package br.com.obdavan.app

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import br.com.obdavan.app.data.CacheManager
import br.com.obdavan.app.model.Product

import butterknife.BindView
import butterknife.ButterKnife

import com.squareup.picasso.Picasso

import timber.log.Timber

import kotlin.math.max

class ProductDetailsActivity : BaseNavigationActivity() {
  lateinit var product: Product
  lateinit var picasso: Picasso

  /**
   * Horizontal offset in pixels, summed from onScrolled deltas rather than read from the view, so
   * it is only as accurate as the callbacks received.
   */
  var scrollX: Int = 0
  /**
   * Page requested by the intent; it stays nonzero until the first scroll callback turns it into
   * an offset and clears it.
   */
  var initialPage: Int = 0

  @BindView(R.id.description_text)
  lateinit var descriptionText: TextView
  @BindView(R.id.gallery_text)
  lateinit var galleryText: TextView
  @BindView(R.id.left_button)
  lateinit var leftButton: ImageView
  @BindView(R.id.recycler_view)
  lateinit var recyclerView: RecyclerView
  @BindView(R.id.right_button)
  lateinit var rightButton: ImageView
  @BindView(R.id.page_indicator)
  lateinit var pageIndicator: LinearLayout
  @BindView(R.id.quote_button)
  lateinit var quoteButton: Button


  val layoutManager: LinearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)


  val adapter = ProductDetailsAdapter()

  var pageIndicatorElements = listOf<ImageView>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_product_details)
    ButterKnife.bind(this)
    recyclerView.setHasFixedSize(true)

    LinearSnapHelper().attachToRecyclerView(recyclerView)

    picasso = MillsApp.picasso

    val productId = intent.getIntExtra(getString(R.string.product_id), 0)

    // Throws if no cached product has the id, including when the extra is absent and the default 0
    // matches nothing.
    product = CacheManager.products.find { it.id == productId }!!

    Timber.d("Product: %s", product)

    descriptionText.text = product.description

    adapter.context = this
    adapter.product = product
    adapter.picasso = picasso

    setupPageIndicator()

    recyclerView.layoutManager = layoutManager

    recyclerView.adapter = adapter

    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        if (recyclerView != null) {
          // The gallery occupies several items but counts as one page, so the initial offset skips its extra items
          if (initialPage > 0) {
            val galleryItems = product.gallery?.size ?: 0
            val subtract = if (galleryItems > 0) galleryItems - 1 else 0
            // With 3 gallery items and initialPage 2, this gives scrollX = 4 × width, matching the
            // position passed to scrollToPosition below.
            scrollX = (initialPage + subtract) * recyclerView.width
            initialPage = 0
          }

          scrollX += dx

          // Integer division floors the offset to an item index, and max keeps it from going
          // negative.
          val progress = max(scrollX / recyclerView.width, 0)

          if (product.gallery != null && progress < product.gallery!!.size) {
            // The title hides as soon as the offset passes the start of the last gallery item.
            galleryText.visibility = if (scrollX <= (product.gallery!!.size - 1) * recyclerView.width) View.VISIBLE else View.GONE
            descriptionText.visibility = View.VISIBLE

            galleryText.text = product.gallery!![progress].title
          } else {
            galleryText.visibility = View.GONE
            descriptionText.visibility = View.GONE
          }

          if (product.gallery != null && product.gallery!!.size > 0) {
            leftButton.visibility = if (progress > 0 && progress < product.gallery!!.size) View.VISIBLE else View.GONE
            rightButton.visibility = if (progress >= product.gallery!!.size - 1 ) View.GONE else View.VISIBLE
          } else {
            leftButton.visibility = View.GONE
            rightButton.visibility = View.GONE
          }

          var page = progress

          // Maps the item index to a page index: with 3 gallery items, index 2 becomes page 0 and
          // index 4 becomes page 2.
          if (product.gallery != null && product.gallery!!.size > 0 && progress >= product.gallery!!.size - 1) {
            page -= product.gallery!!.size - 1
          }

          setPage(page)
        }
      }
    })

    title = product.name

    quoteButton.setOnClickListener { showQuote(product) }
    leftButton.setOnClickListener {
      // The arrows step one item from the index derived from scrollX, not from the adapter's
      // visible position.
      val newPage = scrollX / recyclerView.width
      recyclerView.smoothScrollToPosition(newPage - 1)
    }
    rightButton.setOnClickListener {
      val newPage = scrollX / recyclerView.width
      recyclerView.smoothScrollToPosition(newPage + 1)
    }
    // Read after the listener is attached, so the scroll this triggers is seen by onScrolled while
    // initialPage is still set.
    initialPage = intent.getIntExtra(getString(R.string.page), 0)

    val galleryItems = product.gallery?.size ?: 0

    if (initialPage > 0) {
      Timber.d("Scroll to page: %d (Gallery size: %d)", initialPage, galleryItems)
      Timber.d("RecyclerView width: %d", recyclerView.width)

      // Hidden in advance because the jump starts past the gallery, where both views are hidden
      // anyway.
      galleryText.visibility = View.GONE
      descriptionText.visibility = View.GONE

      val subtract = if (galleryItems > 0) galleryItems - 1 else 0

      recyclerView.scrollToPosition(initialPage + subtract)
    }
  }

  fun setupPageIndicator() {
    val galleryItems = product.gallery?.size ?: 0
    val subtract = if (galleryItems > 0) galleryItems - 1 else 0
    // With 3 gallery items among 5 adapter items, this gives 3 pages.
    val pages = adapter.itemCount - subtract
    Timber.d("Pages: %d, Gallery size: %d, Item count: %d", pages, galleryItems, adapter.itemCount)

    pageIndicatorElements = listOf()

    pageIndicator.removeAllViews()

    if (pages > 0) {
      for (i in 0..(pages - 1)) {
        val imageView = ImageView(this)

        imageView.setImageDrawable(resources.getDrawable(R.drawable.nav_2, theme))

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
          setMargins(4, 0, 4, 0)
        }

        pageIndicator.addView(imageView, params)
        pageIndicatorElements += imageView
      }
      // The first dot starts selected, matching the unscrolled position.
      pageIndicatorElements.first().setImageDrawable(resources.getDrawable(R.drawable.nav_1, theme))
    }
  }

  fun setPage(page: Int) {
    val galleryItems = product.gallery?.size ?: 0
    val subtract = if (galleryItems > 0) galleryItems - 1 else 0
    val pages = adapter.itemCount - subtract

    // A page at or beyond the dot count leaves the current selection unchanged.
    if (page < pages) {
      pageIndicatorElements.forEach {
        it.setImageDrawable(getResources().getDrawable(R.drawable.nav_2, getTheme()))
      }
      pageIndicatorElements[page].setImageDrawable(resources.getDrawable(R.drawable.nav_1, theme))
    }
  }
}

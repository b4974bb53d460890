/*
 * Backs a list row that shows a horizontal, snapping strip of images with a caption and left and
 * right arrow buttons. The init block gives the strip its own adapter and horizontal layout
 * manager. A scroll listener keeps a running horizontal offset in scrollX and divides it by the
 * strip's width to get the current page. From that page it sets the caption from the matching item
 * and enables or dims the arrows at each end. Arrow clicks read the same page and smooth-scroll
 * one position back or forward.
 */
package br.com.obdavan.app

import android.annotation.TargetApi
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso

import timber.log.Timber

class HighlightListViewHolder(picasso: Picasso, view: View) : RecyclerView.ViewHolder(view) {
    val recyclerView: RecyclerView by lazy {
        view.findViewById(R.id.recycler_view) as RecyclerView
    }
    val cardView: LinearLayout by lazy {
        view.findViewById(R.id.card) as LinearLayout
    }
    val textView: TextView by lazy {
        view.findViewById(R.id.text) as TextView
    }
    val leftButton: ImageView by lazy {
        view.findViewById(R.id.left_button) as ImageView
    }
    val rightButton: ImageView by lazy {
        view.findViewById(R.id.right_button) as ImageView
    }
    val adapter: HighlightImageAdapter =
            HighlightImageAdapter(picasso)
    val layoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
    // Accumulated horizontal scroll offset, used to derive the current page
    var scrollX = 0
    init {
        recyclerView.setHasFixedSize(true)
        recyclerView.setNestedScrollingEnabled(true)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(adapter)
        val snapHelper = LinearSnapHelper()
        // The snap helper makes scrolling settle with one item centered instead of stopping
        // partway between items.
        snapHelper.attachToRecyclerView(recyclerView)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupCardView()
        }
        leftButton.setOnClickListener {
            // Integer division gives the page, so with scrollX 2160 and width 1080 the page is 2
            // and the left arrow scrolls to position 1.
            val page = (scrollX / recyclerView.width)
            recyclerView.smoothScrollToPosition(page - 1)
        }

        rightButton.setOnClickListener {
            val page = (scrollX / recyclerView.width)
            recyclerView.smoothScrollToPosition(page + 1)

        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                recyclerView?.let {
                    scrollX += dx
                    val page = (scrollX / it.width)
                    Timber.d("page %d", page)
                    // The caption is the name of the adapter item at the computed page.
                    textView.text = adapter.items.get(page).name
                    leftButton.isEnabled = page > 0
                    // A disabled arrow is drawn at half opacity.
                    leftButton.alpha = if (leftButton.isEnabled) 1.0f else 0.5f
                    // The right arrow turns off on the last item: with 3 items, page 2 fails the
                    // test 2 < 2.
                    rightButton.isEnabled = page < adapter.items.size - 1
                    rightButton.alpha = if (rightButton.isEnabled) 1.0f else 0.5f
                }
            }
        })
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun setupCardView() {
        // The API level check is repeated here, so calling this method directly on an older device
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            cardView.setClipToOutline(true)
    }
}

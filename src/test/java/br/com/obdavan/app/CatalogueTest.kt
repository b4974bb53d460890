/*
 * Robolectric tests that walk the catalogue from home into a category, a product page and its
 * details screen, checking row texts and colors, the extras of started intents, and the row types
 * the adapters pick from product data and network state. Each test begins on the home screen made
 * in setUp; the helpers chain taps and follow calls to reach deeper screens, collect list texts,
 * and compare image drawables by resource id. Positions matter throughout: the tests assume
 * product n sits at row n-1 of the first category and that a product page puts its cover at row 0.
 */
package br.com.obdavan.app

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import br.com.obdavan.app.ProductDetailsAdapter.ItemType
import br.com.obdavan.app.data.CacheManager
import br.com.obdavan.app.ui.BulletedListViewHolder
import br.com.obdavan.app.ui.ListItemViewHolder
import br.com.obdavan.app.ui.WebViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    /**
     * Set in setUp before each test body, so every test starts from its own home screen.
     */
    lateinit var home: HomeActivity

    @Before
    fun setUp() {
        home = startHome()
    }

    /**
     * Finds a cached product by id; first throws NoSuchElementException when no product has that
     * id, so a test on missing data fails here.
     */
    fun product(id: Int) = CacheManager.products.first { it.id == id }

    /**
     * Reads the text of each row in the range in order, so 0..2 gives three strings; each of those
     * rows must hold a ListItemViewHolder or the cast fails.
     */
    fun texts(list: android.support.v7.widget.RecyclerView, range: IntRange) =
            range.map { (list.getChildViewHolder(list.row(it)) as ListItemViewHolder).textView.text.toString() }

    /**
     * Opens the category in home's first row and taps row id - 1 there, so product 1 is row 0 and
     * product 3 is row 2.
     */
    fun openProduct(id: Int): ProductActivity {
        val category = follow(home.apply { recyclerView.row(0).performClick() }, CategoryActivity::class.java)
        category.recyclerView.row(id - 1).performClick()
        return follow(category, ProductActivity::class.java)
    }

    /**
     * Taps row 1 of product 1's page, the first section after the cover, which the tests take to
     * lead to the details screen.
     */
    fun openDetails(): ProductDetailsActivity {
        val page = openProduct(1)
        page.recyclerView.row(1).performClick()
        return follow(page, ProductDetailsActivity::class.java)
    }

    /**
     * True when the view is an ImageView whose drawable was made from the given resource; any
     * other kind of view fails the cast.
     */
    fun isDot(view: View, dot: Int) = shadowOf((view as ImageView).drawable).createdFromResId == dot

    @Test
    fun categoryListsItsProducts() {
        home.recyclerView.row(0).performClick()
        val category = follow(home, CategoryActivity::class.java)
        assertEquals(listOf("Plataforma Tesoura", "Plataforma Articulada", "Plataforma de Mastro"), texts(category.recyclerView, 0..2))
        category.recyclerView.row(1).performClick()
        // The default 0 would show if the extra were absent, so reading 2 proves the second row
        // passed product 2.
        assertEquals(2, shadowOf(category).nextStartedActivity.getIntExtra(category.getString(R.string.product_id), 0))
    }

    @Test
    fun techSupportRowIsGrayAndOpensTechSupport() {
        // Home's row 2 opens a category whose first row is drawn gray with white text and leads to
        // tech support instead of a product page.
        home.recyclerView.row(2).performClick()
        val category = follow(home, CategoryActivity::class.java)
        val row = category.recyclerView.row(0) as TextView
        assertEquals(category.getColor(R.color.gray50), (row.background as ColorDrawable).color)
        assertEquals(category.getColor(R.color.white), row.currentTextColor)
        row.performClick()
        follow(category, TechSupportActivity::class.java)

        // Row 1 of home opens another category whose first row keeps the bordered background and
        // black text, so the gray look belongs to that one row.
        home.recyclerView.row(1).performClick()
        val scaffolds = follow(home, CategoryActivity::class.java)
        val other = scaffolds.recyclerView.row(0) as TextView
        assertEquals(R.drawable.list_item_border, shadowOf(other.background).createdFromResId)
        assertEquals(category.getColor(R.color.black), other.currentTextColor)
    }

    @Test
    fun productPageShowsCoverSectionsManualAndQuote() {
        val page = openProduct(1)
        // Row 0 is the cover image, so the section titles fill rows 1 to 5 and must equal the
        // default list in order.
        assertTrue(page.recyclerView.getChildViewHolder(page.recyclerView.row(0)) is ImageViewHolder)
        assertEquals(ProductAdapter.defaultItems, texts(page.recyclerView, 1..5))

        page.findViewById(R.id.manual_button).performClick()
        val manual = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, manual.action)
        // The manual opens as a view intent on the product's PDF under the base url rather than
        // inside the app.
        assertEquals("${MillsApp.baseUrl}/files/products/1/manual_tesoura.pdf", manual.dataString)

        page.quoteButton.performClick()
        assertEquals(1, shadowOf(page).nextStartedActivity.getIntExtra(page.getString(R.string.product_id), 0))

        page.recyclerView.row(3).performClick()
        // Row 3 is the third section and sends page 2, so the page extra is the row number minus
        // one for the cover.
        assertEquals(2, shadowOf(page).nextStartedActivity.getIntExtra(page.getString(R.string.page), 0))
        assertEquals(View.GONE, openProduct(3).findViewById(R.id.manual_button).visibility)
    }

    @Test
    fun productDetailsPagesThroughSections() {
        val details = openDetails()
        val list = details.recyclerView
        // The gallery title arrives after loading, so the test waits for it; five dots follow, the
        // first drawn with nav_1 to mark the current page.
        waitFor("the gallery title") { details.galleryText.text.toString() == "Obra industrial" }
        assertEquals(5, details.pageIndicator.childCount)
        assertTrue(isDot(details.pageIndicator.getChildAt(0), R.drawable.nav_1))

        // Rows 2 to 5 are advantages, technical information, video and related products, the same
        // order the type test below checks.
        val advantages = list.getChildViewHolder(list.row(2)) as BulletedListViewHolder
        assertEquals("PRINCIPAIS VANTAGENS", advantages.textView.text.toString())
        assertEquals(3, advantages.scrollView.childCount)
        assertEquals("INFORMAÇÕES TÉCNICAS", (list.getChildViewHolder(list.row(3)) as TitledImageViewHolder).titleView.text)
        val video = list.getChildViewHolder(list.row(4)) as WebViewHolder
        // The video row loads the product's embed address into its web view.
        assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ", shadowOf(video.webView).lastLoadedUrl)
        val related = list.getChildViewHolder(list.row(5)) as BulletedListViewHolder
        assertEquals("Plataforma Articulada", (related.scrollView.getChildAt(0) as TextView).text)
        // Tapping a related product opens it by id, here product 2.
        related.scrollView.getChildAt(0).performClick()
        assertEquals(2, shadowOf(details).nextStartedActivity.getIntExtra(details.getString(R.string.product_id), 0))

        list.scrollToPosition(0)
        // After scrolling back to the gallery, the main looper is idled for a second so work
        // queued by the scroll runs before the buttons are tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The gallery's pictures make one page.
        details.rightButton.performClick()
        // The first tap changes the picture while dot 0 keeps nav_1; the second leaves the
        // gallery, so dot 1 takes nav_1 and dot 0 loses it.
        waitFor("the next picture") { details.galleryText.text.toString() == "Galpão" }
        assertTrue(isDot(details.pageIndicator.getChildAt(0), R.drawable.nav_1))
        details.rightButton.performClick()
        waitFor("the next page") { isDot(details.pageIndicator.getChildAt(1), R.drawable.nav_1) }
        assertFalse(isDot(details.pageIndicator.getChildAt(0), R.drawable.nav_1))
    }

    @Test
    fun recycledBulletListShowsOnlyItsOwnBullets() {
        val details = openDetails()
        val list = details.recyclerView
        val adapter = list.adapter as ProductDetailsAdapter
        // One holder is bound to the advantages row and then to the related row; it must end with
        // the related row's single bullet, so a rebind clears bullets left from the earlier row.
        val holder = adapter.createViewHolder(list, ItemType.BulletedListItem.ordinal) as BulletedListViewHolder
        adapter.bindViewHolder(holder, 2)
        adapter.bindViewHolder(holder, 5)
        val bullets = (0 until holder.scrollView.childCount).map { (holder.scrollView.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("Plataforma Articulada"), bullets)
        holder.scrollView.getChildAt(0).performClick()
        val started = shadowOf(details).nextStartedActivity
        // The click follows the last binding, opening ProductActivity for product 2.
        assertEquals(ProductActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra(details.getString(R.string.product_id), 0))
    }

    @Test
    fun emptyAdvantagesShiftNoLaterRow() {
        // Built by hand around product 1 with empty advantages, the adapter puts the technical row
        // at position 2 and related at 4, one earlier than the 3 and 5 seen for product 1 in the
        // type test, and each still shows its own title.
        val adapter = ProductDetailsAdapter().apply { context = home; picasso = MillsApp.picasso; product = product(1).copy(advantages = "") }
        val tech = adapter.createViewHolder(home.recyclerView, ItemType.TechnologyItem.ordinal) as TitledImageViewHolder
        adapter.bindViewHolder(tech, 2)
        assertEquals("INFORMAÇÕES TÉCNICAS", tech.titleView.text)
        val related = adapter.createViewHolder(home.recyclerView, ItemType.BulletedListItem.ordinal) as BulletedListViewHolder
        adapter.bindViewHolder(related, 4)
        assertEquals("RELACIONADO AOS SEGUINTES PRODUTOS:", related.textView.text)
    }

    @Test
    fun highlightCarouselFollowsItsPage() {
        // Row 3 of home is the highlight carousel; on the first of its two highlights left is off
        // and right on, and after one right tap the two swap.
        val carousel = home.recyclerView.getChildViewHolder(home.recyclerView.row(3)) as HighlightListViewHolder
        waitFor("the first highlight") { carousel.textView.text == "Plataforma Tesoura" }
        assertFalse(carousel.leftButton.isEnabled)
        assertTrue(carousel.rightButton.isEnabled)
        carousel.rightButton.performClick()
        waitFor("the next highlight") { carousel.textView.text == "Plataforma Articulada" }
        assertTrue(carousel.leftButton.isEnabled)
        assertFalse(carousel.rightButton.isEnabled)
        // A tap on the carousel's second row opens product 2.
        carousel.recyclerView.row(1).performClick()
        assertEquals(2, shadowOf(home).nextStartedActivity.getIntExtra(home.getString(R.string.product_id), 0))
    }

    @Test
    fun productSectionsFollowItsData() {
        // Product 1 gets every default section, product 2 only the three named, and product 3 an
        // item count of 1, the cover row by itself.
        assertEquals(ProductAdapter.defaultItems, ProductAdapter().apply { product = product(1) }.items)
        assertEquals(listOf("Aplicações", "Principais Vantagens", "Produtos Relacionados"),
                ProductAdapter().apply { product = product(2) }.items)
        assertEquals(1, ProductAdapter().apply { product = product(3) }.itemCount)
    }

    @Test
    fun detailsItemTypesFollowDataAndNetwork() {
        val adapter = ProductDetailsAdapter().apply { context = home; product = product(1) }
        // Maps each position's view type ordinal back to its ItemType.
        fun types() = (0 until adapter.itemCount).map { ItemType.values()[adapter.getItemViewType(it)] }
        assertEquals(listOf(ItemType.GalleryItem, ItemType.GalleryItem, ItemType.BulletedListItem,
                ItemType.TechnologyItem, ItemType.VideoItem, ItemType.BulletedListItem), types())
        val connectivity = home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the video row becomes an offline row on the next call, without
        // rebinding, so the type is chosen from connectivity each time it is asked.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(ItemType.OfflineItem, types()[4])
        adapter.product = product(4)
        // Product 4 yields just the technology row.
        assertEquals(listOf(ItemType.TechnologyItem), types())
    }
}

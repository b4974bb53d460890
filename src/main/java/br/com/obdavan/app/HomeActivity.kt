/*
 * Runs the home screen: a list of categories followed by a highlight row and a locations row, plus
 * an options menu with up to three cached posts and a search field. Loading progress arrives as
 * local broadcasts to one receiver. When a broadcast reports that loading has finished, the list
 * gets its layout manager and adapter, the progress indicators are cleared and the menu is rebuilt
 * from CacheManager.posts. Error broadcasts are logged and raise an alert. The receiver is
 * registered in onCreate and must be unregistered in onDestroy.
 */
package br.com.obdavan.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.widget.Button
import android.widget.Toast

import br.com.obdavan.app.data.CacheManager
import br.com.obdavan.app.model.Post

import com.squareup.picasso.Picasso

import timber.log.Timber

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class HomeActivity : BaseNavigationActivity() {

    /**
     * Lazy so the lookup runs only after setContentView in onCreate; reading it earlier finds no
     * view and the non-null cast fails.
     */
    val recyclerView: RecyclerView by lazy { findViewById(R.id.recycler_view) as RecyclerView }
    val quoteButton: Button by lazy { findViewById(R.id.quote_button) as Button }
    val layoutManager: LinearLayoutManager = LinearLayoutManager(this)
    /**
     * Attached to the list only once a broadcast reports loading finished, so the list stays empty
     * until then.
     */
    val adapter: HomeListAdapter = HomeListAdapter()
    lateinit var picasso: Picasso

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false

        picasso = MillsApp.picasso

        supportActionBar?.let { ab ->
            val userCustomView = LayoutInflater.from(this).inflate(R.layout.home_menu, null)
            ab.customView = userCustomView
            // This call replaces all display options, so only the custom view is shown.
            ab.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM)
            // Setting customView has already attached the view, so its parent exists here; the
            // cast requires the action bar to be a Toolbar.
            val actionBarView = userCustomView.parent as Toolbar
            actionBarView.setContentInsetsAbsolute(0,0)
        }

        // Must happen before the adapter creates a highlight row, because onCreateViewHolder uses
        // picasso with !!.
        adapter.picasso = picasso

        val bm = LocalBroadcastManager.getInstance(applicationContext)
        // This receiver replaces the one the base onCreate registered, which is unregistered first.
        bm.unregisterReceiver(receiver)
        // One receiver serves both the loading and the error actions registered below.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent ?: return
                // The extra defaults to false, so a broadcast without it is handled as finished
                // loading.
                val loading = intent.getBooleanExtra(getString(R.string.loading), false)
                Timber.d("%s: loading=%b", intent.action, loading)

                if (!loading) {
                    recyclerView.layoutManager = layoutManager
                    recyclerView.adapter = adapter
                    // Rebinds every row so that rows read the categories now held by CacheManager.
                    adapter.notifyDataSetChanged()
                    progressDialog.dismiss()
                    setProgressBarVisibility(false)
                    // Makes onCreateOptionsMenu run again, which refills the post items from the
                    // now-loaded cache.
                    invalidateOptionsMenu()
                }

                // Checked apart from the loading flag, so an error broadcast without loading=true
                // both ends the progress state and shows the alert.
                if (intent.action == getString(R.string.cache_manager_error)) {
                    val err = intent.getSerializableExtra(getString(R.string.error)) as? Throwable
                    Timber.e(err)
                    showLoadErrorAlert()
                }
            }
        }
        bm.registerReceiver(receiver, IntentFilter(getString(R.string.cache_manager_loading)))
        bm.registerReceiver(receiver, IntentFilter(getString(R.string.cache_manager_error)))

        quoteButton.setOnClickListener { showQuote() }
    }

    override fun onDestroy() {
        super.onDestroy()
        val bm = LocalBroadcastManager.getInstance(applicationContext)
        // Pairs with the registrations in onCreate.
        bm.unregisterReceiver(receiver)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the context with Calligraphy so the screen's text uses its configured fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        menu?.let {
            updateMenuWithPosts(it)

            val searchItem = menu.findItem(R.id.search_input)
            // The menu must hold a search_input item with a SearchView action view; otherwise the
            // non-null cast throws.
            val searchView = searchItem?.actionView as SearchView
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    searchView.clearFocus()
                    Toast.makeText(this@HomeActivity.baseContext, "Search : " + query, Toast.LENGTH_SHORT).show()
                    Timber.d("Search : %s", query)
                    val context = searchView.context
                    // A null query only shows the toast and log line; no results screen is opened.
                    query?.let {
                        val i = Intent(context, SearchResultsActivity::class.java)
                        i.putExtra(context.getString(R.string.query), query)
                        context.startActivity(i)
                    }
                    // Returning true marks the submit as handled, so SearchView skips its default
                    // search action.
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    return true
                }
            })
        }
        return true
    }

    /**
     * Fills the three fixed menu slots from the cached posts; with two posts, item1 and item2 show
     * those titles and item3 stays hidden.
     */
    fun updateMenuWithPosts(menu: Menu) {
        val items = listOf(menu.findItem(R.id.item1),
                menu.findItem(R.id.item2),
                menu.findItem(R.id.item3))
        val posts = CacheManager.posts.take(items.size)
        // Hides every slot first so a slot filled by an earlier call does not keep showing a stale
        // post.
        items.forEach { it.isVisible = false }
        posts.forEachIndexed { i, post ->
            items[i].isVisible = true
            items[i].title = post.title
            items[i].setOnMenuItemClickListener {
                openWebViewActivity(post)
                true
            }
        }
    }

    fun openWebViewActivity(post: Post) {
        // The address is baseUrl's text followed by "/Posts/view/" and the id, so a post with id
        // 42 ends in "/Posts/view/42".
        val url = MillsApp.baseUrl.toString()+"/Posts/view/"+post.id
        val i = Intent(this, WebViewActivity::class.java)
        i.putExtra(getString(R.string.title), post.title)
        i.putExtra(getString(R.string.url), url)
        startActivity(i)
    }
}

package br.com.obdavan.app

import android.app.Activity
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import br.com.obdavan.app.data.CacheManager
import br.com.obdavan.app.model.CacheStatus
import com.sun.net.httpserver.HttpServer
import okhttp3.HttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import rx.functions.Action0
import rx.plugins.RxJavaHooks
import java.io.File
import java.net.BindException
import java.nio.file.Paths
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/** The backend stand-in from stubs/, on the port that MillsApp's base URLs name for this run. */
object Backend {
    val submissions = File(System.getProperty("backend.submissions"))
    var server: HttpServer? = null
    /** RxJava actions scheduled off the main thread (the app's network calls) that have not ended. */
    val pendingCalls = AtomicInteger()
    private var started = false

    fun start() {
        if (started) return
        RxJavaHooks.setOnScheduleAction { action ->
            pendingCalls.incrementAndGet()
            Action0 { try { action.call() } finally { pendingCalls.decrementAndGet() } }
        }
        try {
            server = BackendServer.start(Paths.get(System.getProperty("backend.data")),
                    Integer.getInteger("backend.port"), submissions.toPath())
        } catch (e: BindException) {
            // Already serving, started from another sandbox of this run.
        }
        started = true
    }

    /** The folder of the newest submission, a file a part. */
    fun lastSubmission(): File = submissions.listFiles()!!.maxByOrNull { it.name.substringBefore('_').toInt() }!!
}

/**
 * Runs the main looper, and the clock that delayed messages wait for, until [condition] holds:
 * RxJava calls and Picasso answer on other threads.
 */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Lets the syncs that earlier tests' screens started end, so that none of their broadcasts reaches
 * this test's screens; then empties the cache and drops the receivers those screens left registered.
 */
fun resetCache() {
    waitFor("earlier syncs") { Backend.pendingCalls.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle }
    ReflectionHelpers.setStaticField(LocalBroadcastManager::class.java, "mInstance", null)
    CacheManager.cacheStatus = CacheStatus(0, "")
    CacheManager.categories = listOf()
    CacheManager.products = listOf()
    CacheManager.highlights = listOf()
    CacheManager.posts = listOf()
    CacheManager.locations = listOf()
}

/** Starts the app's launcher screen on an empty cache and waits for its sync to end. */
fun startHome(): HomeActivity {
    Backend.start()
    resetCache()
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    waitFor("the sync") { home.recyclerView.adapter != null }
    return home
}

/** The app's Retrofit for a server on this machine's [port]. */
fun retrofitAt(port: Int) = provideRetrofit(HttpUrl.parse("http://127.0.0.1:$port"), MillsApp.apiClient)

/** The message of the dialog shown last. */
fun alertMessage() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** The row at [position], scrolled into view. */
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    waitFor("row $position") { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The first view of type [cls] in this view's tree. */
fun <T : View> View.find(cls: Class<T>): T? = when {
    cls.isInstance(this) -> cls.cast(this)
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(cls) }
    else -> null
}

/** Starts the activity that [from] asked for last, which must be a [cls]. */
fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

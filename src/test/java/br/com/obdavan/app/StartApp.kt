package br.com.obdavan.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start, no test (mvn -Pstart test runs it alone): the backend stand-in with the sample data,
 * then the app's Application and launcher screen as the host would start them; once the first sync
 * has ended, the home screen is drawn to target/home.png, and both stop.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val home = startHome()
        val highlight = home.recyclerView.getChildViewHolder(home.recyclerView.row(3)) as HighlightListViewHolder
        waitFor("the highlight picture") {
            (highlight.recyclerView.findViewHolderForAdapterPosition(0) as ImageViewHolder).imageView.drawable != null
        }
        // Picasso fades pictures in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val view = home.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home screen written to target/home.png")
        Backend.server?.stop(0)
    }
}

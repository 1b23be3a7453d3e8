/*
 * Runs under Robolectric's native graphics mode, so drawing into the bitmap gives real pixels.
 * Measure and layout must both run before print and draw, because sizes and positions stay zero
 * until then.
 */
package app.ads

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.nativead.NativeAd
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Does the google_mobile_ads plugin's part: hands the factory an ad built from -D properties and
 * the size options, lays the returned view out at that size, prints its views and writes a PNG.
 * Run with `mvn test -Dtest=NativeAdExample -Dratio=1.78 -Dwidth=320 -Dheight=250 ...`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NativeAdExample {

    @Test
    fun show() {
        val context = RuntimeEnvironment.getApplication()
        // Width and height are in dp, and a value that is not a number fails with
        // NumberFormatException.
        val width = System.getProperty("width", "320").toInt()
        val height = System.getProperty("height", "250").toInt()
        // toBoolean is true only for "true" in any letter case, so any other value drops the icon.
        val icon = if (System.getProperty("icon", "true").toBoolean()) NativeAd.Image(ColorDrawable(Color.rgb(30, 136, 229))) else null
        // Unset advertiser, rating and store stay null, so each can be left out from the command
        // line.
        val ad = NativeAd(
            headline = System.getProperty("headline", "Headline"),
            body = System.getProperty("body", ""),
            callToAction = System.getProperty("cta", "Install"),
            icon = icon,
            advertiser = System.getProperty("advertiser"),
            starRating = System.getProperty("rating")?.toDouble(),
            store = System.getProperty("store"),
            mediaContent = MediaContent(System.getProperty("ratio", "1.78").toFloat())
        )

        // The options get dp. Only this test converts to pixels, for measuring and drawing.
        val adView = NativeAdViewFactory(context).createNativeAd(ad, mutableMapOf("width" to width, "height" to height))

        val density = context.resources.displayMetrics.density
        // At density 2, 320 x 250 dp gives 640 x 500 px, and toInt drops any fraction.
        val widthPx = (width * density).toInt()
        val heightPx = (height * density).toInt()
        // EXACTLY forces the root to the requested size, whatever its children ask for.
        adView.measure(View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY))
        adView.layout(0, 0, widthPx, heightPx)
        print(adView, "")

        val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
        adView.draw(Canvas(bitmap))
        // The path is relative to the working directory, and an existing file is overwritten.
        val png = File("target/native-ad.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${png.absolutePath}")
    }

    private fun print(view: View, indent: String) {
        // Views with an id print their resource entry name, and views without one print their
        // class name.
        val name = if (view.id == View.NO_ID) view.javaClass.simpleName else view.resources.getResourceEntryName(view.id)
        val visibility = when (view.visibility) { View.VISIBLE -> "visible"; View.INVISIBLE -> "invisible"; else -> "gone" }
        val text = if (view is TextView) " \"${view.text}\"" else ""
        println("$indent$name $visibility ${view.width}x${view.height}px @${view.left},${view.top}$text")
        // Depth first, with each level indented two more spaces.
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}

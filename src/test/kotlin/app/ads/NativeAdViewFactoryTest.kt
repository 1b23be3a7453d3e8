/*
 * Checks how NativeAdViewFactory lays out an ad for wide, tall and near-square media ratios at
 * given dp sizes, reading back layout params, constraints, visibility, texts and the asset views
 * registered on the NativeAdView. Each test builds ads with ad(), whose defaults fill every asset,
 * turns off one asset at a time and gets a fresh view from create(). Expected sizes are in pixels,
 * so every dp figure doubles, except where a test switches to xxhdpi and they triple. The last
 * test makes sure a missing width, height or media content fails with NullPointerException.
 */
package app.ads

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import br.app.eplaca.R
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// robolectric.properties sets xhdpi, so 1 dp is 2 px.
@RunWith(RobolectricTestRunner::class)
class NativeAdViewFactoryTest {

    /**
     * Constraint fields that are not set read as UNSET, and PARENT_ID marks a constraint to the
     * parent. The tests compare against both.
     */
    private val unset = ConstraintLayout.LayoutParams.UNSET
    private val parent = ConstraintLayout.LayoutParams.PARENT_ID

    private fun ad(
        ratio: Float,
        icon: Boolean = true,
        body: String = "Body",
        advertiser: String? = "Shop",
        rating: Double? = 4.5,
        store: String? = "Play"
    ) = NativeAd("Headline", body, "Install", if (icon) NativeAd.Image(ColorDrawable(Color.BLUE)) else null,
        advertiser, rating, store, MediaContent(ratio))

    /**
     * A new factory for each call, so no state carries over between views.
     */
    private fun create(ad: NativeAd, width: Int, height: Int) = NativeAdViewFactory(RuntimeEnvironment.getApplication())
        .createNativeAd(ad, mutableMapOf("width" to width, "height" to height))

    private fun NativeAdView.view(id: Int): View = findViewById(id)
    /**
     * Pixels, or the MATCH_PARENT and WRAP_CONTENT constants when the view is not sized directly.
     */
    private fun NativeAdView.size(id: Int) = view(id).layoutParams.let { it.width to it.height }
    private fun NativeAdView.constraints(id: Int) = view(id).layoutParams as ConstraintLayout.LayoutParams
    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false.
     */
    private fun NativeAdView.shown(id: Int) = view(id).visibility == View.VISIBLE
    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private fun NativeAdView.text(id: Int) = (view(id) as TextView).text.toString()

    @Test
    fun landscapeAdFitsMediaToWidthAndSpansCallToActionWithRoomToSpare() {
        val ad = ad(2f)
        val adView = create(ad, 320, 300)

        // 320 dp wide at 2:1 gives 320 x 160 dp, that is 640 x 320 px.
        assertEquals(640 to 320, adView.size(R.id.ad_media))
        // The same MediaContent object, not a copy, reaches the media view.
        assertSame(ad.mediaContent, adView.mediaView!!.mediaContent)
        // The advertiser text ends in a middle-dot separator because a rating follows it.
        assertEquals(listOf("Headline", "Body", "Shop \u00B7 ", "4.5", "Install"),
            listOf(R.id.ad_headline, R.id.ad_body, R.id.ad_advertiser, R.id.ad_rating, R.id.ad_call_to_action).map { adView.text(it) })
        // Each registered asset view must be the view with the matching id.
        assertEquals(listOf(R.id.ad_icon, R.id.ad_headline, R.id.ad_body, R.id.ad_advertiser, R.id.ad_rating, R.id.ad_call_to_action),
            with(adView) { listOf(iconView, headlineView, bodyView, advertiserView, starRatingView, callToActionView).map { it!!.id } })
        assertSame(ad, adView.getNativeAd())

        // 48 dp, against the 40 dp in the tighter layout of the next test.
        assertEquals(96 to 96, adView.size(R.id.ad_icon))
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, adView.size(R.id.ad_call_to_action).first)
        val info = adView.constraints(R.id.info_holder)
        // With room to spare, the info block sits above the full-width button instead of sharing
        // its baseline.
        assertEquals(listOf(unset, R.id.ad_call_to_action), listOf(info.baselineToBaseline, info.bottomToTop))
    }

    @Test
    fun landscapeReserveDecidesBodyAndFullWidthCallToAction() {
        // 16:9 at 320 x 250 is clamped to 316 x 178 and reserves -2: no body, compact button.
        var adView = create(ad(16f / 9), 320, 250)
        // 632 x 356 px is the 316 x 178 dp from the comment above.
        assertEquals(632 to 356, adView.size(R.id.ad_media))
        assertNull(adView.bodyView)
        assertEquals(80 to 80, adView.size(R.id.ad_icon))
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, adView.size(R.id.ad_call_to_action).first)

        // 2:1 at 320 x 260 reserves 28: the body shows and the attribution follows it, the button stays.
        adView = create(ad(2f), 320, 260)
        assertEquals(true, adView.shown(R.id.ad_body))
        // The attribution's start is tied to the body's end only while the body shows.
        assertEquals(R.id.ad_body, adView.constraints(R.id.ad_attrib).startToEnd)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, adView.size(R.id.ad_call_to_action).first)

        // Ratio 0 is taken as 16:9; 300 x 300 reserves 60, but an empty body stays hidden.
        adView = create(ad(0f, body = ""), 300, 300)
        // 596 x 336 px is 298 x 168 dp.
        assertEquals(596 to 336, adView.size(R.id.ad_media))
        assertEquals(false, adView.shown(R.id.ad_body))
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, adView.size(R.id.ad_call_to_action).first)
    }

    @Test
    fun landscapeWithoutIconOrStore() {
        val visit = RuntimeEnvironment.getApplication().getColor(R.color.ad_cta_visit)
        fun buttonColor(adView: NativeAdView) = (adView.view(R.id.ad_call_to_action).background as? ColorDrawable)?.color
        // The default ad has a store, so its button must not use the ad_cta_visit colour.
        assertNotEquals(visit, buttonColor(create(ad(2f), 320, 300)))

        val adView = create(ad(2f, icon = false, store = null), 320, 300)
        assertEquals(visit, buttonColor(adView))
        assertEquals(false, adView.shown(R.id.ad_icon))
        assertNull(adView.iconView)
        val info = adView.constraints(R.id.info_holder)
        // Without an icon, the info block is pinned to the parent's top instead of below the icon.
        assertEquals(listOf(parent, unset), listOf(info.topToTop, info.topToBottom))
    }

    @Test
    fun portraitAdFitsMediaToHeightCappedAt45Percent() {
        val ad = ad(0.75f)
        val adView = create(ad, 360, 250)

        // 45% of 360 dp is 162 dp, and at 0.75 that gives 216 dp tall: 324 x 432 px. Fitting the
        // 250 dp height instead would need 187.5 dp of width.
        assertEquals(324 to 432, adView.size(R.id.ad_media))
        assertEquals(listOf("Headline", "Body", "Install"), listOf(R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action).map { adView.text(it) })
        assertEquals(R.id.ad_body, adView.bodyView!!.id)
        assertSame(ad, adView.getNativeAd())
    }

    @Test
    fun portraitWithoutIconOrBody() {
        // Without an icon the body is hidden too, and the headline starts at the parent. 0.5 stays
        // under the cap.
        var adView = create(ad(0.5f, icon = false), 360, 250)
        // 250 dp tall at 0.5 is 125 dp wide, below the 162 dp cap, so the media fills the height:
        // 250 x 500 px.
        assertEquals(250 to 500, adView.size(R.id.ad_media))
        assertNull(adView.bodyView)
        val headline = adView.constraints(R.id.ad_headline)
        assertEquals(listOf(parent, unset), listOf(headline.startToStart, headline.startToEnd))

        adView = create(ad(0.75f, body = ""), 360, 250)
        assertEquals(false, adView.shown(R.id.ad_body))
        assertEquals(R.id.ad_headline, adView.constraints(R.id.ad_attrib).startToEnd)
    }

    @Test
    fun squareAdCapsWidthAt60PercentAndSizesGradients() {
        val ad = ad(1.25f)
        var adView = create(ad, 400, 250)

        // 312 capped to 240, so the preview is 240 x 192 and 58 of the height is left over.
        assertEquals(480 to 384, adView.size(R.id.ad_media))
        // Both gradients span the media's 240 dp width and are 61 dp tall.
        assertEquals(480 to 122, adView.size(R.id.gradient_top))
        assertEquals(480 to 122, adView.size(R.id.gradient_bottom))
        // 58 px is 29 dp at 2 px a dp, half the 58 dp left over, one half above and one below the
        // media.
        assertEquals(58 to 58, adView.constraints(R.id.gradient_top).topMargin to adView.constraints(R.id.gradient_bottom).bottomMargin)
        // The body is as wide as the media.
        assertEquals(480, adView.size(R.id.ad_body).first)
        assertEquals(listOf("Headline", "Body", "Install"), listOf(R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action).map { adView.text(it) })
        assertEquals(true, adView.shown(R.id.ad_call_to_action))
        assertSame(ad, adView.getNativeAd())

        // At 3 px a dp the gradients still move to the centred media's edges, half of 58 dp each.
        RuntimeEnvironment.setQualifiers("xxhdpi")
        adView = create(ad, 400, 250)
        // 29 dp at 3 px a dp is 87 px.
        assertEquals(87 to 87, adView.constraints(R.id.gradient_top).topMargin to adView.constraints(R.id.gradient_bottom).bottomMargin)
    }

    @Test
    fun squareWithoutIconOrBody() {
        // 1:1 at 1000 x 250 fills the height, so the gradients are not moved.
        var adView = create(ad(1f, icon = false), 1000, 250)
        // 250 dp square, under the 60% cap of 600 dp, so the media fills the height.
        assertEquals(500 to 500, adView.size(R.id.ad_media))
        assertEquals(0, adView.constraints(R.id.gradient_top).topMargin)
        assertEquals(listOf(false, false, false), listOf(R.id.ad_icon, R.id.ad_call_to_action, R.id.ad_body).map { adView.shown(it) })

        val info = adView.constraints(R.id.info_holder)
        // 500 px matches the media's width, so the info block overlays the media's end, top and
        // bottom.
        assertEquals(listOf(500, R.id.ad_media_holder, R.id.ad_media_holder, R.id.ad_media_holder, unset),
            listOf(info.width, info.topToTop, info.endToEnd, info.bottomToBottom, info.startToStart))
        assertEquals(R.id.ad_attrib, adView.constraints(R.id.ad_headline).bottomToTop)
        assertEquals(R.id.ad_headline, adView.constraints(R.id.ad_attrib).startToEnd)
        val advertiser = adView.constraints(R.id.ad_advertiser)
        // 8 px is a 4 dp left margin, and the advertiser drops below the attribution instead of
        // following it.
        assertEquals(listOf(R.id.ad_attrib, unset, 8), listOf(advertiser.topToBottom, advertiser.startToEnd, advertiser.leftMargin))
        assertEquals(R.id.ad_advertiser, adView.constraints(R.id.ad_rating).topToBottom)

        adView = create(ad(1.25f, body = ""), 400, 250)
        assertEquals(false, adView.shown(R.id.ad_body))
        assertNull(adView.bodyView)
    }

    @Test
    fun starRatingAndAdvertiserInEachLayout() {
        for (ratio in listOf(2f, 0.75f, 1.25f)) {
            for (rating in listOf(null, 0.0)) {
                // The size is the same for all three ratios, so each ratio picks its own layout at
                // 400 x 250 dp.
                val adView = create(ad(ratio, rating = rating), 400, 250)
                // A zero rating is hidden just like a missing one, star included.
                assertEquals(false, adView.shown(R.id.ad_rating) || adView.shown(R.id.ad_rating_star))
                assertNull(adView.starRatingView)
                // The separator is added only when a rating is shown.
                assertEquals(if (rating == null) "Shop" else "Shop \u00B7 ", adView.text(R.id.ad_advertiser))
            }

            // Without an advertiser the rating moves under the attribution, except in the square.
            val adView = create(ad(ratio, advertiser = null), 400, 250)
            assertEquals(false, adView.shown(R.id.ad_advertiser))
            assertEquals(true, adView.shown(R.id.ad_rating))
            val moved = if (ratio == 1.25f) unset else R.id.ad_attrib
            assertEquals(moved, adView.constraints(R.id.ad_rating).startToStart)
        }
    }

    @Test
    fun missingSizeOrMediaThrows() {
        val factory = NativeAdViewFactory(RuntimeEnvironment.getApplication())
        // Missing width, then missing height, each fails instead of falling back to a default.
        assertThrows(NullPointerException::class.java) { factory.createNativeAd(ad(2f), mutableMapOf("height" to 250)) }
        assertThrows(NullPointerException::class.java) { factory.createNativeAd(ad(2f), mutableMapOf("width" to 320)) }
        val noMedia = NativeAd("Headline", "Body", "Install", null, null, null, null, null)
        // Media content is required even though every other asset here is null.
        assertThrows(NullPointerException::class.java) { factory.createNativeAd(noMedia, mutableMapOf("width" to 320, "height" to 250)) }
    }
}

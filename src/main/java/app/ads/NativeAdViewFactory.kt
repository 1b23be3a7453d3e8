/*
 * Builds a Google Mobile Ads native ad view for the Flutter plugin and picks one of three inflated
 * layouts from the media's aspect ratio. createNativeAd reads the width and height from the custom
 * options and routes the ad by ratio: between 0 and 1 to the portrait builder, from 1 up to 1.4 to
 * the square builder, and every other ratio to the landscape builder. It then binds the ad to the
 * returned view. Each builder treats the width and height as dp and sizes the media view from
 * them. It then fills the headline, icon, body, advertiser, rating and call-to-action views, and
 * changes ConstraintLayout anchors when an asset is missing or space allows. The builders share
 * only the context and dpToPx, and every call inflates a new view tree.
 */
package app.ads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import br.app.eplaca.R
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin

/**
 * The context supplies the layout inflater and the display density used by dpToPx. The factory
 * holds no other state, so one instance can build any number of ad views.
 */
class NativeAdViewFactory(private val context: Context) : GoogleMobileAdsPlugin.NativeAdFactory {

    /**
     * Converts dp to pixels by multiplying by the screen density and truncating toward zero. With
     * density 2.75, 48 dp gives 132 px and 1 dp gives 2 px. Every size computed from the width and
     * height options passes through here, but the few raw margins set further down do not.
     */
    private fun dpToPx(dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

    /**
     * Formato landscape: a mídia ocupa a largura disponível, com a altura limitada
     * à altura total menos 72dp reservados para as informações.
     */
    private fun buildLandscapeAd(
        nativeAd: NativeAd,
        mediaContent: MediaContent,
        width: Int,
        height: Int
    ): NativeAdView {

        // Inflated with no parent, so each call gets its own detached view tree, and the root's
        // XML layout params are not resolved against a container.
        val adView = LayoutInflater.from(context)
            .inflate(R.layout.native_ad_landscape, null) as NativeAdView

        val adMedia = adView.findViewById<MediaView>(R.id.ad_media)

        val adIcon = adView.findViewById<ImageView>(R.id.ad_icon)
        val infoHolder = adView.findViewById<ConstraintLayout>(R.id.info_holder)

        val adHeadline = adView.findViewById<TextView>(R.id.ad_headline)
        val adBody = adView.findViewById<TextView>(R.id.ad_body)

        val adAttrib = adView.findViewById<TextView>(R.id.ad_attrib)

        val adAdvertiser = adView.findViewById<TextView>(R.id.ad_advertiser)
        val adStarRating = adView.findViewById<TextView>(R.id.ad_rating)
        val adStarRatingStar = adView.findViewById<ImageView>(R.id.ad_rating_star)

        val adCallToAction = adView.findViewById<Button>(R.id.ad_call_to_action)

        // sem proporção válida, assume 16:9
        val aspectRatio = if (mediaContent.aspectRatio > 0.0) mediaContent.aspectRatio.toDouble() else 16.0 / 9.0
        // The media height is what fills the full width at the chosen ratio. For width 300 and
        // ratio 2.0 it is 150.
        var adMediaHeight = (width / aspectRatio).toInt()
        var adMediaWidth: Int

        // 72 is the height kept for the icon, text and button rows, in the same dp units as the
        // height option.
        val adHeightDelta = 72
        val availableHeight = height - adHeightDelta
        // This is computed from the unclamped media height. When the media is clamped below, the
        // value turns negative and both the body and the stacked-button layout stay off.
        // Continuing the example with height 250, available is 178 and reserved is 28. That is
        // enough for the body threshold of 20 but not for the stacked threshold of 40.
        val reservedHeight = availableHeight - adMediaHeight

        // When the media would overflow, its height is cut to the available height and its width
        // shrinks to keep the ratio. With width 300, ratio 2.0 and height 200, available is 128
        // and the media becomes 256 by 128.
        if (adMediaHeight > availableHeight) {
            adMediaHeight = availableHeight
            adMediaWidth = (adMediaHeight * aspectRatio).toInt()
        }
        else {
            // The width is recomputed from the truncated height rather than reused, so it can come
            // out slightly below the width option but not above it.
            adMediaWidth = (adMediaHeight * aspectRatio).toInt()
        }

        // mídia

        adMedia.mediaContent = mediaContent

        // The cast requires the media view's parent in this layout to be a RelativeLayout. The dp
        // sizes computed above become pixels here.
        val mediaLp = adMedia.layoutParams as RelativeLayout.LayoutParams
        mediaLp.width = dpToPx(adMediaWidth)
        mediaLp.height = dpToPx(adMediaHeight)
        adMedia.layoutParams = mediaLp

        // Each asset view is registered on the NativeAdView here and in the steps below.
        // createNativeAd calls setNativeAd only after this method returns, so every registration
        // is already in place.
        adView.mediaView = adMedia

        var lp: ConstraintLayout.LayoutParams

        // ícone

        if (nativeAd.icon == null) {
            adIcon.visibility = View.GONE

            // With the icon gone, the info holder's top is pinned to the parent and its
            // top-to-bottom anchor is cleared, so its vertical position no longer depends on the
            // hidden view.
            val infoHolderLayoutParams = infoHolder.layoutParams as ConstraintLayout.LayoutParams
            infoHolderLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            infoHolderLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            infoHolder.layoutParams = infoHolderLayoutParams
        }
        else {
            // The non-null assertion relies on the check above. The icon view is registered only
            // when it shows an image.
            adIcon.setImageDrawable(nativeAd.icon!!.drawable)
            adView.iconView = adIcon
        }

        // cabeçalho

        adHeadline.text = nativeAd.headline
        // The headline is always filled and registered, whatever space remains.
        adView.headlineView = adHeadline

        // corpo

        if (reservedHeight >= 20) {
            // The body needs at least 20 units of spare height and text that differs from the
            // empty string. Otherwise the body view is not filled, not made visible and not
            // registered.
            if (nativeAd.body != "") {
                // With a body present, the headline shrinks to 14, which is in scaled pixels, the
                // TextView default unit.
                adHeadline.textSize = 14f

                adBody.text = nativeAd.body
                adBody.visibility = View.VISIBLE
                adView.bodyView = adBody

                // The attribution label is re-anchored to start at the body's end.
                lp = adAttrib.layoutParams as ConstraintLayout.LayoutParams
                lp.startToEnd = adBody.id
                adAttrib.layoutParams = lp
            }
        }

        // anunciante

        if (nativeAd.advertiser == null) {
            adAdvertiser.visibility = View.GONE
        }
        else {
            // The middle-dot separator is appended whenever a rating value exists, so the
            // advertiser reads as a prefix to the rating.
            if (nativeAd.starRating != null) {
                adAdvertiser.text = "${nativeAd.advertiser} \u00B7 "
            } else {
                adAdvertiser.text = nativeAd.advertiser
            }

            adView.advertiserView = adAdvertiser
        }

        // classificação por estrela

        if ((nativeAd.starRating == null) || (nativeAd.starRating!! <= 0)) {
            // A null or non-positive rating hides both the number and its star image and leaves
            // the rating view unregistered.
            adStarRating.visibility = View.GONE
            adStarRatingStar.visibility = View.GONE
        } else {
            // Shows the rating as its Double string, for example 4.5.
            adStarRating.text = nativeAd.starRating.toString()
            adView.starRatingView = adStarRating

            // With no advertiser to follow, the rating's top and bottom both attach to the
            // attribution's bottom edge and its start to the attribution's start.
            if (nativeAd.advertiser == null) {
                lp = adStarRating.layoutParams as ConstraintLayout.LayoutParams
                lp.topToBottom = adAttrib.id
                lp.startToStart = adAttrib.id
                lp.bottomToBottom = adAttrib.id

                adStarRating.layoutParams = lp
            }
        }

        // botão de ação

        adCallToAction.text = nativeAd.callToAction
        adView.callToActionView = adCallToAction

        // Ads with no store value get the ad_cta_visit background colour instead of the layout's
        // default.
        if (nativeAd.store == null) {
            adCallToAction.setBackgroundColor(adView.resources.getColor(R.color.ad_cta_visit))
        }

        // com bastante espaço sobrando, o botão de ação ocupa toda a largura embaixo
        // e o ícone e as informações ficam acima dele
        if (reservedHeight >= 40) {
            // In the stacked layout the icon grows to 48 by 48 dp and sits directly above the
            // button, with its bottom-to-bottom anchor released.
            if (nativeAd.icon != null) {
                lp = adIcon.layoutParams as ConstraintLayout.LayoutParams
                lp.apply {
                    this.width = dpToPx(48)
                    this.height = dpToPx(48)

                    bottomToTop = adCallToAction.id
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                }

                adIcon.layoutParams = lp
            }

            lp = adCallToAction.layoutParams as ConstraintLayout.LayoutParams

            // The button spans the parent's full width and is pinned to the parent's top, end and
            // bottom, with its start-to-end anchor cleared.
            lp.apply {
                this.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                startToEnd = ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }

            adCallToAction.layoutParams = lp

            // These margins are raw pixels and do not go through dpToPx. The cast reads back the
            // same params object just assigned, since ConstraintLayout params extend
            // MarginLayoutParams.
            val marginParams = (adCallToAction.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = 1
                bottomMargin = 1
            }

            adCallToAction.layoutParams = marginParams

            // The info holder drops its baseline alignment, ends at the parent's end and sits
            // above the full-width button.
            lp = infoHolder.layoutParams as ConstraintLayout.LayoutParams
            lp.apply {
                baselineToBaseline = ConstraintLayout.LayoutParams.UNSET
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = adCallToAction.id
            }

            infoHolder.layoutParams = lp

        }

        // The view is returned unbound; createNativeAd attaches the ad to it.
        return adView
    }

    /**
     * Formato portrait: a mídia ocupa a altura disponível, com a largura limitada
     * a 45% da largura total.
     */
    private fun buildPortraitAd(
        nativeAd: NativeAd,
        mediaContent: MediaContent,
        width: Int,
        height: Int
    ): NativeAdView {

        val adView = LayoutInflater.from(context)
            .inflate(R.layout.native_ad_portrait, null) as NativeAdView

        val adMedia = adView.findViewById<MediaView>(R.id.ad_media)

        val infoHolder = adView.findViewById<ConstraintLayout>(R.id.info_holder)

        val adIcon = adView.findViewById<ImageView>(R.id.ad_icon)

        val adHeadline = adView.findViewById<TextView>(R.id.ad_headline)
        val adBody = adView.findViewById<TextView>(R.id.ad_body)

        val adAttrib = adView.findViewById<TextView>(R.id.ad_attrib)

        val adAdvertiser = adView.findViewById<TextView>(R.id.ad_advertiser)
        val adStarRating = adView.findViewById<TextView>(R.id.ad_rating)
        val adStarRatingStar = adView.findViewById<ImageView>(R.id.ad_rating_star)

        val adCallToAction = adView.findViewById<Button>(R.id.ad_call_to_action)

        // The media first takes the full height and a width from the ratio, then the width is
        // capped at 45% of the width option. With height 250, ratio 0.8 and width 320, the ratio
        // gives 200, which exceeds 144, so the width becomes 144.
        val adMediaHeight = height
        var adMediaWidth = (adMediaHeight * mediaContent.aspectRatio).toInt()
        val adMediaMaxWidth = width * .45

        if (adMediaWidth > adMediaMaxWidth) adMediaWidth = adMediaMaxWidth.toInt()

        // The preview height is derived back from the capped width, so it stays within the height
        // option. Continuing the example, it is 180. The dispatcher sends only ratios between 0
        // and 1 here, so this never divides by zero.
        val adMediaPreviewHeight = (adMediaWidth / mediaContent.aspectRatio).toInt()

        // noIcon controls the headline anchor and the body visibility below, not just the icon.
        val noIcon = (nativeAd.icon == null)

        // *******************************
        // mídia
        // *******************************

        adMedia.mediaContent = mediaContent

        val mediaLp = adMedia.layoutParams as RelativeLayout.LayoutParams
        mediaLp.width = dpToPx(adMediaWidth)
        mediaLp.height = dpToPx(adMediaPreviewHeight)
        adMedia.layoutParams = mediaLp

        adView.mediaView = adMedia

        var lp: ConstraintLayout.LayoutParams

        // *******************************
        // ícone
        // *******************************

        if (noIcon) {
            adIcon.visibility = View.GONE
        }
        else {
            adIcon.setImageDrawable(nativeAd.icon!!.drawable)
            adView.iconView = adIcon
        }

        // *******************************
        // cabeçalho
        // *******************************

        adHeadline.text = nativeAd.headline

        // Without an icon, the headline starts at the parent's start instead of after the icon.
        if (noIcon) {
            lp = adHeadline.layoutParams as ConstraintLayout.LayoutParams
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            lp.startToEnd = ConstraintLayout.LayoutParams.UNSET

            adHeadline.layoutParams = lp
        }

        // The headline is registered after its anchors are final.
        adView.headlineView = adHeadline

        // *******************************
        // corpo
        // *******************************

        val noBody = (nativeAd.body == "")

        // Body text shows only when both the icon and the body exist. Without an icon, the body is
        // hidden even when it has text.
        if (noIcon || noBody) {
            adBody.visibility = View.GONE
        }
        else {
            adBody.text = nativeAd.body
            adView.bodyView = adBody
        }

        // With no body, the attribution starts at the headline's end. This runs whether or not the
        // icon is present.
        if (noBody) {
            lp = adAttrib.layoutParams as ConstraintLayout.LayoutParams
            lp.startToEnd = adHeadline.id
            adAttrib.layoutParams = lp
        }

        // *******************************
        // anunciante
        // *******************************

        if (nativeAd.advertiser == null) {
            adAdvertiser.visibility = View.GONE
        }
        else {
            if (nativeAd.starRating != null) {
                adAdvertiser.text = "${nativeAd.advertiser} \u00B7 "
            } else {
                adAdvertiser.text = nativeAd.advertiser
            }

            adView.advertiserView = adAdvertiser
        }

        // *******************************
        // classificação por estrela
        // *******************************

        if ((nativeAd.starRating == null) || (nativeAd.starRating!! <= 0)) {
            adStarRating.visibility = View.GONE
            adStarRatingStar.visibility = View.GONE
        }
        else {
            adStarRating.text = nativeAd.starRating.toString()

            // Without an advertiser, the rating attaches to the attribution's bottom edge and
            // start, the same way as in the landscape builder.
            if (nativeAd.advertiser == null) {
                lp = adStarRating.layoutParams as ConstraintLayout.LayoutParams
                lp.topToBottom = adAttrib.id
                lp.startToStart = adAttrib.id
                lp.bottomToBottom = adAttrib.id

                adStarRating.layoutParams = lp
            }

            adView.starRatingView = adStarRating
        }

        // *******************************
        // botão de ação
        // *******************************

        adCallToAction.text = nativeAd.callToAction
        // In this format the button keeps its layout's colour and placement.
        adView.callToActionView = adCallToAction

        return adView
    }

    /**
     * Formato quadrado: a mídia ocupa a altura disponível, com a largura limitada
     * a 60% da largura total, e os gradientes acompanham a área da mídia.
     * Sem ícone, as informações ficam sobre a mídia e o botão de ação fica oculto.
     */
    private fun buildSquareAd(
        nativeAd: NativeAd,
        mediaContent: MediaContent,
        width: Int,
        height: Int
    ): NativeAdView {

        val adView = LayoutInflater.from(context)
            .inflate(R.layout.native_ad_square, null) as NativeAdView

        val adMedia = adView.findViewById<MediaView>(R.id.ad_media)
        val mediaHolder = adView.findViewById<RelativeLayout>(R.id.ad_media_holder)

        val gradientTop = adView.findViewById<ImageView>(R.id.gradient_top)
        val gradientBottom = adView.findViewById<ImageView>(R.id.gradient_bottom)

        val infoHolder = adView.findViewById<ConstraintLayout>(R.id.info_holder)

        val adIcon = adView.findViewById<ImageView>(R.id.ad_icon)

        val adHeadline = adView.findViewById<TextView>(R.id.ad_headline)
        val adBody = adView.findViewById<TextView>(R.id.ad_body)

        val adAttrib = adView.findViewById<TextView>(R.id.ad_attrib)

        val adAdvertiser = adView.findViewById<TextView>(R.id.ad_advertiser)
        val adStarRating = adView.findViewById<TextView>(R.id.ad_rating)
        val adStarRatingStar = adView.findViewById<ImageView>(R.id.ad_rating_star)

        val adCallToAction = adView.findViewById<Button>(R.id.ad_call_to_action)

        // Uses the same sizing as portrait, but the cap is 60%. With height 200, ratio 1.2 and
        // width 360, the ratio gives 240, which exceeds 216, so the width becomes 216 and the
        // preview height 180.
        val adMediaHeight = height
        var adMediaWidth = (adMediaHeight * mediaContent.aspectRatio).toInt()
        val adMediaMaxWidth = width * .6

        if (adMediaWidth > adMediaMaxWidth) adMediaWidth = adMediaMaxWidth.toInt()

        // Ratios reaching here are between 1 and 1.4, and the width never exceeds height times
        // ratio, so the preview height never exceeds the height option.
        val adMediaPreviewHeight = (adMediaWidth / mediaContent.aspectRatio).toInt()

        val noIcon = (nativeAd.icon == null)

        // *******************************
        // mídia
        // *******************************

        adMedia.mediaContent = mediaContent

        val mediaLp = adMedia.layoutParams as RelativeLayout.LayoutParams
        mediaLp.width = dpToPx(adMediaWidth)
        mediaLp.height = dpToPx(adMediaPreviewHeight)
        adMedia.layoutParams = mediaLp

        adView.mediaView = adMedia

        var lp: ConstraintLayout.LayoutParams

        // *******************************
        // ícone
        // *******************************

        if (noIcon) {
            // Without an icon, the info block becomes an overlay. The button is hidden, and the
            // info holder is sized to the media width and anchored to the media holder's top, end
            // and bottom, with its start anchor cleared.
            adIcon.visibility = View.GONE
            adCallToAction.visibility = View.GONE

            lp = infoHolder.layoutParams as ConstraintLayout.LayoutParams
            lp.apply {
                this.width = dpToPx(adMediaWidth)
                topToTop = mediaHolder.id
                endToEnd = mediaHolder.id
                startToStart = ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = mediaHolder.id
            }

            infoHolder.layoutParams = lp
        }
        else {
            adIcon.setImageDrawable(nativeAd.icon!!.drawable)
            adView.iconView = adIcon
        }

        // *******************************
        // cabeçalho
        // *******************************

        adHeadline.text = nativeAd.headline

        // In the overlay, the headline drops its start-to-end anchor and sits above the
        // attribution.
        if (noIcon) {
            lp = adHeadline.layoutParams as ConstraintLayout.LayoutParams
            lp.startToEnd = ConstraintLayout.LayoutParams.UNSET
            lp.bottomToTop = adAttrib.id

            adHeadline.layoutParams = lp
        }

        adView.headlineView = adHeadline

        // *******************************
        // corpo
        // *******************************

        val noBody = (nativeAd.body == "")

        // As in portrait, the body shows only when both the icon and the body text are present.
        if (noIcon || noBody) {
            adBody.visibility = View.GONE
        }
        else {
            adBody.text = nativeAd.body

            // The body width matches the media width, converted to pixels.
            lp = adBody.layoutParams as ConstraintLayout.LayoutParams
            lp.width = dpToPx(adMediaWidth)
            adBody.layoutParams = lp


            adView.bodyView = adBody
        }

        // Here the attribution follows the headline's end only in the overlay case. In portrait it
        // depends on the body instead.
        if (noIcon) {
            lp = adAttrib.layoutParams as ConstraintLayout.LayoutParams
            lp.startToEnd = adHeadline.id
            adAttrib.layoutParams = lp
        }

        // *******************************
        // anunciante
        // *******************************

        if (nativeAd.advertiser == null) {
            adAdvertiser.visibility = View.GONE
        }
        else {
            if (nativeAd.starRating != null) {
                adAdvertiser.text = "${nativeAd.advertiser} \u00B7 "
            } else {
                adAdvertiser.text = nativeAd.advertiser
            }

            // In the overlay, the advertiser drops under the attribution, with no start-to-end
            // anchor. Margins 0 and 8 are raw pixels.
            if (noIcon) {
                lp = adAdvertiser.layoutParams as ConstraintLayout.LayoutParams
                lp.topToBottom = adAttrib.id
                lp.startToStart = adAttrib.id
                lp.bottomToBottom = adAttrib.id
                lp.startToEnd = ConstraintLayout.LayoutParams.UNSET

                adAdvertiser.layoutParams = lp

                adAdvertiser.layoutParams = (adAdvertiser.layoutParams as ViewGroup.MarginLayoutParams)
                    .apply {
                        topMargin = 0
                        leftMargin = 8
                    }
            }

            adView.advertiserView = adAdvertiser
        }

        // *******************************
        // classificação por estrela
        // *******************************

        if ((nativeAd.starRating == null) || (nativeAd.starRating!! <= 0)) {
            adStarRating.visibility = View.GONE
            adStarRatingStar.visibility = View.GONE
        }
        else {
            adStarRating.text = nativeAd.starRating.toString()

            // The rating is re-anchored only in the overlay when an advertiser exists. There its
            // top and bottom attach to the advertiser's bottom edge and its start to the
            // advertiser's start; otherwise it keeps its layout position.
            if (noIcon && (nativeAd.advertiser != null)) {
                lp = adStarRating.layoutParams as ConstraintLayout.LayoutParams
                lp.topToBottom = adAdvertiser.id
                lp.startToStart = adAdvertiser.id
                lp.bottomToBottom = adAdvertiser.id

                adStarRating.layoutParams = lp
            }

            adView.starRatingView = adStarRating
        }

        // *******************************
        // botão de ação
        // *******************************

        adCallToAction.text = nativeAd.callToAction
        // Hidden in the overlay, but its text is still set and it is still registered as the
        // call-to-action view.
        if (noIcon) adCallToAction.visibility = View.GONE

        adView.callToActionView = adCallToAction

        // *******************************
        // ajustes de tamanho e gradiente
        // *******************************

        // espaço final sobrando na altura
        val adHeightDelta = height - adMediaPreviewHeight

        // 32% da altura do video para os gradientes
        val adGradientHeight = dpToPx((adMediaPreviewHeight * .32).toInt())

        // só entra se tiver algum espaço sobrando na altura; a mídia fica centralizada, então
        // cada gradiente desce (ou sobe) metade dele
        if (adHeightDelta > 0) {
            // Each margin is half the spare height, halved after conversion to pixels. In the
            // example, 200 minus 180 leaves 20, and with density 2 that gives 20 px per margin.
            // When the media fills the full height, no margin is set.
            gradientTop.layoutParams = (gradientTop.layoutParams as ViewGroup.MarginLayoutParams)
                .apply {
                    topMargin = dpToPx(adHeightDelta) / 2
                }

            gradientBottom.layoutParams = (gradientBottom.layoutParams as ViewGroup.MarginLayoutParams)
                .apply {
                    bottomMargin = dpToPx(adHeightDelta) / 2
                }
        }

        // The gradients match the media width and get 32% of the preview height. In the example,
        // 180 times .32 is 57.6, truncated to 57 before conversion. This cast reads the same
        // params object whose margins were just set, so those margins are kept.
        lp = gradientTop.layoutParams as ConstraintLayout.LayoutParams
        lp.width = dpToPx(adMediaWidth)
        lp.height = adGradientHeight

        gradientTop.layoutParams = lp

        lp = gradientBottom.layoutParams as ConstraintLayout.LayoutParams
        lp.width = dpToPx(adMediaWidth)
        lp.height = adGradientHeight

        gradientBottom.layoutParams = lp

        return adView
    }

    /**
     * Dispatches on the media aspect ratio. A ratio of exactly 1 goes to the square layout. A
     * ratio of 1.4 or more, or one of 0 or less, goes to the landscape layout, which substitutes
     * 16:9 for non-positive ratios.
     */
    override fun createNativeAd(
        nativeAd: NativeAd,
        customOptions: MutableMap<String, Any>?
    ): NativeAdView {

        // The media content and both size options are asserted non-null. A missing value or a
        // non-Int entry throws here, before any view is built.
        val mediaContent = nativeAd.mediaContent!!

        // Width and height are read as dp values and passed unchanged to the chosen builder.
        val width = customOptions!!["width"]!! as Int
        val height = customOptions["height"]!! as Int


        val adView: NativeAdView

        when {
            (mediaContent.aspectRatio > 0) && (mediaContent.aspectRatio < 1) -> {
                adView = buildPortraitAd(nativeAd, mediaContent, width, height)
            }
            (mediaContent.aspectRatio >= 1) && (mediaContent.aspectRatio < 1.4) -> {
                adView = buildSquareAd(nativeAd, mediaContent, width, height)
            }
            else -> {
                adView = buildLandscapeAd(nativeAd, mediaContent, width, height)
            }
        }

        // Binding happens only after the builder has registered every asset view on this
        // NativeAdView.
        adView.setNativeAd(nativeAd)

        return adView
    }
}

// Stand-in for the Google Mobile Ads SDK's NativeAdView, which can't be had here: a FrameLayout
// root that holds the registered asset views and the ad handed to it.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var mediaView: MediaView? = null
    var iconView: View? = null
    var headlineView: View? = null
    var bodyView: View? = null
    var advertiserView: View? = null
    var starRatingView: View? = null
    var callToActionView: View? = null

    private var ad: NativeAd? = null

    /**
     * Only stores the ad, unlike the SDK, which also wires the asset views for clicks.
     */
    fun setNativeAd(nativeAd: NativeAd) {
        ad = nativeAd
    }

    fun getNativeAd(): NativeAd? = ad
}

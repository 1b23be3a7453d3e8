// Stand-in for the Google Mobile Ads SDK's NativeAd, which can't be had here: a loaded ad's assets,
// given by whoever supplies the ad.
package com.google.android.gms.ads.nativead

import android.graphics.drawable.Drawable
import com.google.android.gms.ads.MediaContent

/**
 * Built directly here, unlike the SDK's abstract NativeAd.
 */
class NativeAd(
    val headline: String?,
    val body: String?,
    val callToAction: String?,
    val icon: Image?,
    val advertiser: String?,
    val starRating: Double?,
    val store: String?,
    val mediaContent: MediaContent?
) {
    class Image(val drawable: Drawable?)
}

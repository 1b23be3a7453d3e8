// Stand-in for the google_mobile_ads Flutter plugin, which can't run here: only the factory
// interface through which the plugin asks the app for a native ad's view.
package io.flutter.plugins.googlemobileads

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Empty apart from the factory interface, unlike the real plugin class.
 */
class GoogleMobileAdsPlugin {
    interface NativeAdFactory {
        fun createNativeAd(nativeAd: NativeAd, customOptions: MutableMap<String, Any>?): NativeAdView
    }
}

// Stand-in for the Google Mobile Ads SDK's MediaContent, which can't be had here: the media's
// aspect ratio, the one member the factory reads.
package com.google.android.gms.ads

/**
 * Unlike the SDK's MediaContent interface, this stub is built directly from a ratio.
 */
class MediaContent(val aspectRatio: Float)

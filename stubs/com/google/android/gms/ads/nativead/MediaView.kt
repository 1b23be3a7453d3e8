// Stand-in for the Google Mobile Ads SDK's MediaView, which can't be had here: a FrameLayout that
// keeps the media content it is given and shows a grey box in its place.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.MediaContent

class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Only stored here, unlike the SDK's MediaView, which also displays the content.
     */
    var mediaContent: MediaContent? = null

    init {
        setBackgroundColor(Color.LTGRAY)
    }
}

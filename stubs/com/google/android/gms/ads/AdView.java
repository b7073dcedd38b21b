// Stand-in for Google Mobile Ads' banner view (the ads SDK is not served here): a plain grey band
// that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Loads nothing, unlike the real banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}

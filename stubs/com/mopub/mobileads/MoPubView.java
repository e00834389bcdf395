// Stand-in for the MoPub ad SDK's banner view (an ad service, not rebuilt): an empty FrameLayout
// that takes an ad unit id and shows no ad, so like a real banner with no ad it takes no room.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    private String adUnitId;

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
    }
}

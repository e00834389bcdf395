// Stand-in for the Google Maps v1 add-on (a host library and renderer, not rebuilt): the
// Activity base class that map screens extend.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}

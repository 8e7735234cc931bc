// Stand-in for the Facebook Audience Network SDK (not served by any registry): the AdChoices mark,
// empty because no ad fills it.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}

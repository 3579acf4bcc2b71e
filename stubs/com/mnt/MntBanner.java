// Stand-in for the Mnt (Batmobi) ad SDK (com.mnt): loaded banner whose view is a text showing the placement id.
package com.mnt;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class MntBanner {
    private final Context context;
    private final String placementId;
    private TextView view;

    MntBanner(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public View getView() {
        if (view == null) {
            view = new TextView(context);
            view.setText(placementId);
        }
        return view;
    }
}

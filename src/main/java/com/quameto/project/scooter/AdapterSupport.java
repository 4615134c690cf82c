package com.quameto.project.scooter;

import android.content.Context;

/**
 * Support rows: 0 sid, 1 subject, 4 image, shown as the promotion rows are.
 */
public class AdapterSupport extends AdapterPromotion {

    public AdapterSupport(Context context) {
        super(context);
    }
}

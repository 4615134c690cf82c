/*
 * Draws one subject-and-image row; AdapterSupport reuses it unchanged for support rows, so any
 * change here shows in both lists.
 */
package com.quameto.project.scooter;

import android.content.Context;
import android.view.View;

/**
 * Promotion rows: 0 pmid, 1 subject, 4 image.
 */
public class AdapterPromotion extends RowAdapter {

    public AdapterPromotion(Context context) {
        super(context, R.layout.row_subject);
    }

    @Override
    void show(View view, String[] data) {
        setText(view, R.id.textView1, data[1]);
        showImage(view, data[4], "banner");
    }
}

/*
 * Draws one news row as its subject and image only, in the row_subject layout that promotion rows
 * also use.
 */
package com.quameto.project.scooter;

import android.content.Context;
import android.view.View;

/**
 * News rows: 0 nis, 1 subject, 2 detail, 3 video, 4 image.
 */
public class AdapterNew extends RowAdapter {

    public AdapterNew(Context context) {
        super(context, R.layout.row_subject);
    }

    @Override
    void show(View view, String[] data) {
        setText(view, R.id.textView1, data[1]);
        showImage(view, data[4], "news");
    }
}

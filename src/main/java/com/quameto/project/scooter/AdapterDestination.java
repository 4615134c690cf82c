/*
 * Draws one destination row as name, type and a 130-pixel cropped image, through RowAdapter's
 * setText and showImage.
 */
package com.quameto.project.scooter;

import android.content.Context;
import android.view.View;

/**
 * Destination rows: 0 place_id, 1 place_name, 2 place_type_name, 3 place_image_1.
 */
public class AdapterDestination extends RowAdapter {

    public AdapterDestination(Context context) {
        super(context, R.layout.row_destination);
    }

    @Override
    void show(View view, String[] data) {
        setText(view, R.id.textView1, data[1]);
        setText(view, R.id.textView2, data[2]);
        // A bare file name is loaded from assets/banner and a value with "://" is loaded as given;
        // a failed load shows default_img.
        showImage(view, data[3], "banner");
    }
}

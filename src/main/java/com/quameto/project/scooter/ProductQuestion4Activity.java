/*
 * Three click handlers each build a new AlertDialog with the same message, icon and OK button, and
 * show one shared ImageView as its custom view. Confirming any of these dialogs starts
 * ProductSumActivity and finishes this activity. The handlers differ only in which button fires
 * them, so a change to one must be copied to the other two.
 */
package com.quameto.project.scooter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Answer screen with three choices. Every button shows the same dialog, and confirming it opens
 * the summary screen and closes this one.
 */
public class ProductQuestion4Activity extends AppCompatActivity {

    private Button button1,button2,button3;

    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_question4_layout);

        // Permits every operation on the current thread under StrictMode, so main-thread work here
        // raises no policy violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);


        // A single ImageView is built once and reused as the custom view of every dialog below. A
        // View can have only one parent at a time, so each dialog first takes it from the last one.
        image = new ImageView(this);
        image.setImageResource(R.drawable.checked64);

        button1.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {




                // A fresh dialog is built on every tap. create() only builds it, and it appears
                // when show() is called at the end of the handler.
                AlertDialog alertDialog = new AlertDialog.Builder(ProductQuestion4Activity.this).create();
                alertDialog.setMessage("คำตอบถูกต้อง");
                // Resources.getDrawable(int) resolves the icon without a theme.
                alertDialog.setIcon(getResources().getDrawable(R.drawable.cash));
                // A standard AlertDialog closes itself after a button click, so this listener only
                // has to switch screens.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"ตกลง",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // This ends the activity, not just the dialog, so leaving the
                                // summary goes back to the previous screen.
                                startActivity(new Intent(ProductQuestion4Activity.this, ProductSumActivity.class));
                                finish();

                            }
                        });

                // On the first tap getParent() is null and nothing is removed. On later taps the
                // image still belongs to the previous dialog's layout, and setView without this
                // removal would throw IllegalStateException for a child that already has a parent.
                if (image.getParent() != null) ((ViewGroup) image.getParent()).removeView(image);
                alertDialog.setView(image);
                alertDialog.show();


            }
        });

        button2.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {




                AlertDialog alertDialog = new AlertDialog.Builder(ProductQuestion4Activity.this).create();
                alertDialog.setMessage("คำตอบถูกต้อง");
                alertDialog.setIcon(getResources().getDrawable(R.drawable.cash));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"ตกลง",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(ProductQuestion4Activity.this, ProductSumActivity.class));
                                finish();

                            }
                        });

                if (image.getParent() != null) ((ViewGroup) image.getParent()).removeView(image);
                alertDialog.setView(image);
                alertDialog.show();


            }
        });


        // This handler matches the first two exactly, so every answer leads to the same dialog and
        // the same summary screen.
        button3.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {




                AlertDialog alertDialog = new AlertDialog.Builder(ProductQuestion4Activity.this).create();
                alertDialog.setMessage("คำตอบถูกต้อง");
                alertDialog.setIcon(getResources().getDrawable(R.drawable.cash));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"ตกลง",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(ProductQuestion4Activity.this, ProductSumActivity.class));
                                finish();

                            }
                        });

                if (image.getParent() != null) ((ViewGroup) image.getParent()).removeView(image);
                alertDialog.setView(image);
                alertDialog.show();


            }
        });


    }

    /**
     * Back closes this screen directly, without calling super.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}

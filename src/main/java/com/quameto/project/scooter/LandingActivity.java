/*
 * Hosts every section of the app in the single R.id.container view and switches between them from
 * the options menu. onCreate puts the home section in place. Each handled menu id builds a new
 * fragment and hands it to showFragment, which swaps it in. Because every swap makes a new
 * instance, a section loads its data again each time it is picked.
 */
package com.quameto.project.scooter;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Main screen opened by SplashActivity. It shows HomeFirstFragment first, and each entry of the
 * options menu replaces the shown section with its fragment.
 */
public class LandingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        getSupportActionBar().setTitle("Pai-Kan");
        // On a recreation such as a rotation, the fragment manager restores the section that was
        // showing. Skipping the home fragment here keeps that section instead of sending the user
        // back home.
        if (savedInstanceState == null) {
            showFragment(new HomeFirstFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_landing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A handled id returns true to consume the event, and any other id, such as the home-as-up
        // item, falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_home: showFragment(new HomeFirstFragment()); return true;
            case R.id.menu_how_to: showFragment(new OneFragment()); return true;
            case R.id.menu_destination: showFragment(new DestinationListFragment()); return true;
            case R.id.menu_booking: showFragment(new BookingListFragment()); return true;
            case R.id.menu_booking_confirm: showFragment(new BookingListConfirmFragment()); return true;
            case R.id.menu_booking_going: showFragment(new BookingListGoingFragment()); return true;
            case R.id.menu_booking_req_confirm: showFragment(new BookingListReqConfirmFragment()); return true;
            case R.id.menu_booking_return_complete: showFragment(new BookingListReturnCompleteFragment()); return true;
            case R.id.menu_booking_history: showFragment(new BookingListHistoryFragment()); return true;
            case R.id.menu_booking_stamp: showFragment(new BookingListStampFragment()); return true;
            case R.id.menu_product: showFragment(new ProductFragment()); return true;
            case R.id.menu_buy_now: showFragment(new BuyNowFragment()); return true;
            case R.id.menu_invest: showFragment(new InvestFragment()); return true;
            case R.id.menu_news: showFragment(new NewsFragment()); return true;
            case R.id.menu_promotion: showFragment(new PromotionFragment()); return true;
            case R.id.menu_support: showFragment(new SupportFragment()); return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showFragment(Fragment fragment) {
        // replace removes whichever fragment holds the container, so only one section shows at a
        // time. No back-stack entry is added, so Back leaves the activity instead of returning to
        // the previous section. These are framework android.app fragments, so every section class
        // must extend that type.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}

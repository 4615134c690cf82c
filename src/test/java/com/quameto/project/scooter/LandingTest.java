/*
 * Checks the app's entry path and navigation: the splash screen hands over to LandingActivity
 * after four seconds and then finishes, and the landing screen starts with the home section under
 * its title. A table of menu ids is then clicked in order, and each click must put its section's
 * fragment into the container.
 */
package com.quameto.project.scooter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LandingTest extends WebServiceTestBase {

    @Test
    public void splashOpensLandingAfterFourSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moving the looper clock four seconds lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, splash.isFinishing());

        // The landing screen is built from the intent the splash started.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, next).setup().get();
        assertEquals("Pai-Kan", landing.getSupportActionBar().getTitle());
        // With no menu choice yet, the container holds the home section.
        assertEquals(HomeFirstFragment.class, landing.getFragmentManager().findFragmentById(R.id.container).getClass());
    }

    @Test
    public void eachMenuEntryShowsItsSection() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // Each entry pairs a menu id with the fragment class it must show; the last goes back to
        // home after the other sections.
        Object[][] entries = {
                {R.id.menu_how_to, OneFragment.class}, {R.id.menu_destination, DestinationListFragment.class},
                {R.id.menu_booking, BookingListFragment.class}, {R.id.menu_booking_confirm, BookingListConfirmFragment.class},
                {R.id.menu_booking_going, BookingListGoingFragment.class},
                {R.id.menu_booking_req_confirm, BookingListReqConfirmFragment.class},
                {R.id.menu_booking_return_complete, BookingListReturnCompleteFragment.class},
                {R.id.menu_booking_history, BookingListHistoryFragment.class},
                {R.id.menu_booking_stamp, BookingListStampFragment.class}, {R.id.menu_product, ProductFragment.class},
                {R.id.menu_buy_now, BuyNowFragment.class}, {R.id.menu_invest, InvestFragment.class},
                {R.id.menu_news, NewsFragment.class}, {R.id.menu_promotion, PromotionFragment.class},
                {R.id.menu_support, SupportFragment.class}, {R.id.menu_home, HomeFirstFragment.class}};
        for (Object[] entry : entries) {
            shadowOf(landing).clickMenuItem((Integer) entry[0]);
            // Idling lets the fragment change from the click finish before the container is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(entry[1], landing.getFragmentManager().findFragmentById(R.id.container).getClass());
        }
    }
}

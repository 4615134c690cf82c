/*
 * Exercises the booking path under Robolectric: the price list grid loads and switches currency, a
 * tapped plan opens the add-booking form with that plan's extras, and the form is filled through
 * its date dialog and spinners and then confirmed. The tests check results by reading the web
 * service back through post, and they also check dialogs, started activities and map markers. A
 * shared PausedExecutorService replaces AsyncTask's executor so each test decides when background
 * loads run. The steps are always runAll, then idling the main looper, so results posted back to
 * the UI thread reach the views before the asserts.
 */
package com.quameto.project.scooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Price plans, add booking (availability, posting, not-enough alert) and the service-point map. */
public class BookingFlowTest extends WebServiceTestBase {
    /**
     * Queues AsyncTask work until runAll is called; JUnit builds a new test instance per test
     * method, so queued work never carries over between tests.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Test
    public void currencyButtonsSwitchGridAndTapOpensAddBookingWithPlan() {
        // Must be installed before setup so that the load started while the activity is created
        // queues here.
        ShadowPausedAsyncTask.overrideExecutor(background);
        PriceListActivity a = Robolectric.buildActivity(PriceListActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.listView1);
        assertEquals(0, grid.getCount()); // loads off the UI thread, not yet run
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // runAll ran the background part and idling delivered its result, so the grid now holds
        // the three plans.
        assertEquals(3, grid.getCount());
        // Index 5 of each row array holds the currency, and the first list shown is in USD.
        assertEquals("USD", ((String[]) grid.getItemAtPosition(0))[5]);
        // button2 swaps the grid to the RMB plans, keeps three rows, and disables itself so it
        // can't be pressed a second time.
        a.findViewById(R.id.button2).performClick();
        assertEquals(3, grid.getCount());
        assertEquals("100", ((String[]) grid.getItemAtPosition(1))[2]);
        assertFalse(a.findViewById(R.id.button2).isEnabled());

        // Row 1 of the RMB list is taken, so the extras checked below are that row's id 2, Half
        // Day, 100, 70 and 4 hours.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(AddBookingActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("price_id"));
        assertEquals("Half Day", i.getStringExtra("price_rate_name"));
        assertEquals("100", i.getStringExtra("price_rate"));
        assertEquals("70", i.getStringExtra("extend_rate"));
        assertEquals("4 hours", i.getStringExtra("activity_time"));
        assertEquals("RMB", i.getStringExtra("currency"));
    }

    /** Opens the form; its service points load only once the background work runs. */
    private AddBookingActivity addBooking() {
        // Only the plan name, rate and currency are supplied, which is enough for the form to
        // open.
        Intent i = new Intent().putExtra("price_rate_name", "Half Day").putExtra("price_rate", "100")
                .putExtra("currency", "RMB");
        // Uses the same test-wide executor, so later loads started by this form, or by screens
        // opened from it, queue there as well.
        ShadowPausedAsyncTask.overrideExecutor(background);
        AddBookingActivity a = Robolectric.buildActivity(AddBookingActivity.class, i).setup().get();
        Spinner points = a.findViewById(R.id.spinner1);
        assertEquals(0, points.getCount());
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The service points spinner is filled only after the background load has run and its
        // result has been delivered.
        assertEquals(3, points.getCount());
        return a;
    }

    /** Picks the date in the date dialog, the hour and the count, and confirms the booking. */
    private void book(AddBookingActivity a, int month, int day, int hourPos, int countPos) {
        a.findViewById(R.id.changeDate).performClick();
        // The date button shows a DatePickerDialog, so the latest dialog is that picker.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0, day 20 becomes the 2030-1-20 that the
        // first booking test asserts.
        d.updateDate(2030, month, day);
        // The positive button is what applies the picked date to the form.
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ((Spinner) a.findViewById(R.id.spinner2)).setSelection(hourPos);
        ((Spinner) a.findViewById(R.id.spinner4)).setSelection(countPos);
        // Idling lets the spinner selection callbacks run before the booking is confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.button).performClick();
        // The confirm button asks first, and only the positive answer goes on to post the booking.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the dialog's click handler runs and queues its background task for the runAll
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll(); // LoadAllAlert's work, all of it off the UI thread
    }

    private JSONArray rows(String path, String json) throws Exception {
        // Both the result list and its wrapper sit under a "data" key, so the rows are taken from
        // data.data.
        return post(path, json).getJSONObject("data").getJSONArray("data");
    }

    @Test
    public void bookingTwoScootersPostsTheFreeOnesAndShowsSuccess() throws Exception {
        AddBookingActivity a = addBooking();
        // Reads the hour spinner's items so the hour can be chosen by position; position 2 holds
        // "10", which is posted as pickup time "10.00".
        List<String> hours = new ArrayList<>();
        Spinner hour = a.findViewById(R.id.spinner2);
        for (int i = 0; i < hour.getCount(); i++) hours.add((String) hour.getItemAtPosition(i));
        assertEquals(2, hours.indexOf("10"));
        // 2030-1-20: SC01 and SC02 are BOOKING (held), SC03 and SC04 COMPLETE (free again)
        book(a, 0, 20, 2, 1);

        // Lists every booking; the one just made is the last row.
        JSONArray bookings = rows("booking/getlistbyid", "{\"pid\":\"\"}");
        JSONObject b = bookings.getJSONObject(bookings.length() - 1);
        // Reads the scooter rows linked to the new booking by its bid.
        JSONArray sc = rows("scooterbookingbyid/getlist", "{\"bid\":\"" + b.getString("bid") + "\"}");
        assertEquals(2, sc.length()); // posted before the UI thread runs again
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2030-1-20", b.getString("booking_date"));
        assertEquals("10.00", b.getString("pickup_time"));
        assertEquals("2", b.getString("amount"));
        // The total is the amount times the plan rate: 2 × 100 = 200.0.
        assertEquals("200.0", b.getString("total_price"));
        assertEquals("Booking Request", b.getString("booking_status"));
        // The two free scooters are SC03 and SC04, taken in that order, while the held SC01 and
        // SC02 are skipped.
        assertEquals("SC03", sc.getJSONObject(0).getString("scooter_code"));
        assertEquals("SC04", sc.getJSONObject(1).getString("scooter_code"));

        AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ok).getMessage().toString().startsWith("- Booking Successfully."));
        // The success dialog's negative button closes the form, which the finishing check
        // confirms.
        ok.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bookingMoreThanRemainAlertsWithCountAndPostsNothing() throws Exception {
        AddBookingActivity a = addBooking();
        // 2030-2-1: SC01 and SC02 are booked, so 3 of the 5 active scooters remain
        book(a, 1, 1, 0, 3);
        shadowOf(Looper.getMainLooper()).idle();

        // The alert appends the remaining count to the notenough text.
        assertEquals(a.getString(R.string.notenough) + " 3 Scooters",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The booking count is unchanged and the date still has only its 2 scooter rows, so
        // nothing was posted.
        assertEquals(6, rows("booking/getlistbyid", "{\"pid\":\"\"}").length());
        assertEquals(2, rows("scooterbooking/getlist", "{\"booking_date\":\"2030-2-1\"}").length());

        // Back from the form starts the price list and finishes the form.
        a.onBackPressed();
        assertEquals(PriceListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void mapButtonOpensMapWithAMarkerPerServicePoint() {
        AddBookingActivity a = addBooking();
        // The map button starts the map screen, and the test builds it from that same intent.
        a.findViewById(R.id.buttonmap).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        MapServicePointActivity m = Robolectric.buildActivity(MapServicePointActivity.class, i).setup().get();
        assertTrue(m.getFragmentManager().findFragmentById(R.id.map) instanceof MapFragment);

        GoogleMap map = mock(GoogleMap.class);
        // The map is ready before the service points load, so no marker is added until the queued
        // load runs.
        m.onMapReady(map);
        verify(map, times(0)).addMarker(any());
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        ArgumentCaptor<MarkerOptions> markers = ArgumentCaptor.forClass(MarkerOptions.class);
        // One marker for each of the three service points, captured in the order they were added.
        verify(map, times(3)).addMarker(markers.capture());
        // The third marker is the airport point, checked by title and by coordinates to within
        // 1e-6.
        MarkerOptions airport = markers.getAllValues().get(2);
        assertEquals("Pai Airport", airport.getTitle());
        assertEquals(19.3720, airport.getPosition().latitude, 1e-6);
        assertEquals(98.4358, airport.getPosition().longitude, 1e-6);
    }
}

/*
 * Covers the booking sections shown inside LandingActivity, each of which lists bookings in one
 * status. The tests tap rows and open the QR, detail and return screens, or answer a row's dialog
 * with yes and then check the new status on the server. Shared fields are set by show: host is the
 * activity that taps start from, and list is the section's ListView that tap and the count asserts
 * read. State is read back straight from the web service through post. The recurring MyService job
 * is seen by moving the main looper's clock forward and taking the started service from the
 * application shadow.
 */
package com.quameto.project.scooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The booking list sections, their QR / detail / return screens and the recurring MyService job. */
public class BookingListsTest extends WebServiceTestBase {
    /**
     * Set by show and used by tap and opened; every test that taps a row calls show first.
     */
    private LandingActivity host;
    private ListView list;
    /**
     * Holds AsyncTask work queued by a section or screen until runBackground runs it.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    /** Shows the section; its list loads only once the background work runs. */
    private void show(Fragment f) {
        // The host is created before the executor is replaced; only work started afterwards, such
        // as the section's load, queues on background.
        host = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // commitNow runs the transaction at once, so the fragment's view exists for the lookup
        // that follows.
        host.getFragmentManager().beginTransaction().replace(R.id.container, f).commitNow();
        list = f.getView().findViewById(R.id.listView1);
        // Stays empty until the queued load runs, which shows the list is fetched off the UI
        // thread.
        assertEquals(0, list.getCount());
        runBackground();
    }

    private void runBackground() {
        // Runs the queued background parts first, and idling then delivers their results to the UI
        // thread.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int pos) {
        // Builds a fresh row view for the click and passes the position as the id as well.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    /** Yes in the row's dialog: its web-service calls wait for the background. */
    private void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Proves the yes handler only queued its web-service work and did not run it on the UI
        // thread.
        assertTrue(background.hasQueuedTasks());
        runBackground();
    }

    private Intent opened(Class<?> screen, String bid) {
        // Taps start activities from host, so the started intent is read from host's shadow.
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(bid, i.getStringExtra("bid"));
        return i;
    }

    private String bookingStatus(String bid) throws Exception {
        // Reads all bookings, with the same empty pid used elsewhere, and scans them for the bid;
        // returns null if the bid is absent.
        JSONArray rows = post("booking/getlistbyid", "{\"pid\":\"\"}").getJSONObject("data").getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("bid").equals(bid)) return rows.getJSONObject(i).getString("booking_status");
        }
        return null;
    }

    private String scooterStatuses(String bid) throws Exception {
        JSONArray rows = post("scooterbookingbyid/getlist", "{\"bid\":\"" + bid + "\"}").getJSONObject("data").getJSONArray("data");
        StringBuilder s = new StringBuilder();
        // Joins the scooter statuses with spaces; two completed scooters give "COMPLETE COMPLETE",
        // and no rows give an empty string.
        for (int i = 0; i < rows.length(); i++) s.append(rows.getJSONObject(i).getString("booking_scooter_status")).append(' ');
        return s.toString().trim();
    }

    private void passJobWindow() {
        // Twenty seconds of looper time is treated here as long enough for a scheduled MyService
        // start to come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    @Test
    public void bookingRequestTapShowsItsQrCode() {
        show(new BookingListFragment());
        // Of the booking requests, only bid 1 is shown.
        assertEquals(1, list.getCount()); // bid 1; bid 7 belongs to another pid
        tap(0);
        ShowQRBookingActivity qr = Robolectric.buildActivity(ShowQRBookingActivity.class,
                opened(ShowQRBookingActivity.class, "1")).setup().get();
        assertEquals("1", ((TextView) qr.findViewById(R.id.textView1)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        // The QR bitmap is 400 pixels wide; a black finder pixel at (70, 70) and a white corner at
        // (5, 5) show an actual code was drawn.
        assertEquals(400, code.getWidth());
        assertEquals(Color.BLACK, code.getPixel(70, 70)); // the top-left finder square, inside the quiet zone's white
        assertEquals(Color.WHITE, code.getPixel(5, 5));
    }

    @Test
    public void confirmedYesSetsGoingAndTheJobFetchesTheBookingsScooters() throws Exception {
        show(new BookingListConfirmFragment());
        assertEquals(1, list.getCount());
        tap(0);
        yes();
        // Yes moves bid 2 to GOING, and the row leaves the confirmed list.
        assertEquals("GOING", bookingStatus("2"));
        assertEquals(0, list.getCount());

        passJobWindow();
        // The job is started on the application, so it is read from the app's shadow rather than
        // from host.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), job.getComponent().getClassName());
        // Clears earlier logs so only the service's own lines are counted.
        ShadowLog.reset();
        // Delivers a start command with flags 0 and start id 1, as a first start would.
        Robolectric.buildService(MyService.class, job).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("-----scooter ").isEmpty()); // fetched off the main thread
        runBackground();
        // The service logs each scooter of the booking as its code and status.
        assertEquals("SC02 BOOKING", ShadowLog.getLogsForTag("-----scooter ").get(0).msg);
        assertEquals("SC03 BOOKING", ShadowLog.getLogsForTag("-----scooter ").get(1).msg);
    }

    @Test
    public void confirmedYesWhenTheUpdateFailsSchedulesNoJob() {
        show(new BookingListConfirmFragment());
        tap(0);
        // Stopping the web service makes the update in yes fail.
        ws.stop();
        yes();
        assertEquals("Can't Update Booking", ShadowToast.getTextOfLatestToast());
        // The failed update leaves the row in place and schedules no job.
        assertEquals(1, list.getCount());
        passJobWindow();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void goingListActsOnEachStatus() throws Exception {
        show(new BookingListGoingFragment()); // bids 2 Confirm Booking, 3 GOING, 4 Request Return, 5 Returned
        // Tapping a row acts on its status: GOING opens the detail, Request Return opens the
        // return QR, and yes on Confirm Booking or Returned updates the booking.
        assertEquals(4, list.getCount());
        tap(1);
        opened(BookingDetailListActivity.class, "3");
        tap(2);
        opened(ShowQRBookingReturnActivity.class, "4");
        tap(0);
        yes();
        assertEquals("GOING", bookingStatus("2"));
        passJobWindow();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        tap(3);
        yes();
        assertEquals("COMPLETE", bookingStatus("5"));
        assertEquals("COMPLETE COMPLETE", scooterStatuses("5"));
        assertEquals("Return Completed", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getCount());
        // Cleared first so that only a service started after the completed return would be seen;
        // two windows are passed to catch a repeat.
        shadowOf(app).clearStartedServices();
        passJobWindow();
        passJobWindow();
        assertNull(shadowOf(app).getNextStartedService()); // jobs cancelled
    }

    @Test
    public void returnedYesWithAnUnreadableScooterListLeavesTheBookingReturned() throws Exception {
        show(new BookingListGoingFragment());
        // Adds a scooter row to bid 5 that the return step can't read.
        post("bookingscooter/add", "{\"bid\":\"5\",\"scooter_code\":\"SC05\"}"); // a row without date or status
        tap(3);
        yes();
        // The booking stays Returned when its scooters can't be completed, and the row stays in
        // the list.
        assertEquals("Returned", bookingStatus("5"));
        assertEquals("Can't Complete Return", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getCount());
    }

    @Test
    public void stampRowOpensDetailWhoseButtonRequestsReturnAndShowsReturnQr() throws Exception {
        show(new BookingListStampFragment());
        assertEquals(1, list.getCount());
        tap(0);
        BookingDetailListActivity detail = Robolectric.buildActivity(BookingDetailListActivity.class,
                opened(BookingDetailListActivity.class, "3")).setup().get();
        ListView scooters = detail.findViewById(R.id.listView1);
        // The detail's scooter list loads only once the background runs; it then shows two rows,
        // with the scooter code at index 3.
        assertEquals(0, scooters.getCount());
        runBackground();
        assertEquals(2, scooters.getCount());
        assertEquals("SC02", ((String[]) scooters.getItemAtPosition(1))[3]);

        // The detail's button opens the return screen for the same bid.
        detail.findViewById(R.id.button1).performClick();
        Intent i = shadowOf(detail).getNextStartedActivity();
        assertEquals("3", i.getStringExtra("bid"));
        ReturnBookingActivity ret = Robolectric.buildActivity(ReturnBookingActivity.class, i).setup().get();
        ret.findViewById(R.id.button1).performClick();
        // The status is still GOING until the queued request runs.
        assertEquals("GOING", bookingStatus("3"));
        runBackground();
        assertEquals("Request Return", bookingStatus("3"));
        Intent qr = shadowOf(ret).getNextStartedActivity();
        assertEquals(ShowQRBookingReturnActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("3", qr.getStringExtra("bid"));
        // After the request succeeds, the return screen starts the return QR and closes.
        assertTrue(ret.isFinishing());
    }

    @Test
    public void returnRequestForUnknownBookingToastsAndStays() {
        Intent i = new Intent().putExtra("bid", "999");
        ReturnBookingActivity ret = Robolectric.buildActivity(ReturnBookingActivity.class, i).setup().get();
        // No booking 999 exists, so the request fails, shows a toast, starts nothing and leaves
        // the screen open.
        ret.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Can't Request Return", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ret).getNextStartedActivity());
        assertFalse(ret.isFinishing());
    }

    @Test
    public void requestReturnRowShowsReturnQr() {
        show(new BookingListReqConfirmFragment());
        assertEquals(1, list.getCount());
        tap(0);
        ShowQRBookingReturnActivity qr = Robolectric.buildActivity(ShowQRBookingReturnActivity.class,
                opened(ShowQRBookingReturnActivity.class, "4")).setup().get();
        assertEquals("4", ((TextView) qr.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void returnCompleteYesCompletesScootersAndBooking() throws Exception {
        show(new BookingListReturnCompleteFragment());
        assertEquals(1, list.getCount());
        tap(0);
        yes();
        // Yes on a return-complete row completes both scooters and then the booking, and the row
        // leaves the list.
        assertEquals("COMPLETE COMPLETE", scooterStatuses("5"));
        assertEquals("COMPLETE", bookingStatus("5"));
        assertEquals(0, list.getCount());
    }

    @Test
    public void historyShowsCompletedBookings() {
        BookingListHistoryFragment f = new BookingListHistoryFragment();
        show(f);
        assertEquals(1, list.getCount());
        // The only completed booking is bid 6, whose id is at index 0 of the row array.
        assertEquals("6", ((String[]) list.getItemAtPosition(0))[0]);
        // With rows loaded, textView1 is hidden.
        assertEquals(View.GONE, f.getView().findViewById(R.id.textView1).getVisibility());
    }
}

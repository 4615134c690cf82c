/*
 * Checks the place screens: the home section's product header and top-five list, the destination
 * list, a place's detail with its images, and its map. The home and destination loads go through a
 * PausedExecutorService, so each test first sees empty views, then runs the work and idles the
 * looper. Place detail screens are opened and only idled. Image loads are checked through the
 * loaded list from the base class. The map is checked with a mock GoogleMap, while
 * CameraUpdateFactory is mocked statically so the camera move can be matched.
 */
package com.quameto.project.scooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Home's product header and top five, the destination list, a place's detail, its images and its map. */
public class PlacesTest extends WebServiceTestBase {
    private static String text(View v, int id) {
        // Reads the text of a child TextView as a plain string.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a, Class<?> screen) {
        // Returns the activity started from a, after checking that it is the expected screen.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Opens the place, its LoadAllAlert run at once. */
    private PlaceDetailActivity openPlace(String placeId) {
        // No executor is replaced here; the test only idles the main looper before returning the
        // screen.
        Intent i = new Intent(app, PlaceDetailActivity.class).putExtra("place_id", placeId);
        PlaceDetailActivity a = Robolectric.buildActivity(PlaceDetailActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void homeShowsProductAndTopFiveAndOpensThem() {
        PausedExecutorService background = new PausedExecutorService();
        // Replaced before the host is built, because the home section starts loading as the
        // landing screen is set up.
        ShadowPausedAsyncTask.overrideExecutor(background);
        LandingActivity host = Robolectric.buildActivity(LandingActivity.class).setup().get();
        View home = host.getFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("", text(home, R.id.textView1)); // loads off the UI thread, not yet run
        assertEquals("", text(home, R.id.textViewt1_1));
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pai-Kan Scooter Rental", text(home, R.id.textView1));
        // The product picture is requested through the image loader and recorded in loaded.
        assertTrue(loaded.contains("http://images.example/image/product_1.jpg"));
        assertEquals("Pai Canyon", text(home, R.id.textViewt1_1));
        assertEquals("Pai Walking Street", text(home, R.id.textViewt5_1));
        assertEquals("Market", text(home, R.id.textViewt5_2));

        // The fourth top-five entry opens place 4, and button1 opens the price list.
        home.findViewById(R.id.linearLayoutt4).performClick();
        assertEquals("4", next(host, PlaceDetailActivity.class).getStringExtra("place_id"));
        home.findViewById(R.id.button1).performClick();
        next(host, PriceListActivity.class);
    }

    @Test
    public void destinationListShowsPlacesAndOpensOne() {
        LandingActivity host = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // Replaced after the host is built, so only the destination section's load queues here.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        shadowOf(host).clickMenuItem(R.id.menu_destination);
        shadowOf(Looper.getMainLooper()).idle();
        View v = host.getFragmentManager().findFragmentById(R.id.container).getView();
        ListView list = v.findViewById(R.id.listView1);
        assertEquals(0, list.getCount()); // loads off the UI thread, not yet run
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, v.findViewById(R.id.textView1).getVisibility());
        assertEquals(6, list.getCount());
        // The sixth row is built directly from the adapter so its text can be read and the same
        // view can be clicked.
        View row = list.getAdapter().getView(5, null, list);
        assertEquals("Wat Phra That Mae Yen", text(row, R.id.textView1));
        assertEquals("Temple", text(row, R.id.textView2));

        list.performItemClick(row, 5, 5);
        assertEquals("6", next(host, PlaceDetailActivity.class).getStringExtra("place_id"));
    }

    @Test
    public void placeDetailShowsPlaceAndOpensItsImageAndMap() {
        PlaceDetailActivity a = openPlace("3");
        assertEquals("Pam Bok Waterfall", text(a.getWindow().getDecorView(), R.id.textView1));
        assertEquals("Waterfall", text(a.getWindow().getDecorView(), R.id.textView2));
        assertEquals("A small fall between high rock walls.", text(a.getWindow().getDecorView(), R.id.textView4));
        // Place 3 has a single image, so only the first image view is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.imageView11).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.imageView12).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.imageView13).getVisibility());

        a.findViewById(R.id.imageView11).performClick();
        Intent image = next(a, ShowImageActivity.class);
        // Cleared so only the image screen's own loads are counted, and exactly one picture is
        // requested.
        loaded.clear();
        Robolectric.buildActivity(ShowImageActivity.class, image).setup();
        assertEquals(Arrays.asList("http://images.example/place/3_2.jpg"), loaded);

        // textView7 is the place's map link.
        a.findViewById(R.id.textView7).performClick();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next(a, MapActivity.class)).setup().get();
        GoogleMap g = mock(GoogleMap.class);
        CameraUpdate at = mock(CameraUpdate.class);
        LatLng point = new LatLng(19.3387, 98.3914);
        // The static mock lasts only for onMapReady; it returns the mock update for this point at
        // zoom 15, so moveCamera(at) proves those arguments were used.
        try (MockedStatic<CameraUpdateFactory> f = mockStatic(CameraUpdateFactory.class)) {
            f.when(() -> CameraUpdateFactory.newLatLngZoom(point, 15)).thenReturn(at);
            map.onMapReady(g);
        }
        // The marker must sit exactly at the place's coordinates.
        verify(g).addMarker(argThat(m -> point.equals(m.getPosition())));
        verify(g).moveCamera(at);
    }

    @Test
    public void placeWithoutLocationHidesMapLink() {
        // Place 5's map link is hidden.
        assertEquals(View.GONE, openPlace("5").findViewById(R.id.textView7).getVisibility());
    }
}

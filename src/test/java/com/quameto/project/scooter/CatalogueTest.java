/*
 * Checks the catalogue sections shown in LandingActivity and the detail screens they open, plus
 * the product question flow, the how-to video links and the summary sound. A single table-driven
 * test runs each list section through the same steps: wait for the background load, check that the
 * built-in rows' pictures load, check the built-in and served row counts, then tap the first
 * served row and compare the started intent's extras and the detail's text with that row. Pictures
 * are awaited by moving the main looper forward, because Picasso works on its own threads. Video
 * thumbnails are checked only through the YouTubePlayerActivity intent they start.
 */
package com.quameto.project.scooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.thefinestartist.ytpa.YouTubePlayerActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/**
 * Covers the cast of the expected class to Class<Activity> in open.
 */
@SuppressWarnings("unchecked")
public class CatalogueTest extends WebServiceTestBase {

    private static Activity open(Intent intent, Class<?> expected) {
        // The class is checked before building, and the screen is built from the started intent so
        // its extras reach it.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity((Class<Activity>) expected, intent).setup().get();
    }

    private static void assertPlays(Activity screen, int thumbnail, String videoId) {
        screen.findViewById(thumbnail).performClick();
        Intent player = shadowOf(screen).getNextStartedActivity();
        // Only the player intent and its video id are checked; the player itself is never built.
        assertEquals(YouTubePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(videoId, player.getStringExtra("video_id"));
    }

    /** Picasso decodes on its own threads and delivers on the main looper: moves its clock on until the picture is set. */
    private static Drawable awaitPicture(ImageView view) throws InterruptedException {
        // Bounded by five seconds of wall time; each pass moves the looper 100 ms and sleeps 10 ms
        // so Picasso's threads can progress, and null comes back if no picture arrives.
        long end = System.currentTimeMillis() + 5000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return view.getDrawable();
    }

    @Test
    public void productDetailShowsItsPictureFromTheAppsAssets() throws InterruptedException {
        Activity detail = Robolectric.buildActivity(ProductDetailActivity.class).setup().get();
        // Built with no extras, the detail still shows the picture bundled with the app.
        assertNotNull(awaitPicture(detail.findViewById(R.id.imageView1)));
    }

    @Test
    public void catalogueListsShowBuiltInThenServedRowsAndTapOpensTheRowsDetail() throws InterruptedException {
        // fragment, built-in rows, served rows, first served id, detail screen,
        // extra put for each row slot ("-": none), extras shown as text, video the detail plays
        Object[][] cases = {
                {new ProductFragment(), 11, 2, "101", ProductDetailActivity.class, "bid name_eng name_thai price img", "", "MLLd0t7LKTM"},
                {new BuyNowFragment(), 11, 2, "101", BuyNowDetailActivity.class, "- subject - - img buy", "subject buy", null},
                {new InvestFragment(), 5, 1, "201", InvestDetailActivity.class, "- subject - - img", "subject", null},
                {new NewsFragment(), 3, 1, "301", NewDetailActivity.class, "nis subject detail video img", "subject detail", "wsNews00001"},
                {new PromotionFragment(), 5, 1, "401", PromotionDetailActivity.class, "- - - - img", "", null},
                {new SupportFragment(), 6, 1, "501", SupportDetailActivity.class, "- subject - - img", "subject", null},
        };
        // Each case gets a fresh landing activity and a fresh executor, so one section's queued
        // work can't reach the next.
        for (Object[] c : cases) {
            LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
            PausedExecutorService background = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(background);
            landing.getFragmentManager().beginTransaction().replace(R.id.container, (Fragment) c[0]).commitNow();
            // The loading dialog is taken right after commit, while the section's load is still
            // queued.
            Dialog loading = ShadowDialog.getLatestDialog();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // drawn first: views touched off the UI thread throw
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            // The loading dialog is dismissed once the results are delivered.
            assertFalse(loading.isShowing());

            AdapterView<?> list = landing.findViewById(R.id.listView);
            for (int k = 0; k < 2; k++) { // built-in rows' pictures are assets (support's second: a Thai file name)
                Drawable picture = awaitPicture(list.getChildAt(k).findViewById(R.id.imageView1));
                // A picture made from default_img would mean the asset failed to load.
                assertNotEquals(R.drawable.default_img, shadowOf(picture).getCreatedFromResId());
            }
            int builtIn = (Integer) c[1];
            // For example, products show 11 built-in rows plus 2 served rows, 13 in all; the
            // section's name labels a failing case.
            assertEquals(c[0].getClass().getSimpleName(), builtIn + (Integer) c[2], list.getCount());
            // The last built-in row has an empty id, and the row after it is the first served row,
            // whose id comes from the table.
            assertEquals("", ((String[]) list.getItemAtPosition(builtIn - 1))[0]);
            String[] row = (String[]) list.getItemAtPosition(builtIn);
            assertEquals(c[3], row[0]);

            // Clicking by position alone is enough, because the section reads the row from its
            // adapter, not from a view.
            list.performItemClick(null, builtIn, builtIn);
            Intent next = shadowOf(landing).getNextStartedActivity();
            // Key k names the extra expected to hold row[k]; for news, row[3] must arrive as
            // "video", and "-" slots are skipped.
            String[] keys = ((String) c[5]).split(" ");
            for (int k = 0; k < keys.length; k++) {
                if (!keys[k].equals("-")) assertEquals(keys[k], row[k], next.getStringExtra(keys[k]));
            }
            Activity detail = open(next, (Class<?>) c[4]);
            for (String key : ((String) c[6]).split(" ")) {
                // Splitting an empty string gives one empty key, which is skipped, so such cases
                // check no text.
                if (key.isEmpty()) continue;
                // Subject text appears in textViewS1, and any other extra appears in textViewD1.
                TextView text = detail.findViewById(key.equals("subject") ? R.id.textViewS1 : R.id.textViewD1);
                assertEquals(next.getStringExtra(key), text.getText().toString());
            }
            if (c[7] != null) assertPlays(detail, R.id.imageView2, (String) c[7]);
        }
    }

    @Test
    public void productDetailOpensTheQuestionScreenWhoseAnswerDialogOpensTheSummaryAndClosesIt() {
        Activity detail = Robolectric.buildActivity(ProductDetailActivity.class).setup().get();
        detail.findViewById(R.id.button1).performClick();
        Activity question = open(shadowOf(detail).getNextStartedActivity(), ProductQuestion4Activity.class);

        // an answer's dialog left with Back, then another answer: the dialog shows again
        question.findViewById(R.id.button1).performClick();
        // cancel stands in for leaving the dialog with Back; the next answer must still show a
        // dialog.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        question.findViewById(R.id.button3).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(question.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the answer closes the question screen and starts the summary.
        assertTrue(question.isFinishing());
        assertEquals(ProductSumActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void howToOpensRegisterAndPlayWhoseThumbnailsPlayTheirOwnVideos() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.getFragmentManager().beginTransaction().replace(R.id.container, new OneFragment()).commitNow();

        // In the how-to section, linearLayout1 opens the register guide and linearLayout2 opens
        // the play guide.
        landing.findViewById(R.id.linearLayout1).performClick();
        Activity register = open(shadowOf(landing).getNextStartedActivity(), HowToRegisterActivity.class);
        assertPlays(register, R.id.imageView1, "x9dF3w0mzQE");
        assertPlays(register, R.id.imageView2, "XnqnxKL60vc");
        assertPlays(register, R.id.imageView3, "7FApPsK4IY4");

        landing.findViewById(R.id.linearLayout2).performClick();
        Activity play = open(shadowOf(landing).getNextStartedActivity(), HowToPlayActivity.class);
        assertPlays(play, R.id.imageView1, "aTALb3PLEF4");
    }

    @Test
    public void summaryPlaysTheCoinOnceAndClosesOnItsButton() {
        // ShadowMediaPlayer can only play data sources it has info for, so the coin sound is
        // registered with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.coin),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ProductSumActivity sum = Robolectric.buildActivity(ProductSumActivity.class).setup().get();
        // The player is already playing after setup and doesn't loop, so the coin sounds once.
        assertTrue(sum.mp.isPlaying());
        assertFalse(sum.mp.isLooping());

        sum.findViewById(R.id.button1).performClick();
        assertTrue(sum.isFinishing());
    }
}

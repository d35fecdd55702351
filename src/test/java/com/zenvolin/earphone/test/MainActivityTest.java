/*
 * Drives MainActivity under Robolectric from its launcher intent and checks its six-page pager,
 * sounds, ads, dialogs and store links. Helpers find the shown page fragment by its pager tag,
 * click buttons by exact text and step the paused main looper by hand, so timed work such as the
 * frequency sweeps runs only when idle advances the clock. Private fields are read by reflection,
 * and the three sounds get MediaPlayer info before each test so the player shadow accepts them.
 */
package com.zenvolin.earphone.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Scroller;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String MARKET = "market://details?id=com.zenvolin.earphone.test";
    /**
     * Controller of the latest launch, kept so sweep can destroy that activity; each launch
     * replaces it.
     */
    private static ActivityController<MainActivity> launched;

    /** Starts the activity that the manifest names as the launcher, as a tap on the app's icon does. */
    static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zenvolin.earphone.test");
        launched = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // setup() runs create, start, postCreate, resume and visible; idle(0) then runs
        // main-looper tasks already due.
        idle(0);
        return launched.get();
    }

    static void idle(long ms) {
        // Moves the paused looper's clock forward by ms and runs every task due by then; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static ViewPager pager(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    static Fragment page(MainActivity activity) {
        // This is the tag FragmentPagerAdapter gives its pages; if none matches, page returns null
        // and the caller fails on it.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager(activity).getCurrentItem());
    }

    /** Clicks the button with this text on the page that shows. */
    static void click(MainActivity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        page(activity).getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // findViewsWithText also matches text that merely contains the search text, ignoring
            // case, so type and exact text are checked again; every matching button is clicked,
            // none if nothing matches.
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                view.performClick();
            }
        }
        idle(0);
    }

    static void goTo(MainActivity activity, int page) {
        // Moves only forward through the Next button, so it returns at once when already at or
        // past page.
        while (pager(activity).getCurrentItem() < page) {
            click(activity, "Next");
        }
    }

    static Object field(MainActivity activity, String name) throws Exception {
        Field field = activity.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    static DataSource sound(int raw) {
        // Must equal the data source the activity gives its player, since playing compares the
        // two.
        return DataSource.toDataSource("android.resource://com.zenvolin.earphone.test/" + raw);
    }

    static MediaPlayer playing(MainActivity activity, int raw) throws Exception {
        MediaPlayer player = (MediaPlayer) field(activity, "mediaPlayer");
        assertEquals(sound(raw), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        return player;
    }

    static void setPro() {
        // commit writes synchronously, so the next launch reads the pro flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit()
                .putString("IsProVersion", "true").commit();
    }

    @Before
    public void registerSounds() {
        for (int raw : new int[] {R.raw.stereotest, R.raw.high, R.raw.low}) {
            // 60000 ms long with no preparation delay; ShadowMediaPlayer rejects a data source
            // with no registered info.
            ShadowMediaPlayer.addMediaInfo(sound(raw), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @Test
    public void launchShowsSixFixedPagesAndButtonsMoveBetweenThem() throws Exception {
        MainActivity activity = launch();
        ViewPager pager = pager(activity);
        // Reads ViewPager's private scroller to check the duration the activity forces: a scroll
        // asked for 10 ms is expected to last 500 ms.
        Field scroller = ViewPager.class.getDeclaredField("mScroller");
        scroller.setAccessible(true);
        Scroller duration = (Scroller) scroller.get(pager);
        duration.startScroll(0, 0, 100, 0, 10);
        assertEquals(500, duration.getDuration());
        // Both touch methods are expected to refuse without reading the event, so swiping never
        // changes the page, only the buttons do.
        assertFalse(pager.onInterceptTouchEvent(null) || pager.onTouchEvent(null));
        assertEquals(6, pager.getAdapter().getCount());
        Class<?>[] pages = {StartFragment.class, ButtonFragment.class, StereoFragment.class,
                HighFragment.class, LowFragment.class, EndFragment.class};
        for (int i = 0; i < pages.length; i++) {
            goTo(activity, i);
            assertEquals(pages[i], page(activity).getClass());
        }
        // Back on the last page goes to page 4, and Start over returns to the first.
        click(activity, "Back");
        assertEquals(4, pager.getCurrentItem());
        goTo(activity, 5);
        click(activity, "Start over");
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.ad_view) != null);
    }

    @Test
    public void headsetKeyIsTakenOnTheButtonPageOnly() {
        MainActivity activity = launch();
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        // On the start page the headset key is not consumed and no toast shows; on the button page
        // it is consumed with a toast.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_HEADSETHOOK, key));
        assertNull(ShadowToast.getTextOfLatestToast());
        goTo(activity, 1);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_HEADSETHOOK, key));
        assertEquals("Earphone button clicked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stereoButtonPlaysAndStopsAndLeavingThePageStopsIt() throws Exception {
        MainActivity activity = launch();
        goTo(activity, 2);
        click(activity, "Play");
        MediaPlayer player = playing(activity, R.raw.stereotest);
        // Play toggles: the second click stops the sound, the third starts it again, and Back
        // leaves the page and stops it.
        click(activity, "Play");
        assertFalse(player.isPlaying());
        click(activity, "Play");
        player = playing(activity, R.raw.stereotest);
        click(activity, "Back");
        assertFalse(player.isPlaying());
    }

    /**
     * Shared body of the sweep tests: each label in steps must show for stepMs after Play,
     * advanced by the looper clock.
     */
    private void sweep(int page, int raw, int label, long stepMs, String... steps) throws Exception {
        MainActivity activity = launch();
        goTo(activity, page);
        TextView text = (TextView) activity.findViewById(label);
        click(activity, "Play");
        playing(activity, raw);
        for (String step : steps) {
            assertEquals(step, text.getText().toString());
            idle(stepMs);
        }
        // Five steps later the last label still shows, so the sweep has stopped counting.
        idle(5 * stepMs);
        assertEquals(steps[steps.length - 1], text.getText().toString());
        // The test expects this click to restart the sweep from its first label, so one step later
        // the second shows; the next click stops it and clears the label.
        click(activity, "Play");
        idle(stepMs);
        assertEquals(steps[1], text.getText().toString());
        click(activity, "Play");
        idle(stepMs);
        assertEquals("", text.getText().toString());
        launched.destroy();
        idle(0);
        // Duration.ZERO means nothing is queued, so destroying the activity must remove the
        // sweep's pending steps.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void highSweepCountsUpEveryTwoSecondsThenStops() throws Exception {
        // 11 labels from 10 to 20 kHz, 2000 ms each, so 20 kHz shows 20 s after Play.
        sweep(3, R.raw.high, R.id.highTextView, 2000, "10 kHz", "11 kHz", "12 kHz", "13 kHz", "14 kHz",
                "15 kHz", "16 kHz", "17 kHz", "18 kHz", "19 kHz", "20 kHz");
    }

    @Test
    public void lowSweepCountsDownEveryThreeSecondsThenStops() throws Exception {
        // 12 labels, 100 Hz down by 10 Hz to 50 Hz, then by 5 Hz to 20 Hz, 3000 ms each.
        sweep(4, R.raw.low, R.id.lowTextView, 3000, "100 Hz", "90 Hz", "80 Hz", "70 Hz", "60 Hz", "50 Hz",
                "45 Hz", "40 Hz", "35 Hz", "30 Hz", "25 Hz", "20 Hz");
    }

    @Test
    public void endPageHidesRemoveAdsForProUserOnly() {
        MainActivity free = launch();
        goTo(free, 5);
        assertEquals(View.VISIBLE, free.findViewById(R.id.removeAdsImage).getVisibility());
        // Set before the second launch, so only that activity starts as pro.
        setPro();
        MainActivity pro = launch();
        goTo(pro, 3);
        click(pro, "Play");
        goTo(pro, 5);
        assertEquals(View.GONE, pro.findViewById(R.id.removeAdsImage).getVisibility());
        assertEquals(View.GONE, pro.findViewById(R.id.removeAdsTextView).getVisibility());
    }

    @Test
    public void rateOpensStorePageElseWebPage() {
        MainActivity activity = launch();
        goTo(activity, 5);
        click(activity, "Rate App");
        assertEquals(MARKET, shadowOf(activity).getNextStartedActivity().getDataString());
        String web = "https://play.google.com/store/apps/details?id=com.zenvolin.earphone.test";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // The first click started the market intent because Robolectric does not check activities
        // by default; once checked, only the registered browser resolves, so the test expects the
        // web page instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(activity, "Rate App");
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Presses the back key and then this button of the exit dialog. */
    private AlertDialog exit(MainActivity activity, int button) {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        idle(0);
        return dialog;
    }

    @Test
    public void backKeyAsksBeforeExit() {
        MainActivity activity = launch();
        // Neutral closes the dialog and keeps the activity, negative opens the store page,
        // positive finishes the activity.
        assertFalse(exit(activity, DialogInterface.BUTTON_NEUTRAL).isShowing());
        assertFalse(activity.isFinishing());
        exit(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MARKET, shadowOf(activity).getNextStartedActivity().getDataString());
        exit(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsShowForFreeUsersOnly() throws Exception {
        // Only create has run, so the banner is expected to stay gone until the activity starts
        // and resumes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        View banner = controller.get().findViewById(R.id.ad_view);
        assertEquals(View.GONE, banner.getVisibility());
        MainActivity free = controller.start().resume().visible().get();
        idle(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        InterstitialAd interstitial = (InterstitialAd) field(free, "interstitialAd");
        assertTrue(interstitial.isLoaded());
        // The back key is expected to use up the loaded interstitial, as leaving page 4 by Next
        // does below.
        free.onBackPressed();
        assertFalse(interstitial.isLoaded());

        free = launch();
        interstitial = (InterstitialAd) field(free, "interstitialAd");
        goTo(free, 4);
        assertTrue(interstitial.isLoaded());
        click(free, "Next");
        assertFalse(interstitial.isLoaded());

        setPro();
        MainActivity pro = launch();
        assertEquals(View.GONE, pro.findViewById(R.id.ad_view).getVisibility());
        interstitial = (InterstitialAd) field(pro, "interstitialAd");
        // A pro launch shows no banner and neither loads nor starts loading an interstitial.
        assertFalse(interstitial.isLoaded() || interstitial.isLoading());
    }
}

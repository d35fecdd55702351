/*
 * Runs an earphone test as six fixed pages in a pager that the next, back and start buttons move.
 * Click handlers toggle bundled audio clips through one shared MediaPlayer. Two handler runnables
 * poll every 100 ms and, while their running flag is set, step the high and low frequency labels
 * in time with the clips. A pro status string decides whether banner and interstitial ads load and
 * show; it is kept in shared preferences and refreshed from the billing helper's inventory and
 * purchase callbacks. onCreate must run first, because it creates the pager, player, ads and
 * billing helper that the click handlers use.
 */
package com.zenvolin.earphone.test;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zenvolin.earphone.test.billing.BillingHelper;
import com.zenvolin.earphone.test.billing.BillingResult;
import com.zenvolin.earphone.test.billing.Inventory;
import com.zenvolin.earphone.test.billing.Purchase;

public class MainActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Its current index (0 to 5) drives key handling, interstitial display and the end-page check.
     */
    private ViewPager pager;
    /**
     * Created on the activity's thread, so the sweep runnables run on the UI thread and may update
     * labels.
     */
    private final Handler handler = new Handler();
    /**
     * Shared by all audio buttons. Navigation sets it to null after releasing it, so the handlers
     * must cope with a null value.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True while the high sweep advances; highStep counts 100 ms ticks since the sweep began.
     */
    private boolean highRunning;
    /**
     * Looked up in highClicked; the sweep runnable uses it only while highRunning is true.
     */
    private TextView highLabel;
    private int highStep;
    private boolean lowRunning;
    private TextView lowLabel;
    private int lowStep;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Holds "true", "false" or "null", where "null" means no status has been stored yet. Every
     * check compares against "true" only, so anything else counts as not pro.
     */
    private String proStatus = "null";
    /**
     * Created only when the user is not pro at start-up, so it is null both for pro users and
     * after onDestroy.
     */
    private BillingHelper billingHelper;
    /**
     * Sent with each purchase and compared in verifyPurchase before a purchase is accepted.
     */
    private static final String PURCHASE_PAYLOAD = "mypurchaseearphone";

    /**
     * Called after billing setup succeeds; restores pro status from an existing purchase.
     */
    BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onInventoryQueried(BillingResult result, Inventory inventory) {
            // Does nothing once the activity is destroyed (the helper is nulled) or the query
            // failed, leaving the stored status unchanged.
            if (billingHelper == null || result.isFailure())
                return;

            Purchase premiumPurchase = inventory.getPurchase("earphone_purchased");
            // A purchase counts only if it exists and its payload matches.
            boolean myPremium = (premiumPurchase != null && verifyPurchase(premiumPurchase));

            if (myPremium) {
                proStatus = "true";
                adView.setVisibility(View.GONE);
                // Replaces the listener from onCreate that shows the banner on load, so a request
                // still in flight keeps the banner hidden.
                adView.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.GONE);
                    }
                });
                Toast.makeText(MainActivity.this, "Your last purchase has been verified, you are in Pro version now!", Toast.LENGTH_LONG).show();
            } else {
                proStatus = "false";
            }

            // Both outcomes are saved, so "null" becomes "false" after the first successful query
            // that finds no purchase. apply writes asynchronously.
            SharedPreferences.Editor editor = getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
            editor.putString("IsProVersion", proStatus);
            editor.apply();
        }
    };

    /**
     * Receives the outcome of the purchase flow that ProClicked launches.
     */
    BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase info) {
            if (billingHelper == null || result.isFailure())
                return;

            // Both the product id and the payload must match before the status changes.
            if (info.getSku().equals("earphone_purchased") && verifyPurchase(info)) {
                proStatus = "true";
                SharedPreferences.Editor editor = getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
                editor.putString("IsProVersion", proStatus);
                editor.apply();
                Toast.makeText(MainActivity.this, "Thank you, you are in Pro Version now! Please restart the application!", Toast.LENGTH_LONG).show();
                // Hides the banner now. The pro check in onCreate, which skips ad loading and
                // billing setup, applies from the next start.
                adView.setVisibility(View.GONE);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Restores only the running flags; the step counters start from zero again.
        if(savedInstanceState != null){
            highRunning = savedInstanceState.getBoolean("highRunning");
            lowRunning = savedInstanceState.getBoolean("lowRunning");
        }

        // Both pollers start now and keep rescheduling for the activity's whole life; they do
        // nothing until a running flag turns true.
        startHighSweep();
        startLowSweep();

        pager = findViewById(R.id.pager);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

        // An empty player, so the first isPlaying check has an instance to call; the clip handlers
        // replace it.
        mediaPlayer = new MediaPlayer();
        // Volume keys adjust the music stream, which the clips play on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Look up the AdView as a resource.
        adView = findViewById(R.id.ad_view);

        // Prepare the interstitial ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Read before the ad decision, so a stored "true" skips ads and billing entirely.
        SharedPreferences prefs = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        proStatus = prefs.getString("IsProVersion","null");

        // "Not pro" covers both "false" and the "null" default.
        if (!proStatus.equals("true")) {
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            adView.loadAd(new AdRequest.Builder().build());

            // Stays hidden until a banner has actually loaded, so no empty space shows.
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

            // Avoids a second request while one is already loaded or pending.
            if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
                loadInterstitial();
            }

            billingHelper = new BillingHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            // Setup is asynchronous. The inventory query runs only after success; a failure leaves
            // the stored status as it is.
            billingHelper.startSetup(new BillingHelper.SetupListener() {
                @Override
                public void onSetupFinished(BillingResult result) {
                    if (result.isSuccess()) {
                        billingHelper.queryInventoryAsync(inventoryListener);
                    }
                }
            });
        }
        else {
            // Pro path: no ad requests and no billing helper.
            adView.setVisibility(View.GONE);
        }
    }

    private Intent buildStoreIntent(String pattern) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", pattern, getPackageName())));

        // No-history keeps the store page out of the back stack; the branch picks the document
        // flag by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }

        return intent;
    }

    /**
     * Exit prompt with three buttons: Yes finishes the activity, No only dismisses, and Rate App
     * opens the store listing and then dismisses.
     */
    private void showExitDialog(Context context) {
        // Wrapped in a Holo light theme so the dialog looks the same whatever the app theme.
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_DarkActionBar)).create();
        dialog.setMessage("Do you want to exit?");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Rate App", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                rateApp();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On page 1, the button test page, a headset hook press is consumed and confirmed by a
        // toast. All other keys and pages go to the default handling.
        if (pager.getCurrentItem() == 1 && keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            Toast.makeText(this, "Earphone button clicked", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each tick is 100 ms. After highClicked sets step 1 and "10 kHz", the step reaches 20 about 2
     * s later and shows "11 kHz". Each further 20 ticks adds 1 kHz, up to 20 kHz at step 200,
     * roughly 20 s in.
     */
    private void startHighSweep(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Outside a running sweep, the runnable only reschedules itself.
                if(highStep <= 200 && highRunning == true) {
                    switch (highStep) {
                        case 20:
                            highLabel.setText("11 kHz");
                            break;
                        case 40:
                            highLabel.setText("12 kHz");
                            break;
                        case 60:
                            highLabel.setText("13 kHz");
                            break;
                        case 80:
                            highLabel.setText("14 kHz");
                            break;
                        case 100:
                            highLabel.setText("15 kHz");
                            break;
                        case 120:
                            highLabel.setText("16 kHz");
                            break;
                        case 140:
                            highLabel.setText("17 kHz");
                            break;
                        case 160:
                            highLabel.setText("18 kHz");
                            break;
                        case 180:
                            highLabel.setText("19 kHz");
                            break;
                        case 200:
                            highLabel.setText("20 kHz");
                            // Ends the sweep. The step is reset to 1 and the increment below
                            // leaves it at 2; highClicked overwrites it on the next start.
                            highRunning = false;
                            highStep = 1;
                            break;
                        default:
                            break;
                    }
                    highStep += 1;

                }
                // Re-posted unconditionally, so polling continues until onDestroy removes all
                // callbacks.
                handler.postDelayed(this, 100);
            }
        });
    }

    /**
     * Same scheme as the high sweep with 30-tick steps. From "100 Hz", the label drops every 3 s,
     * first in 10 Hz and then in 5 Hz steps, reaching "20 Hz" at step 330, about 33 s in.
     */
    private void startLowSweep(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(lowStep <= 330 && lowRunning == true) {
                    switch (lowStep) {
                        case 30:
                            lowLabel.setText("90 Hz");
                            break;
                        case 60:
                            lowLabel.setText("80 Hz");
                            break;
                        case 90:
                            lowLabel.setText("70 Hz");
                            break;
                        case 120:
                            lowLabel.setText("60 Hz");
                            break;
                        case 150:
                            lowLabel.setText("50 Hz");
                            break;
                        case 180:
                            lowLabel.setText("45 Hz");
                            break;
                        case 210:
                            lowLabel.setText("40 Hz");
                            break;
                        case 240:
                            lowLabel.setText("35 Hz");
                            break;
                        case 270:
                            lowLabel.setText("30 Hz");
                            break;
                        case 300:
                            lowLabel.setText("25 Hz");
                            break;
                        case 330:
                            lowLabel.setText("20 Hz");
                            // Stops and resets the same way as the high sweep.
                            lowRunning = false;
                            lowStep = 1;
                            break;
                        default:
                            break;
                    }
                    lowStep += 1;

                }
                // Keeps polling until onDestroy removes it.
                handler.postDelayed(this, 100);
            }
        });
    }

    /**
     * Click handler for a rate button; it behaves like the dialog's Rate App button.
     */
    public void rateClicked(View view) {
        rateApp();
    }

    private void rateApp() {
        // Tries the store app scheme first. If no app handles it, ActivityNotFoundException
        // triggers the web fallback.
        try {
            startActivity(buildStoreIntent("market://details"));
        }
        catch (ActivityNotFoundException e) {
            startActivity(buildStoreIntent("https://play.google.com/store/apps/details"));
        }
    }

    /**
     * Sends a fresh request each time; called only on the non-pro start path.
     */
    private void loadInterstitial(){
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {

        // The ad appears before the dialog. super is not called, so back never closes the activity
        // directly; only the dialog's Yes does.
        if (interstitialAd.isLoaded() && !proStatus.equals("true")){
            interstitialAd.show();
        }

        showExitDialog(MainActivity.this);
    }

    /**
     * Jumps to the first page and stops any playing clip.
     */
    public void startClick(View view) {
        pager.setCurrentItem(0);
        // The page change comes before the player is touched, so it happens even when the player
        // is null and the call throws.
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                // Null sends the next clip handler into its catch path, which creates and starts a
                // new player.
                mediaPlayer = null;
            }
        }
        catch (Exception e){}

    }

    public void backClick(View view) {
        // Moves one page to the left.
        pager.setCurrentItem((pager.getCurrentItem()-1));
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        catch (Exception e){}
    }

    public void nextClick(View view) {
        // Leaving page 4, the last test page, shows a loaded interstitial to non-pro users before
        // page 5 opens.
        if (pager.getCurrentItem() == 4 && interstitialAd.isLoaded() && !proStatus.equals("true")){
            interstitialAd.show();
        }
        pager.setCurrentItem((pager.getCurrentItem() + 1));
        try {
            // Null-checked here, so this call does not throw after a release.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Re-reads the stored status on the end page, since a purchase may have been saved
            // after start-up.
            if (pager.getCurrentItem()==5) {
                //read preferences
                SharedPreferences prefs = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
                proStatus = prefs.getString("IsProVersion", "null");
                if (proStatus.equals("true")) {
                    // These views belong to the end page layout and are found through the
                    // activity's view tree.
                    ImageView img = findViewById(R.id.removeAdsImage);
                    TextView text = findViewById(R.id.removeAdsTextView);
                    img.setVisibility(View.GONE);
                    text.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e){}
    }

    /**
     * Toggles the stereo clip. When idle, the old player is released and a new one is started.
     * When playing, it is stopped, released and replaced by a prepared but unstarted player, so
     * the next click plays again.
     */
    public void stereoClicked(View view) {
        try {
            if (!mediaPlayer.isPlaying()) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.stereotest);
                mediaPlayer.start();
            } else {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.stereotest);
            }
        }
        catch (Exception e){
            // Reached when mediaPlayer is null after navigation released it, or when a player call
            // fails; it starts the clip on a new player.
            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.stereotest);
            mediaPlayer.start();}
    }

    /**
     * Toggles the high sweep and the high clip, each from its own state. Label and audio therefore
     * change together only when both were idle or both were active.
     */
    public void highClicked(View view) {
        // Searched within the pager, so the high page's view must be among its children when the
        // button is clicked.
        highLabel = pager.findViewById(R.id.highTextView);
        if (highRunning){
            highRunning = false;
            highLabel.setText("");
        }
        else {
            highRunning = true;
            // Restarts the count; the sweep runnable moves the label from here on later ticks.
            highStep = 1;
            highLabel.setText("10 kHz");
        }
        try {
            // Same player toggle as stereoClicked, using the high clip.
            if (!mediaPlayer.isPlaying()) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.high);
                mediaPlayer.start();
            } else {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.high);
            }
        }
        catch (Exception e){
            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.high);
            mediaPlayer.start();}
    }

    /**
     * Low-sweep counterpart of highClicked: the flag and label toggle first, then the low clip
     * plays through the shared player.
     */
    public void lowClicked(View view) {
        lowLabel = pager.findViewById(R.id.lowTextView);
        if (lowRunning){
            lowRunning = false;
            lowLabel.setText("");
        }
        else {
            lowRunning = true;
            // Starts at step 1 with "100 Hz"; "90 Hz" follows 29 ticks later, about 3 s.
            lowStep = 1;
            lowLabel.setText("100 Hz");
        }
        try {
            if (!mediaPlayer.isPlaying()) {
                if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();

                        mediaPlayer = null;
                    }
                mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.low);
                mediaPlayer.start();
            } else {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.low);
            }
        }
        catch (Exception e){
            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.low);
            mediaPlayer.start();}
    }

    /**
     * Does nothing when no helper exists, that is for users already pro at start-up or after
     * onDestroy.
     */
    public void ProClicked(View view) {
        if (billingHelper != null) {
            // onActivityResult forwards activity results to the helper, so this flow's outcome can
            // reach purchaseListener.
            billingHelper.launchPurchaseFlow(this, "earphone_purchased", 10006, purchaseListener, PURCHASE_PAYLOAD);
        }
    }

    boolean verifyPurchase(Purchase purchase) {
        // The constant is the receiver, so a missing payload yields false instead of throwing.
        return PURCHASE_PAYLOAD.equals(purchase.getDeveloperPayload());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, which ends both sweep pollers.
        handler.removeCallbacksAndMessages(null);

        // The player may still be playing, or may already be null after navigation.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (billingHelper != null) {
            // Disposed and then nulled, which makes late billing callbacks return early.
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // Pass on the activity result to the helper for handling
        if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Maps pager positions to fixed pages: 0 start, 1 button, 2 stereo, 3 high, 4 low, 5 end. The
     * navigation handlers and onKeyDown rely on these indexes.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        private MainPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int i) {
            android.support.v4.app.Fragment f = null;
            switch (i){
                case 0:
                    f = new StartFragment();
                    break;
                case 1:
                    f = new ButtonFragment();
                    break;
                case 2:
                    f = new StereoFragment();
                    break;
                case 3:
                    f = new HighFragment();
                    break;
                case 4:
                    f = new LowFragment();
                    break;
                case 5:
                    f = new EndFragment();
                    break;
                default:
                    f = new StartFragment();
            }
                return f;
        }
        @Override
        public int getCount(){
            // Fixes the page count at six, so the pager never reaches the default branch.
            return 6;
        }
    }
}

/*
 * Runs MainActivity's billing path under Robolectric, once with no store service, where setup
 * fails, and once with an UnpaidStore binder bound for the store's intent. Pro status is read from
 * the IsProVersion preference that the activity writes after its inventory query, which
 * awaitProStatus waits for.
 */
package com.zenvolin.earphone.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.UnpaidStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Preferences", Context.MODE_PRIVATE);

    /**
     * Both registrations are needed: the package manager entry lets queryIntentServices find a
     * service, and the bind entry hands UnpaidStore's binder to onServiceConnected. Since
     * asInterface only returns a local interface, setup gets a service only from an in-process
     * binder like this one.
     */
    private void registerStore() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Store"), new UnpaidStore(app));
    }

    /** The inventory comes back from another thread: waits until the app has saved what it found. */
    private void awaitProStatus() throws InterruptedException {
        // At most 200 rounds of 10 ms, about 2 seconds; each round runs the paused main looper so
        // the result posted through mainHandler can arrive.
        for (int i = 0; i < 200 && !prefs.contains("IsProVersion"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void withoutStoreSetupFailsAndBuyingChangesNothing() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        awaitProStatus();
        // Without a store the test expects no value at all, so the wait above runs its full 2
        // seconds.
        assertEquals(false, prefs.contains("IsProVersion"));
        activity.ProClicked(null);
        // The test expects the buy button to start no store screen and show no toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeAnswersUnpaidAndUnsignedPurchaseIsRefused() throws Exception {
        registerStore();
        MainActivity activity = MainActivityTest.launch();
        awaitProStatus();
        assertEquals("false", prefs.getString("IsProVersion", null));

        activity.ProClicked(null);
        ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10006, buy.requestCode);
        // The test expects this signature to fail verify against the app's key, so
        // handleActivityResult reports 6 and pro status stays false.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk")
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"earphone_purchased\",\"developerPayload\":\"mypurchaseearphone\"}");
        shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_OK, data);
        assertEquals("false", prefs.getString("IsProVersion", null));
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.ProClicked(null);
        buy = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelled with null data: if this reaches handleActivityResult, getStringExtra on null
        // throws inside its try and the purchase fails, so the banner stays visible.
        shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
        assertEquals("false", prefs.getString("IsProVersion", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_view).getVisibility());
    }
}

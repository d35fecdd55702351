/*
 * Wraps the store's billing service in listener callbacks. startSetup binds to the service and
 * keeps it only if it reports billing supported; every later call goes through that kept service,
 * and dispose ends it. queryInventoryAsync reads owned items on a new thread and posts the result
 * to the main thread. A purchase takes two calls: launchPurchaseFlow starts the store's screen and
 * remembers its request code and listener, and the activity must pass its result to
 * handleActivityResult to finish it.
 */
package com.zenvolin.earphone.test.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3, items of type "inapp"). A purchase counts
 * only when its signature verifies with the app's public key.
 */
public class BillingHelper {
    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onInventoryQueried(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase info);
    }

    /**
     * Package-private so BillingResult can compare with it; 3 and 6 below are the codes this class
     * reports itself for no service and for a failed call.
     */
    static final int RESPONSE_OK = 0;
    private static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    private static final int RESPONSE_ERROR = 6;
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    private final Context context;
    private final String base64PublicKey;
    /**
     * Bound to the main looper, so inventory results reach their listener on the main thread
     * although the query runs on a worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only between a setup whose service answered RESPONSE_OK and a disconnect or
     * dispose.
     */
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * The one pending purchase: a second launch before the result arrives replaces both, so only
     * the latest listener gets called.
     */
    private int purchaseRequestCode;
    private PurchaseListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        // The application context is kept, so bindService here and unbindService in dispose use
        // the same context whichever activity made the helper.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void startSetup(final SetupListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The package makes the intent explicit, which bindService requires of service intents on
        // current Android versions.
        intent.setPackage("com.android.vending");
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                int response = RESPONSE_BILLING_UNAVAILABLE;
                try {
                    if (service != null) {
                        response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = RESPONSE_ERROR;
                }
                // Any code but OK drops the service, so a later purchase reports 3 and an
                // inventory query fails with 6 on the null service.
                if (response != RESPONSE_OK) {
                    service = null;
                }
                listener.onSetupFinished(new BillingResult(response));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // Fails at once with 3 when no service answers the intent (bindService is then not tried)
        // or binding fails; otherwise the listener is called later from onServiceConnected, which
        // the platform runs on the main thread.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new BillingResult(RESPONSE_BILLING_UNAVAILABLE));
        }
    }

    public void queryInventoryAsync(final InventoryListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                int response;
                try {
                    response = queryPurchases(inventory);
                } catch (Exception e) {
                    // Any failure, including a null service or a null data list, becomes 6 with an
                    // empty inventory.
                    response = RESPONSE_ERROR;
                }
                final BillingResult result = new BillingResult(response);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInventoryQueried(result, inventory);
                    }
                });
            }
        }).start();
    }

    private int queryPurchases(Inventory inventory) throws Exception {
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
        List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        int response = owned.getInt("RESPONSE_CODE");
        // The lists are read only when the code is OK, signature i belonging to data i; a purchase
        // that fails verify is left out without changing the response.
        for (int i = 0; response == RESPONSE_OK && i < data.size(); i++) {
            if (verify(data.get(i), signatures.get(i))) {
                inventory.add(new Purchase(data.get(i)));
            }
        }
        return response;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String payload) {
        int response = RESPONSE_BILLING_UNAVAILABLE;
        try {
            if (service != null) {
                Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
                response = buy.getInt("RESPONSE_CODE");
                if (response == RESPONSE_OK) {
                    PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
                    // Stored before the screen starts, because handleActivityResult matches on
                    // them when the result comes back.
                    purchaseRequestCode = requestCode;
                    purchaseListener = listener;
                    activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
            }
        } catch (Exception e) {
            // Clearing the listener makes handleActivityResult ignore a late result for this
            // request; the failure is reported below instead.
            purchaseListener = null;
            response = RESPONSE_ERROR;
        }
        // Reached synchronously with 3 when setup has not succeeded, with the store's own code
        // when it refused the buy intent, or with 6 after an exception.
        listener.onPurchaseFinished(new BillingResult(response), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // false tells the caller this result is not a purchase of this helper, so it can handle it
        // itself.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        // Cleared before the callback, so a repeated result for the same request returns false.
        purchaseListener = null;
        Purchase purchase = null;
        try {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            // A missing RESPONSE_CODE counts as OK, so the result code and the signature decide;
            // null data throws inside the try and ends as a failure.
            if (resultCode == Activity.RESULT_OK && data.getIntExtra("RESPONSE_CODE", RESPONSE_OK) == RESPONSE_OK
                    && verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
                purchase = new Purchase(purchaseData);
            }
        } catch (Exception e) {
            // no result data, or purchase data that can't be read: the purchase fails
        }
        // Every failure is reported as 6 whatever the store sent: a cancelled screen gives
        // BillingResult(6) and a null purchase.
        listener.onPurchaseFinished(new BillingResult(purchase == null ? RESPONSE_ERROR : RESPONSE_OK), purchase);
        return true;
    }

    public void dispose() {
        if (connection != null) {
            context.unbindService(connection);
        }
        connection = null;
        service = null;
        purchaseListener = null;
    }

    /** True only when the signature is the app key's RSA signature (SHA1withRSA) of the purchase data. */
    private boolean verify(String purchaseData, String signature) {
        try {
            // The key is decoded on every call; a malformed key, a null or non-base64 signature,
            // or null purchase data all end in the catch and give false.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Binds to the Play billing service and runs purchase, inventory query and consume on it, checking
 * every reported purchase against the public key first. startSetup must have reported success
 * before anything else, because mService is set only once the service connects. mAsyncOperation is
 * the shared busy flag: flagStartAsync sets it and each operation clears it on every ending, so a
 * purchase stays busy until the activity forwards its result to handleActivityResult. Query and
 * consume are posted to the main-thread handler and report from there.
 */
package com.pellaro.android.trivialdrivesample.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing (API 3, items of type "inapp") over the Play billing service. Every purchase the
 * service reports must carry a valid SHA1withRSA signature of its JSON under the Base64 public key
 * given here, or it reaches no listener. One async operation runs at a time; listeners are called on
 * the main thread.
 */
public class IabHelper {
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    private static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final int IABHELPER_VERIFICATION_FAILED = -1003;
    private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    /**
     * Indexed by the service's own code, so 0 gives "OK" and 8 gives "Item not owned".
     */
    private static final String[] RESPONSE_DESC = {"OK", "User canceled", "Service unavailable",
            "Billing unavailable", "Item unavailable", "Developer error", "Error", "Item already owned",
            "Item not owned"};
    /**
     * Indexed by -1001 minus the helper code: -1001 gives entry 0 and -1006 gives entry 5, so a
     * new helper code needs its text added at the matching position.
     */
    private static final String[] HELPER_DESC = {"Remote exception", "Bad response received",
            "Purchase signature verification failed", "Send intent failed", "User cancelled",
            "Unknown purchase response"};

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * info is null on every failure; a Purchase is passed only after its signature has verified.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * inv is null when the query failed, and a single purchase failing verification fails the
     * whole query.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * Thrown by flagStartAsync and dispose while mAsyncOperation is set; the running operation
     * carries on unaffected.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so posted query and consume work and their listener calls run on
     * the main thread, whatever thread started them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    private String mAsyncOperation;
    /**
     * The request code given to startIntentSenderForResult; handleActivityResult accepts only
     * results carrying it.
     */
    private int mRequestCode;
    /**
     * Set only once the buy screen is being launched, and cleared when its result is handled, when
     * the send fails or when dispose runs.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Only the application context is kept, so the binding is not tied to the lifetime of
        // whichever activity built the helper.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public static String getResponseDesc(int code) {
        // Example: 7 gives "7:Item already owned".
        if (code >= 0 && code < RESPONSE_DESC.length) return code + ":" + RESPONSE_DESC[code];
        // Helper codes count down from -1001: -1003 gives i = 2 and "-1003:Purchase signature
        // verification failed", while a code such as 12 or -1007 falls outside both tables and
        // gives "Unknown".
        int i = IABHELPER_REMOTE_EXCEPTION - code;
        return code + ":" + (i >= 0 && i < HELPER_DESC.length ? HELPER_DESC[i] : "Unknown");
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only mService is cleared here; mServiceConn stays set, so dispose still unbinds.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface gives null for a null binder, and that case is reported below as
                // billing unavailable (3).
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    int response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    // Any non-zero answer from isBillingSupported is passed through as the result
                    // code, always with the same message.
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful."
                            : "Billing v3 is not available.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                if (mDebugLog) Log.d(TAG, "Setup finished: " + result);
                if (listener != null) listener.onIabSetupFinished(result);
            }
        };
        // On newer Android versions a service intent must name its package, so the intent is
        // pinned to the Play Store package.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When bindService returns false nothing was bound. The connection is dropped so dispose
        // will not unbind it, and the listener hears "unavailable" before startSetup returns.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            if (listener != null) listener.onIabSetupFinished(new IabResult(
                    BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose() throws IabAsyncInProgressException {
        if (mAsyncOperation != null) throw new IabAsyncInProgressException(
                "Can't dispose because an async operation (" + mAsyncOperation + ") is in progress.");
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        // After dispose the helper has no service, so startSetup has to run again before further
        // use.
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Every operation passes through here before touching the service, so a second call made
     * before the first finishes throws and changes nothing.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) throw new IabAsyncInProgressException("Can't start async operation ("
                + operation + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        mAsyncOperation = operation;
        if (mDebugLog) Log.d(TAG, "Starting async operation: " + operation);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        // From here every failure path ends at the clear below; the success path returns still
        // busy, and handleActivityResult clears the flag.
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = responseCode(buyIntentBundle);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                // The service returns the buy screen as a PendingIntent under BUY_INTENT, and its
                // IntentSender is launched for a result.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Stored before the launch so that the result, which arrives later through the
                // activity, can be matched.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            result = new IabResult(response, "Unable to buy item " + sku);
        } catch (IntentSender.SendIntentException e) {
            // No result will come back for a launch that failed to send, so the pending listener
            // is dropped.
            mPurchaseListener = null;
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        mAsyncOperation = null;
        // Failures reach the listener here with a null purchase; a successful launch reports
        // through handleActivityResult instead.
        if (listener != null) listener.onIabPurchaseFinished(result, null);
    }

    /** Returns false when the result is not the one the pending purchase flow waits for. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false without touching any state when no purchase is waiting or the code
        // differs, so the caller can handle that result itself.
        if (mPurchaseListener == null || requestCode != mRequestCode) return false;
        // State is cleared before the listener runs, so the listener may start another operation
        // straight away.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        mAsyncOperation = null;
        IabResult result;
        Purchase purchase = null;
        // Read even on cancel but used only in the RESULT_OK branches; a null data is caught
        // first.
        int response = data == null ? IABHELPER_BAD_RESPONSE : responseCode(data.getExtras());
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB activity result.");
        } else if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            try {
                purchase = verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (IabException e) {
                result = e.getResult();
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        if (mDebugLog) Log.d(TAG, "Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        // Posted even when called on the main thread, so the query runs after the caller returns;
        // the flag is cleared before the listener is told.
        mHandler.post(() -> {
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            Inventory inv = null;
            try {
                inv = queryInventory();
            } catch (IabException e) {
                result = e.getResult();
            }
            mAsyncOperation = null;
            if (listener != null) listener.onQueryInventoryFinished(result, inv);
        });
    }

    private Inventory queryInventory() throws IabException {
        Inventory inv = new Inventory();
        String continueToken = null;
        try {
            // Pages through owned items: each answer may carry a continuation token, and a null or
            // empty token ends the loop.
            do {
                Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                int response = responseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error refreshing inventory (querying owned items).");
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // Both lists must be present; the i-th signature is checked against the i-th data
                // string.
                if (data == null || signatures == null) throw new IabException(IABHELPER_BAD_RESPONSE, "getPurchases() answered without purchase lists.");
                // verifiedPurchase throws on the first bad item, so the whole query fails with
                // -1003 or -1002 and no partial inventory is returned.
                for (int i = 0; i < data.size(); i++) inv.addPurchase(verifiedPurchase(data.get(i), signatures.get(i)));
                continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continueToken));
        } catch (RemoteException e) {
            // Binder failures are wrapped with code -1001, and the original exception is kept as
            // the cause.
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        }
        return inv;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        mHandler.post(() -> {
            IabResult result;
            try {
                // Consumes by the purchase's token; the service's code becomes the result code,
                // and the message names the SKU.
                int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
                        : "Error consuming sku ") + purchase.getSku());
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
            }
            // Cleared before the listener runs, success or not, so the listener can start the next
            // operation.
            mAsyncOperation = null;
            if (listener != null) listener.onConsumeFinished(purchase, result);
        });
    }

    /**
     * Number covers both Integer and Long codes, so a Long 7L gives 7; a code of any other type,
     * such as the String "7", gives -1002, and a null bundle reads like a missing code.
     */
    private static int responseCode(Bundle b) {
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        // A missing code means OK.
        return o == null ? BILLING_RESPONSE_RESULT_OK : o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
    }

    private Purchase verifiedPurchase(String purchaseData, String signature) throws IabException {
        // The signature is checked before the JSON is parsed, so no Purchase is ever made from
        // unverified data.
        if (!verify(mSignatureBase64, purchaseData, signature)) {
            throw new IabException(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for purchase " + purchaseData);
        }
        try {
            return new Purchase(ITEM_TYPE_INAPP, purchaseData);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.", e);
        }
    }

    /** SHA1withRSA check of signedData against the Base64 signature under the Base64 X.509 RSA public key. */
    private static boolean verify(String base64PublicKey, String signedData, String signature) {
        // A missing key, data string or signature counts as a failed check, never as a pass.
        if (base64PublicKey == null || signedData == null || signature == null) return false;
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            // The key is the Base64 of an X.509 SubjectPublicKeyInfo encoding and is read as an
            // RSA key.
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            // What was signed is the data string's exact UTF-8 bytes, so any reformatting of the
            // JSON before this point fails the check.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature verification failed", e);
            return false;
        }
    }
}

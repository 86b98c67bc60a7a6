/*
 * Wraps Google Play in-app billing through IabHelper. The constructor starts setup; on success it
 * queries owned items, consumes a payload-checked gas item, records premium and infinite-gas
 * ownership, and sets iap_is_ok. checkFee points SKU_GAS at the requested id and launches a
 * purchase; before setup is done, it asks MainActivity for its payment error dialog instead.
 * Purchase and consume results go to the static SMSListener, while inventory and consume errors
 * show an alert dialog.
 */
package com.sylaRen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.dorvalia.cavemanvsdino.MainActivity;

public class GooglePlay {
    static final String TAG = "TrivialDrive";
    static final int RC_REQUEST = 10001;
    /**
     * Static, so the latest instance's activity and listener are shared across all instances.
     */
    private static Activity mActivity;
    private static SMSListener smsListener;
    /**
     * Not final: checkFee overwrites SKU_GAS, so later inventory and purchase checks use the last
     * requested id.
     */
    static String SKU_PREMIUM = "premium";
    static String SKU_GAS = "gas";
    static String SKU_INFINITE_GAS = "infinite_gas";
    /**
     * Sent as the developer payload with each purchase, and compared without case against returned
     * purchases.
     */
    private String payload = "com.dorvalia.cavemanvsdino";
    boolean mIsPremium = false;
    boolean mSubscribedToInfiniteGas = false;
    private boolean iap_is_ok = false;
    String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2IOperaqQG7unifiJNwdQwme5ngycccbPYywc6jWFfXlbKS2oeeou7c0q/w1ZCPCmwbeAlUdTeqW4KrfvQDMfcXgFuN54SM/Q/tsx0HLmvu5/+y6OP09O5dXY6cJ/aMxG0D8fftj7z9jbYfgZPh/Jq523BUoFPK9vA/dNZIU6ydrVoJMdUG2EgjBpjJxHDZ7KGwtbPn8rRdSGfOuDAEQRpmemUogTXs17wcP0L6u1zoFZkkllLDVObbVKE4Nw3XhWvUYm5lnAH9zmE4Nw8zr+Nli8+qYpwJL5/U/3tUPerdcGerfNeERW1+BRCxqpYw7BaIbiGCQI50woOVjgzrbBwIDAQAB";

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            } else {
                Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
                // Ownership counts only if the purchase carries this payload; a missing item
                // leaves the flag false.
                mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));

                Purchase infiniteGasPurchase = inventory
                        .getPurchase(SKU_INFINITE_GAS);
                mSubscribedToInfiniteGas = (infiniteGasPurchase != null && verifyDeveloperPayload(infiniteGasPurchase));

                Purchase gasPurchase = inventory.getPurchase(SKU_GAS);
                // A gas item still owned from before is consumed so it can be bought again.
                if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_GAS),
                            mConsumeFinishedListener);
                    return;
                }
            }

        }
    };

    public GooglePlay(Activity activity) {
        mActivity = activity;
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                } else {
                    // onDestroy may have set mHelper to null before setup finished.
                    if (mHelper == null)
                        return;
                    try {
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set even if the query throws, so purchases open once setup succeeds.
                    iap_is_ok = true;
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper != null) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true only on a case-insensitive match with payload. A null payload on the purchase
     * gives false.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        if (payload.equalsIgnoreCase(p.getDeveloperPayload())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Setting mHelper to null makes the setup callback and onActivityResult skip the disposed
     * helper.
     */
    public void onDestroy() {
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    void complain(String message) {
        alert("Error: " + message);
    }

    /**
     * Both report to the listener from the last checkFee call; Success ignores its message.
     */
    void Failure(String message) {
        smsListener.smsFail(message);
    }

    void Success(String message) {
        smsListener.smsOK();
    }

    /** Shows the message in a dialog, as MainActivity shows its payment error. */
    void alert(final String message) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(mActivity).setMessage(message).setNeutralButton("OK", null).show();
            }
        });
    }

    IabHelper mHelper;
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Failure("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                Failure("Error purchasing. Authenticity verification failed.");
                return;
            }
            // Gas is consumable and reports success only after it is consumed. Premium and
            // infinite gas report at once, and only premium sets its flag.
            if (purchase.getSku().equals(SKU_GAS)) {
                // bought a consumable item, so consume it
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } else if (purchase.getSku().equals(SKU_PREMIUM)) {
                Success("Transaction successful!");
                mIsPremium = true;
            } else if (purchase.getSku().equals(SKU_INFINITE_GAS)) {
                // bought the infinite gas subscription
                Success("Transaction successful!");
            }
        }
    };
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                Success("Transaction successful!");
            } else {
                complain("Error while consuming: " + result);
            }
        }
    };

    /**
     * The flow starts from the activity given to the constructor. Its result must be passed
     * through onActivityResult for the purchase listener to fire.
     */
    public void checkFee(Activity activity, SMSListener sListener, String skuID) {
        SKU_GAS = skuID;
        smsListener = sListener;
        if (iap_is_ok) {
            try {
                mHelper.launchPurchaseFlow(mActivity, SKU_GAS, RC_REQUEST,
                        mPurchaseFinishedListener, payload);
            } catch (Exception e) {
            }
        } else {
            // Code 5 makes MainActivity show its payment error dialog.
            MainActivity.instance.mie(5);
        }
    }
}

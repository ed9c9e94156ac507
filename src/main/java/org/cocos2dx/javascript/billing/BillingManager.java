/*
 * Wraps the mBillingClient object in a manager that connects on demand, queries purchases,
 * launches purchase flows and schedules consumption. It reports outcomes to a
 * BillingUpdatesListener, to JavaScript through BillingUtil, and as analytics events through
 * UMengGame. Every request goes through executeServiceRequest, which runs it at once while
 * mIsServiceConnected is set and otherwise opens a connection first. The constructor connects and,
 * on success, notifies the listener and calls queryPurchases. queryPurchases replays its results
 * through onPurchasesUpdated into handlePurchase, and these callbacks share mPurchases and
 * mTokensToBeConsumed.
 */
package org.cocos2dx.javascript.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.b;
import com.android.billingclient.api.d;
import com.android.billingclient.api.e;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.n;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.p;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2dx.javascript.BillingUtil;
import org.cocos2dx.javascript.umeng.UMengGame;

public class BillingManager implements n {
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;
    private static final String TAG = "BrickBreaker";
    private final Activity mActivity;
    /**
     * Holds every purchase passed to handlePurchase; only onQueryPurchasesFinished clears it, so
     * between queries it also keeps earlier purchase-flow results.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    private b mBillingClient;
    private boolean mIsServiceConnected;
    private final BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Created lazily by consumeAsync to hold each token already scheduled; nothing here removes
     * entries, so a repeated token stays skipped for the manager's lifetime.
     */
    private Set<String> mTokensToBeConsumed;
    /**
     * Stays -1 until the first connection callback, then holds whatever code that callback
     * reported, success or not.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        Log.d(TAG, "Creating Billing client.");
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // The manager itself is passed into this builder chain as the class implementing n.
        mBillingClient = b.a(mActivity).a(this).a().b();
        Log.d(TAG, "Starting setup.");
        // Setup is chained through startServiceConnection, so this runnable executes only when the
        // connection callback reports 0; on any other code, neither the listener nor
        // queryPurchases is reached.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                mBillingUpdatesListener.onBillingClientSetupFinished();
                Log.d(TAG, "Setup successful. Querying inventory.");
                queryPurchases();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        BillingUtil.getInstance();

        // Value 0 takes the success path, 1 is treated as a cancel and anything else as an error;
        // the latter two both tell JavaScript the payment failed, passing an empty string.
        if (billingResult.a() == 0) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
            // The listener receives the whole accumulated mPurchases, not just this batch, and is
            // called even when purchases is null.
            mBillingUpdatesListener.onPurchasesUpdated(mPurchases);
        } else if (billingResult.a() == 1) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            BillingUtil.jsCallPayCB(false, "");
            UMengGame.onCustomEvent("pay_billing_canceled", "user canceled payment");
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + billingResult.a());
            BillingUtil.jsCallPayCB(false, "");
            UMengGame.onCustomEvent("pay_billing_error", String.valueOf(billingResult.a()));
        }
    }

    public void initiatePurchaseFlow(final String  skuId, String orderId) {
        // The single id goes into a one-element list for params.a, and the type "inapp" is fixed
        // here.
        final List<String>  skuList = new ArrayList<>();
        skuList.add(skuId);
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                p.a_2 params = p.c();
                params.a(skuList).a("inapp");
                mBillingClient.a(params.a(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                        // The flow is launched only for entries whose a() equals skuId, so a
                        // nonzero result, a null list or no match launches nothing, and two
                        // matching entries would launch twice.
                        if (billingResult.a() == 0
                                && skuDetailsList != null) {
                            for (SkuDetails ipid : skuDetailsList) {
                                String sskuId = ipid.a();
                                Log.i(TAG, "initiatePurchaseFlow() - skuID=" +sskuId );
                                if (sskuId.equals(skuId)) {
                                        e purchaseFlowParams = e.j()
                                                .a(ipid)
                                                .a();
                                        mBillingClient.a(mActivity, purchaseFlowParams);
                                        UMengGame.onCustomEvent("pay_billing_request","Request payment to GP");
                                }
                            }
                        }
                    }
                });
            }
        };

        executeServiceRequest(purchaseFlowRequest);
    }

    public void initiatePurchaseFlow(final SkuDetails skuDetails, final
                                     ArrayList<String> oldSkus,  String orderId) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                // oldSkus may be null; it is passed to the builder unchanged and only logged as a
                // yes or no.
                Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? " +(oldSkus != null));
                e purchaseFlowParams = e.j()
                        .a(skuDetails)
                        .a(oldSkus)
                        .a();
                mBillingClient.a(mActivity, purchaseFlowParams);
            }
        };

        executeServiceRequest(purchaseFlowRequest);
    }

    public Context getContext() {
        return mActivity;
    }

    public void destroy() {
        Log.d(TAG, "Destroying the manager.");
        // Only a client whose a() returns true gets b() and is then dropped;
        // onQueryPurchasesFinished checks for the null left here.
        if (mBillingClient != null && mBillingClient.a()) {
            mBillingClient.b();
            mBillingClient = null;
        }
    }

    public void querySkuDetailsAsync(final String  itemType,
                                     final List<String> skuList, final SkuDetailsResponseListener listener) {
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                p.a_2 params = p.c();
                params.a(skuList).a(itemType);
                // The wrapping listener only forwards, so the caller sees the raw result and a
                // list that may be null.
                mBillingClient.a(params.a(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        };

        executeServiceRequest(queryRequest);
    }

    public void consumeAsync(final h consumeParams) {
        // Deduplicates by consumeParams.b(): the first call creates the set, and a later call
        // whose b() is already in it returns before any request, e.g. two calls with b() equal to
        // "tok" send one request.
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(consumeParams.b())) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(consumeParams.b());

        final  i listener = new i() {
            @Override
            public void a(BillingResult billingResult, String purchaseToken) {
                // The listener gets the token and the result's a() value whether or not it is 0.
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult.a());
            }
        };

        Runnable request = new Runnable() {
            @Override
            public void run() {
                mBillingClient.a(consumeParams, listener);
            }
        };
        executeServiceRequest(request);
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    private void handlePurchase(Purchase purchase) {
        // Only when e() is 1 is a consume scheduled from d(), and JavaScript is credited with b()
        // only if f() is also false; every purchase is appended to mPurchases regardless.
        if (purchase.e() == 1) {
            if (!purchase.f()) {
                BillingUtil.getInstance();
                BillingUtil.jsCallPayCB(true, purchase.b());
                UMengGame.onCustomEvent("pay_give_bonus", "payment sunccess,give user bonus：" + purchase.b());
            }
            h consumeParams =
                    h.c()
                            .a(purchase.d())
                            .a();
            consumeAsync(consumeParams);
            UMengGame.onCustomEvent("pay_consume_request", "request consume to gp");
        }
        mPurchases.add(purchase);
    }
    private void onQueryPurchasesFinished(Purchase.a_2 result) {
        // A destroyed manager or a nonzero b() ends here without touching mPurchases.
        if (mBillingClient == null || result.b() != 0) {
            Log.w("BrickBreaker", "Billing client was null or result code (" + result.b() +  ") was bad - quitting");
            return;
        }

        Log.d("BrickBreaker", "Query inventory was successful.");

        // Clearing first makes the replay below rebuild mPurchases from exactly this query, and
        // the BillingResult built with a(0) sends it through onPurchasesUpdated, so handlePurchase
        // runs for each queried purchase.
        mPurchases.clear();
        onPurchasesUpdated(BillingResult.b().a(0).a(), result.c());
    }

    public boolean areSubscriptionsSupported() {
        // Returns true only when a("subscriptions") reports 0; any other value is logged and
        // yields false.
        BillingResult billingResult = mBillingClient.a("subscriptions");
        if (billingResult.a() != 0) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + billingResult.a());
        }
        return billingResult.a() == 0;
    }

    public void queryPurchases() {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // Runs synchronously inside the request and times the in-app query; when
                // subscriptions are supported and their query returns 0, their purchases are
                // appended to the in-app result's list, so one combined result reaches
                // onQueryPurchasesFinished.
                Purchase.a_2 purchasesResult = mBillingClient.b("inapp");
                Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - startTime)+ "ms");
                if (areSubscriptionsSupported()) {
                    Purchase.a_2 subscriptionResult = mBillingClient.b("subs");
                    Log.i(TAG, "Querying purchases and subscriptions elapsed time: "+ (System.currentTimeMillis() - startTime) + "ms");
                    Log.i(TAG, "Querying subscriptions result code: "+ subscriptionResult.b()+ " res: "+ subscriptionResult.c().size());
                    if (subscriptionResult.b() == 0) {
                        purchasesResult.c().addAll(subscriptionResult.c());
                    } else {
                        Log.e(TAG, "Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.b() == 0) {
                    Log.i(TAG, "Skipped subscription purchases query since they are not supported");
                } else {
                    Log.w(TAG, "queryPurchases() got an error response code: "+ purchasesResult.b());
                }
                // The in-app result is handed on in every branch, and a nonzero b() is rejected
                // there.
                onQueryPurchasesFinished(purchasesResult);
            }
        };

        executeServiceRequest(queryToExecute);
    }

    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.a(new d() {
            @Override
            public void a(BillingResult billingResult) {
                int billingResponseCode = billingResult.a();
                if (billingResponseCode == 0) {
                    // The flag is set before executeOnSuccess runs, so requests issued inside it,
                    // such as the constructor's queryPurchases, run directly instead of
                    // reconnecting.
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // Recorded after executeOnSuccess, so code inside that runnable still sees the
                // previous value, which is -1 on the first connection.
                mBillingClientResponseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next executeServiceRequest open a connection before
                // running its request.
                mIsServiceConnected = false;
            }
        });
    }

    private void executeServiceRequest(Runnable runnable) {
        // When not connected, the request becomes the success callback of a new connection; if
        // that connection reports a nonzero code, the request is dropped.
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    /**
     * Receives setup completion, each consume completion with its token and code, and the
     * accumulated purchase list.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onConsumeFinished(String token, int result);

          void onPurchasesUpdated(List<Purchase> purchases);
    }
}

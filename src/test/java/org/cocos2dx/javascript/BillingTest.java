/*
 * Robolectric tests that drive the app's billing path against the stub store and check what
 * reaches JS and UMeng. Each test calls the bridge or BillingManager, then runs idle() so that
 * posted store answers are handled, and then compares the captured log lines. The stub's paid flag
 * and its owned purchases are static, so they outlive a test and every client. That is why the
 * flag is reset after each test and why a purchase can be bought before the app starts.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.AppActivityTest.idle;
import static org.cocos2dx.javascript.AppActivityTest.logs;
import static org.cocos2dx.javascript.AppActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.b;
import com.android.billingclient.api.e;
import com.android.billingclient.api.h;
import com.android.billingclient.api.p;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.billing.BillingManager;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Log tag of the lines the tests read back as the JS calls sent to the engine.
     */
    private static final String JS = "Cocos2dxJavascriptJavaBridge";

    @After
    public void unpaid() {
        // Without this, a test that set paid would make the next test's purchase flows succeed.
        b.paid = false;
    }

    @Test
    public void refreshHandsJsTheListedProductsWithTheirPrices() throws Exception {
        start();
        BillingUtil.jsCallIapRefresh();
        // Nothing has been sent yet, because the store's answer only arrives once the main looper
        // runs.
        assertTrue(logs(JS).isEmpty());
        idle();
        String call = logs(JS).get(0);
        String prefix = "cc.vv.IapInit.nativeIapRefreshCB('";
        assertTrue(call.startsWith(prefix) && call.endsWith("');"));
        // Strips the prefix and the closing "');", which is 3 characters, leaving the bare JSON
        // array.
        JSONArray products = new JSONArray(call.substring(prefix.length(), call.length() - 3));
        assertEquals(13, products.length());
        assertEquals("bricks.golden.aim", products.getJSONObject(0).getString("id"));
        assertEquals("$1.99", products.getJSONObject(0).getString("price"));
        assertEquals("bricks.one_time_gift", products.getJSONObject(12).getString("id"));
        assertEquals("$0.49", products.getJSONObject(12).getString("price"));
    }

    @Test
    public void payAnswersFalseUnpaidAndTrueWithConsumeWhenPaid() {
        start();
        BillingUtil.jsCallPay("bricks.pack1");
        idle();
        // The unpaid stub flow ends with code 1, which JS receives as false with an empty SKU.
        assertEquals(Collections.singletonList("cc.vv.IapInit.nativeIapPayCB(false,'');"), logs(JS));

        b.paid = true;
        BillingUtil.jsCallPay("bricks.pack1");
        idle();
        // Index 1, because the log still holds the earlier false answer.
        assertEquals("cc.vv.IapInit.nativeIapPayCB(true,'bricks.pack1');", logs(JS).get(1));
        assertTrue(logs("UMeng").contains("onEvent [pay_consume_success, consume success]"));
    }

    @Test
    public void ownedPurchaseIsRestoredAtSetupAndConsumed() {
        b.paid = true;
        List<String> skus = new ArrayList<>(Collections.singletonList("bricks.pack2"));
        // A second client, built directly on the stub, buys outside the app; since the owned list
        // is static, the app's own client later finds the purchase.
        final b store = b.a(RuntimeEnvironment.getApplication()).a((result, purchases) -> { }).a().b();
        store.a(p.c().a(skus).a("inapp").a(), (result, details) -> store.a(null, e.j().a(details.get(0)).a()));
        idle();
        // Unpaid again before start, so the true answer below can only come from restoring the
        // owned purchase, not from a new flow.
        b.paid = false;

        start();
        assertEquals(Collections.singletonList("cc.vv.IapInit.nativeIapPayCB(true,'bricks.pack2');"), logs(JS));
        assertTrue(logs("UMeng").contains("onEvent [pay_consume_success, consume success]"));
        // The owned list is empty, which shows the restore also consumed the purchase.
        assertTrue(store.b("inapp").c().isEmpty());
    }

    @Test
    public void cancelAndErrorAnswerFalseWithTheirOwnEvents() {
        BillingManager manager = new BillingManager(start(), new Listener());
        // Results are fed straight to the manager, bypassing the store: code 1 is a cancel and 6
        // an error, and the error's code becomes the event label.
        manager.onPurchasesUpdated(BillingResult.b().a(1).a(), null);
        manager.onPurchasesUpdated(BillingResult.b().a(6).a(), null);
        idle();
        assertEquals(Collections.nCopies(2, "cc.vv.IapInit.nativeIapPayCB(false,'');"), logs(JS));
        List<String> events = logs("UMeng");
        assertTrue(events.contains("onEvent [pay_billing_canceled, user canceled payment]"));
        assertTrue(events.contains("onEvent [pay_billing_error, 6]"));
    }

    @Test
    public void unlistedSkuStartsNoFlow() {
        start();
        BillingUtil.jsCallPay("bricks.unlisted");
        idle();
        // No details exist for an SKU outside the catalogue, so neither an answer nor a request
        // event appears.
        assertTrue(logs(JS).isEmpty());
        assertFalse(logs("UMeng").contains("onEvent [pay_billing_request, Request payment to GP]"));
    }

    @Test
    public void tokenAlreadyScheduledIsNotConsumedTwice() {
        Listener listener = new Listener();
        BillingManager manager = new BillingManager(start(), listener);
        manager.consumeAsync(h.c().a("token-1").a());
        manager.consumeAsync(h.c().a("token-1").a());
        // Read without idling, so the first consume's callback must already have been counted; a
        // second consume of the same token must not be.
        assertEquals(1, listener.consumed);
    }

    /**
     * Counts consume callbacks and ignores the others.
     */
    private static class Listener implements BillingManager.BillingUpdatesListener {
        int consumed;

        @Override
        public void onBillingClientSetupFinished() {
        }

        @Override
        public void onConsumeFinished(String token, int result) {
            consumed++;
        }

        @Override
        public void onPurchasesUpdated(List<com.android.billingclient.api.Purchase> purchases) {
        }
    }
}

package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's client and the store behind it. The store sells the in-app
 * products of catalogue.properties beside this file (SKU=price). It answers purchase flows as
 * unpaid (cancelled); only tests set paid, and then a flow buys the product, which stays owned by
 * the account until it is consumed.
 */
public class b {
    /** Set by tests alone: purchase flows are then paid. */
    public static boolean paid = false;
    private static final List<Purchase> owned = new ArrayList<>();
    private static Properties catalogue;

    private final n purchasesListener;
    private boolean ready;

    private b(n purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder a(Context context) {
        return new Builder();
    }

    public static class Builder {
        private n purchasesListener;

        public Builder a(n purchasesListener) {
            this.purchasesListener = purchasesListener;
            return this;
        }

        /** Enables pending purchases; the stand-in's purchases are never pending. */
        public Builder a() {
            return this;
        }

        public b b() {
            return new b(purchasesListener);
        }
    }

    /** Connects to the store. */
    public void a(d listener) {
        ready = true;
        listener.a(new BillingResult(0));
    }

    public boolean a() {
        return ready;
    }

    /** Ends the connection. */
    public void b() {
        ready = false;
    }

    /** Answers the requested SKUs that the catalogue lists, in request order. */
    public void a(p params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            String price = catalogue().getProperty(sku);
            if ("inapp".equals(params.type) && price != null) {
                found.add(new SkuDetails(sku, price));
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(0), found);
    }

    /** Runs the purchase flow; its result reaches the purchases listener once the flow is over. */
    public void a(Activity activity, e params) {
        final BillingResult result;
        final List<Purchase> purchases;
        if (paid) {
            Purchase purchase = new Purchase(params.skuDetails.a(), UUID.randomUUID().toString());
            owned.add(purchase);
            result = new BillingResult(0);
            purchases = Collections.singletonList(purchase);
        } else {
            result = new BillingResult(1);
            purchases = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                purchasesListener.onPurchasesUpdated(result, purchases);
            }
        });
    }

    /** Consumes the purchase of the token: the account owns it no more. */
    public void a(h params, i listener) {
        owned.removeIf(purchase -> purchase.d().equals(params.b()));
        listener.a(new BillingResult(0), params.b());
    }

    /** Feature check: the stand-in supports no subscriptions or other features (-2). */
    public BillingResult a(String feature) {
        return new BillingResult(-2);
    }

    /** The in-app purchases the account owns and has not consumed. */
    public Purchase.a_2 b(String type) {
        return new Purchase.a_2(0, "inapp".equals(type) ? new ArrayList<>(owned) : new ArrayList<Purchase>());
    }

    private static Properties catalogue() {
        if (catalogue == null) {
            catalogue = new Properties();
            try (InputStream in = b.class.getResourceAsStream("catalogue.properties")) {
                catalogue.load(in);
            } catch (IOException ex) {
                throw new IllegalStateException("catalogue.properties is missing", ex);
            }
        }
        return catalogue;
    }
}

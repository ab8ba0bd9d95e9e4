// Stand-in for Google Play's in-app billing service (package com.android.vending, action
// com.android.vending.billing.InAppBillingService.BIND, AIDL IInAppBillingService from the anjlab
// jar), which this machine does not have. It answers that nothing is owned, gives every product
// asked for a price, and refuses every purchase: its buy intent carries Play's answer
// RESPONSE_CODE 3 (billing unavailable), which the purchase screen returns as the activity result.
// Only a test's own call to own() marks a product owned. The host (tests, the start) makes it the
// service that answers the bind intent.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingService extends Service {
    private final ArrayList<String> owned = new ArrayList<>();

    public void own(String productId) {
        owned.add("{\"productId\":\"" + productId + "\",\"purchaseState\":0}");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static Bundle answer(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            ArrayList<String> details = new ArrayList<>();
            for (String id : skus.getStringArrayList("ITEM_ID_LIST")) {
                details.add("{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"title\":\"Remove ads\","
                        + "\"price\":\"$1.99\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}");
            }
            Bundle bundle = answer(0);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Intent refusal = new Intent("com.android.vending.billing.PURCHASE").putExtra("RESPONSE_CODE", 3);
            Bundle bundle = answer(0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0,
                    refusal, PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = answer(0);
            // Unlike Play, no INAPP_PURCHASE_ITEM_LIST, INAPP_DATA_SIGNATURE_LIST or continuation
            // token is added, so readers of those get null.
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST",
                    "inapp".equals(type) ? owned : new ArrayList<String>());
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return 8;
        }

        @Override
        public int stub(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
                String newSku, String type, String developerPayload) {
            return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
        }

        @Override
        public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                String developerPayload, Bundle extraParams) {
            return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
        }

        @Override
        public Bundle getPurchaseHistory(int apiVersion, String packageName, String type,
                String continuationToken, Bundle extraParams) {
            return getPurchases(apiVersion, packageName, type, continuationToken);
        }

        @Override
        public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type,
                Bundle extraParams) {
            return 0;
        }
    };
}

// Stand-in for play-services-wallet's PaymentsClient: ready to pay whenever a CARD method is allowed; loading payment
// data needs the user, so the Task fails with a resolution (the payment sheet) that AutoResolveHelper shows.
package com.google.android.gms.wallet;

import android.app.Activity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentsClient {
    /** The Task's failure while the user has to choose on the payment sheet. */
    static final class SheetRequired extends Exception {
        final String requestJson;

        SheetRequired(String requestJson) {
            super("Payment sheet required");
            this.requestJson = requestJson;
        }
    }

    PaymentsClient(Activity activity, Wallet.WalletOptions options) {}

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        try {
            JSONArray methods = new JSONObject(request.json).getJSONArray("allowedPaymentMethods");
            for (int i = 0; i < methods.length(); i++)
                if ("CARD".equals(methods.getJSONObject(i).optString("type"))) return Tasks.forResult(true);
            return Tasks.forResult(false);
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return Tasks.forException(new SheetRequired(request.json));
    }
}

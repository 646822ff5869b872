// Stand-in for the Google Pay payment sheet: shows merchant and total, takes the card holder's name and answers
// with a PaymentData whose gateway token carries the request's gateway, merchant, amount and a nonce; the payment
// itself is decided by the stub server's payment provider.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.common.api.CommonStatusCodes;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSheetStandInActivity extends Activity {
    private JSONObject request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            request = new JSONObject(getIntent().getStringExtra("request"));
        } catch (JSONException | NullPointerException e) {
            setResult(AutoResolveHelper.RESULT_ERROR, new Intent().putExtra(AutoResolveHelper.EXTRA_STATUS_CODE, CommonStatusCodes.DEVELOPER_ERROR)
                    .putExtra(AutoResolveHelper.EXTRA_STATUS_MESSAGE, "Invalid payment data request"));
            finish();
            return;
        }
        JSONObject tx = request.optJSONObject("transactionInfo"), merchant = request.optJSONObject("merchantInfo");
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView summary = new TextView(this);
        summary.setTag("summary");
        summary.setTextSize(18);
        summary.setText((merchant == null ? "" : merchant.optString("merchantName")) + "\n"
                + (tx == null ? "" : tx.optString("totalPrice") + " " + tx.optString("currencyCode")));
        EditText name = new EditText(this);
        name.setTag("name");
        name.setHint("Card holder name");
        Button pay = new Button(this);
        pay.setTag("pay");
        pay.setText("Pay");
        Button cancel = new Button(this);
        cancel.setTag("cancel");
        cancel.setText(android.R.string.cancel);
        root.addView(summary);
        root.addView(name);
        root.addView(pay);
        root.addView(cancel);
        setContentView(root);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        pay.setOnClickListener(v -> {
            String holder = name.getText().toString().trim();
            if (holder.isEmpty()) {
                name.setError("Enter the card holder name");
                return;
            }
            try {
                setResult(RESULT_OK, new Intent().putExtra(PaymentData.EXTRA, paymentData(holder, tx).toString()));
            } catch (JSONException e) {
                setResult(AutoResolveHelper.RESULT_ERROR, new Intent().putExtra(AutoResolveHelper.EXTRA_STATUS_CODE, CommonStatusCodes.INTERNAL_ERROR)
                        .putExtra(AutoResolveHelper.EXTRA_STATUS_MESSAGE, e.getMessage()));
            }
            finish();
        });
    }

    private JSONObject paymentData(String holder, JSONObject tx) throws JSONException {
        JSONObject card = request.getJSONArray("allowedPaymentMethods").getJSONObject(0);
        JSONObject gateway = card.getJSONObject("tokenizationSpecification").getJSONObject("parameters");
        // The token is plain JSON built from request values and a random nonce, not a token issued
        // by a gateway as Google Pay returns.
        JSONObject token = new JSONObject().put("gateway", gateway.optString("gateway"))
                .put("gatewayMerchantId", gateway.optString("gatewayMerchantId"))
                .put("amount", tx == null ? "" : tx.optString("totalPrice")).put("currency", tx == null ? "" : tx.optString("currencyCode"))
                .put("nonce", UUID.randomUUID().toString());
        // The card is made up: it takes the first allowed network (VISA if the list is empty) and
        // a fixed last four of 1111, while Google Pay reports the card the user picked.
        String network = card.getJSONObject("parameters").getJSONArray("allowedCardNetworks").optString(0, "VISA");
        return new JSONObject().put("apiVersion", request.optInt("apiVersion", 2)).put("apiVersionMinor", request.optInt("apiVersionMinor"))
                .put("paymentMethodData", new JSONObject().put("type", "CARD").put("description", network + " \u2022\u2022\u2022\u2022 1111")
                        .put("info", new JSONObject().put("cardNetwork", network).put("cardDetails", "1111")
                                .put("billingAddress", new JSONObject().put("name", holder)))
                        .put("tokenizationData", new JSONObject().put("type", "PAYMENT_GATEWAY").put("token", token.toString())));
    }
}

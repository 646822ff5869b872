// Stand-in for play-services-wallet's AutoResolveHelper: opens the payment sheet stand-in for the request, whose
// result comes back to the activity's onActivityResult with requestCode.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    static final String EXTRA_STATUS_CODE = "com.google.android.gms.common.api.AutoResolveHelper.status_code";
    static final String EXTRA_STATUS_MESSAGE = "com.google.android.gms.common.api.AutoResolveHelper.status_message";

    private AutoResolveHelper() {}

    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(activity, t -> {
            // Any other outcome, success included, is only logged and never reaches
            // onActivityResult, unlike the library, which delivers it there.
            if (t.getException() instanceof PaymentsClient.SheetRequired)
                activity.startActivityForResult(new Intent(activity, PaymentSheetStandInActivity.class)
                        .putExtra("request", ((PaymentsClient.SheetRequired) t.getException()).requestJson), requestCode);
            else
                Log.w("AutoResolveHelper", "Nothing to resolve", t.getException());
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        if (data == null) return null;
        return new Status(data.getIntExtra(EXTRA_STATUS_CODE, CommonStatusCodes.INTERNAL_ERROR), data.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}

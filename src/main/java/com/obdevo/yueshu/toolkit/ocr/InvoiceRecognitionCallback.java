/*
 * Handles the server's reply to an invoice OCR request. Checks run in a fixed order (RtnCode, then
 * resultCode, then invoiceResult), and the first failed check shows the server's resultMsg as a
 * toast and stops. When all checks pass, it parses the nested invoice result.
 */
package com.obdevo.yueshu.toolkit.ocr;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.obdevo.yueshu.net.subscriber.CommonSubscriber;
import com.obdevo.yueshu.utils.CommonUtils;

final class InvoiceRecognitionCallback extends CommonSubscriber {

    private OcrInvoiceRecognitionActivity activity;

    InvoiceRecognitionCallback(OcrInvoiceRecognitionActivity activity, Context context, Handler handler) {
        super(context, handler);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(JsonObject object) {

        if (object == null) {
            return;
        }

        // A reply with no RtnCode is treated the same as one whose RtnCode is not "00", and both
        // show resultMsg.
        if (!object.has("RtnCode") || !"00".equals(object.get("RtnCode").getAsString())) {

            Toast.makeText(context, object.get("resultMsg").getAsString(), Toast.LENGTH_SHORT).show();
            return;
        }

        // A blank resultCode fails here, as does any value other than exactly "1000".
        if (CommonUtils.INSTANCE.isTextEmpty(object.get("resultCode").getAsString())
                || !"1000".equals(object.get("resultCode").getAsString())) {

            Toast.makeText(context, object.get("resultMsg").getAsString(), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!object.has("invoiceResult")) {

            Toast.makeText(context, object.get("resultMsg").getAsString(), Toast.LENGTH_SHORT).show();
            return;
        }

        // The invoiceResult value is a JSON string, not a nested object, so it is parsed a second
        // time with the activity's Gson instance.
        JsonObject invoiceObject = activity.gson.fromJson(object.get("invoiceResult").getAsString(), JsonObject.class);

        // The recognised fields are read but their values are not used
        invoiceObject.get("invoiceDataCode").getAsString();
        invoiceObject.get("invoiceNumber").getAsString();
    }
}

/*
 * Abstract response handler that turns a reply into either a parsed invoice result or an error
 * toast. On success, a non-empty "invoiceResult" string is parsed again as a JSON object and
 * passed to handleInvoiceResult. Otherwise, an "invoicefalseCode" field produces a toast with
 * "resultMsg", or a generic connection message when that is absent. Network errors and reported
 * errors both send message 1001 to the handler, and toasts appear only when enable is set. A reply
 * with neither field produces no callback and no message.
 */
package com.obdevo.yueshu.invoice;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obdevo.yueshu.R;
import com.obdevo.yueshu.net.subscriber.CommonSubscriber;
import com.obdevo.yueshu.utils.CommonUtils;

public abstract class InvoiceSubscriber extends CommonSubscriber {
    public InvoiceSubscriber(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * Subclasses receive the decoded inner object, never the outer reply.
     */
    protected abstract void handleInvoiceResult(JsonObject jsonObject);

    @Override
    protected void onNetworkError(Throwable e) {
        this.handler.sendEmptyMessage(1001);
        if (this.enable) {
            Toast.makeText(this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSuccess(JsonObject jsonObject) {
        String invoiceResult;

        // invoiceResult holds JSON as a string, so it is parsed a second time below instead of
        // being read as a nested object.
        if (jsonObject.has("invoiceResult")) {
            invoiceResult = jsonObject.get("invoiceResult").getAsString();
        } else {
            invoiceResult = null;
        }
        if (!CommonUtils.INSTANCE.isTextEmpty(invoiceResult)) {
            JsonObject result = new Gson().fromJson(invoiceResult, JsonObject.class);
            handleInvoiceResult(result);
        } else if (jsonObject.has("invoicefalseCode")) {
            if (!jsonObject.has("resultMsg")) {
                showErrorToast(jsonObject.get("invoicefalseCode").getAsInt(), this.context.getString(R.string.net_connect_exception));
                return;
            }
            int code = jsonObject.get("invoicefalseCode").getAsInt();
            showErrorToast(code, jsonObject.get("resultMsg").getAsString());
        }
    }

    protected final void showErrorToast(int code, String message) {
        // Message 1001 is sent before the enable check, so the handler is notified even when
        // toasts are off.
        this.handler.sendEmptyMessage(1001);
        if (this.enable) {
            Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
        }
    }
}

package com.obdevo.nortavel.applyFor.activity;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import anetwork.channel.f.b;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.nortavel.R;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;
import com.obdevo.nortavel.net.subscriber.ResponseSubscriber;
import com.obdevo.nortavel.utils.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles the response for one page. page is the index that was requested.
 */
final class ChooseApplyForActivity$4 extends ResponseSubscriber {
    private ChooseApplyForActivity activity;
    private int page;

    ChooseApplyForActivity$4(ChooseApplyForActivity chooseApplyForActivity, Handler handler, Context context, int page) {
        super (handler, context);
        this.activity = chooseApplyForActivity;
        this.page = page;
    }

    @Override
    protected final void onSuccess(JsonElement response) {
        JsonObject data = response.getAsJsonObject();
        // The result is null when "content" is missing or JSON null, and that case closes the
        // screen below.
        ArrayList<ApplyForEntity> applyForEntities = (ArrayList) new Gson().fromJson(data.get("content"), new ChooseApplyForActivity$4$1(this).getType());
        if (applyForEntities != null) {
            long today = b.n(b.a(System.currentTimeMillis()));
            // keep only applications that have not ended yet
            ArrayList<ApplyForEntity> items = new ArrayList();
            Iterator it = applyForEntities.iterator();
            while (it.hasNext()) {
                ApplyForEntity item = (ApplyForEntity) it.next();
                // Entries that ended before today are dropped. An end date equal to today is kept.
                if (today <= item.getApplyEndDate()) {
                    items.add(item);
                }
            }
            // Later pages are appended even when filtering left nothing.
            if (this.page != 0) {
                this.activity.adapter.addApplyFors(items);
            } else if (ListUtils.isEmpty(items)) {
                Toast.makeText(this.activity, R.string.apply_for_list_empty, 0).show();
                this.activity.finish();
            } else {
                this.activity.adapter.setApplyFors(items);
            }
        } else {
            Toast.makeText(this.activity, R.string.apply_for_list_empty, 0).show();
            this.activity.finish();
        }
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
        // Undoes the load-more increment so the next attempt asks for the same page. The index
        // never goes below 0.
        if (this.page != 0 && this.activity.pageIndex != 0) {
            this.activity.pageIndex = this.activity.pageIndex - 1;
        }
    }
}

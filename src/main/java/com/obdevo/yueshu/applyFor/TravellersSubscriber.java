package com.obdevo.yueshu.applyFor;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TravellersSubscriber extends NetHandleSubscriber {
    private ApplyForActivityReplace activity;

    /**
     * Argument b is ignored; false is always passed to the base subscriber.
     */
    TravellersSubscriber(final ApplyForActivityReplace activity, final Handler handler, final Context context, final boolean b) {
        super(handler, context, false);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(final JsonElement jsonElement) {
        final Traveller traveller = null;
        final List<Traveller> tmps = (ArrayList<Traveller>)this.activity.gson.fromJson(jsonElement, new TravellerListType(this).getType());
        if (!CommonUtils.INSTANCE.isListEmpty(tmps)) {
            final Iterator<Traveller> iterator = tmps.iterator();
            Traveller traveller2;
            // Finds the first traveller whose source is 0; traveller2 is null if none matches.
            do {
                traveller2 = traveller;
                if (!iterator.hasNext()) {
                    break;
                }
                traveller2 = iterator.next();
            } while (traveller2.getSource() != 0);
            // Nothing is added when the list is empty or no traveller has source 0.
            if (traveller2 != null) {
                this.activity.presenter.addTraveller(traveller2);
            }
        }
    }
}

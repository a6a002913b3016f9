package com.obdevo.yueshu.applyFor;

import android.content.Context;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.net.subscriber.NetHandleSubscriber;
import com.obdevo.yueshu.utils.CommonUtils;

import java.util.Iterator;
import java.util.List;

final class TravellersSubscriber extends NetHandleSubscriber {
    private ApplyForActivityReplace activity;

    /**
     * Argument enableOutput is ignored; false is always passed to the base subscriber.
     */
    TravellersSubscriber(final ApplyForActivityReplace activity, final Handler handler, final Context context, final boolean enableOutput) {
        super(handler, context, false);
        this.activity = activity;
    }

    @Override
    protected final void onSuccess(final JsonElement jsonElement) {
        final List<Traveller> travellers = this.activity.gson.fromJson(jsonElement, new TravellerListType(this).getType());
        if (!CommonUtils.INSTANCE.isListEmpty(travellers)) {
            final Iterator<Traveller> iterator = travellers.iterator();
            Traveller self;
            // Finds the first traveller whose source is 0; self is null if none matches.
            do {
                self = null;
                if (!iterator.hasNext()) {
                    break;
                }
                self = iterator.next();
            } while (self.getSource() != Traveller.SOURCE_SELF);
            // Nothing is added when the list is empty or no traveller has source 0.
            if (self != null) {
                this.activity.presenter.addTraveller(self);
            }
        }
    }
}

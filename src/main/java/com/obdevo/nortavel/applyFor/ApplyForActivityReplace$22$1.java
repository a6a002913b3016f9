package com.obdevo.nortavel.applyFor;

import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.applyFor.model.TravelItem;

import java.util.ArrayList;

/**
 * A subclass, so Gson can read ArrayList<TravelItem> at runtime.
 */
final class ApplyForActivityReplace$22$1 extends TypeToken<ArrayList<TravelItem>> {
    ApplyForActivityReplace$22$1(ApplyForActivityReplace$22 outer) {
    }
}

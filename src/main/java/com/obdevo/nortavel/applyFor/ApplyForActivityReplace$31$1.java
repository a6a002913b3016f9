package com.obdevo.nortavel.applyFor;

import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.applyFor.model.TravelItem;

import java.util.ArrayList;

/**
 * Holds the full ArrayList<TravelItem> type so that Gson can deserialize the elements despite
 * erasure.
 */
final class ApplyForActivityReplace$31$1 extends TypeToken<ArrayList<TravelItem>> {
    ApplyForActivityReplace$31$1(ApplyForActivityReplace$31 outer) {
    }
}

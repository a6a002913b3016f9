package com.obdevo.yueshu.applyFor;

import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.applyFor.model.TripApply;

import java.util.ArrayList;

/**
 * A subclass, so Gson can read ArrayList<TripApply> at runtime.
 */
final class ApplyForActivityReplace$22$1 extends TypeToken<ArrayList<TripApply>> {
    ApplyForActivityReplace$22$1(ApplyForActivityReplace$22 outer) {
    }
}

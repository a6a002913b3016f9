package com.obdevo.yueshu.applyFor;

import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.applyFor.model.TripApply;

import java.util.ArrayList;

/**
 * A subclass, so Gson can read ArrayList<TripApply> at runtime.
 */
final class SpareCreateStepTripListType extends TypeToken<ArrayList<TripApply>> {
    SpareCreateStepTripListType(SpareCreateTravelsStep outer) {
    }
}

package com.obdevo.yueshu.applyFor;

import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.applyFor.model.TripApply;

import java.util.ArrayList;

/**
 * Holds the full ArrayList<TripApply> type so that Gson can deserialize the elements despite
 * erasure.
 */
final class UpdateApplyTripListType extends TypeToken<ArrayList<TripApply>> {
    UpdateApplyTripListType(UpdateApplySubscriber outer) {
    }
}

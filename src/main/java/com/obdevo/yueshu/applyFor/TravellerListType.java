package com.obdevo.yueshu.applyFor;

import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.applyFor.model.Traveller;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps ArrayList<Traveller> generic type for Gson despite erasure.
 */
final class TravellerListType extends TypeToken<ArrayList<Traveller>> {
    TravellerListType(final TravellersSubscriber outer) {
    }
}

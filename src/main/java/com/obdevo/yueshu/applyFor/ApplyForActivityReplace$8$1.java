package com.obdevo.yueshu.applyFor;

import com.google.gson.reflect.TypeToken;
import com.obdevo.yueshu.applyFor.model.Traveller;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps ArrayList<Traveller> generic type for Gson despite erasure.
 */
final class ApplyForActivityReplace$8$1 extends TypeToken<ArrayList<Traveller>> {
    ApplyForActivityReplace$8$1(final ApplyForActivityReplace$8 applyForActivityReplace$8) {
    }
}

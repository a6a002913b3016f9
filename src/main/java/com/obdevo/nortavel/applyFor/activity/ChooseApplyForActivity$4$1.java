package com.obdevo.nortavel.applyFor.activity;

import com.google.gson.reflect.TypeToken;
import com.obdevo.nortavel.applyFor.model.ApplyForEntity;

import java.util.ArrayList;

/**
 * This subclass captures the generic list type so Gson can build ArrayList<ApplyForEntity>.
 */
final class ChooseApplyForActivity$4$1 extends TypeToken<ArrayList<ApplyForEntity>> {
    ChooseApplyForActivity$4$1(ChooseApplyForActivity$4 chooseApplyForActivity$4) {
    }
}

/*
 * Maps each FieldType to a fixed case number by its ordinal: INPUT to 1, CHECK_BOX to 2, and every
 * other constant to 0.
 */
package com.obdevo.yueshu.applyFor.adapter;

import com.obdevo.yueshu.applyFor.model.FieldType;

public final class FieldTypeSwitchMap {
    public static final int[] $SwitchMap$com$obdevo$yueshu$applyFor$model$FieldType = new int[FieldType.values().length];

    static {
        $SwitchMap$com$obdevo$yueshu$applyFor$model$FieldType[FieldType.INPUT.ordinal()] = 1;
        $SwitchMap$com$obdevo$yueshu$applyFor$model$FieldType[FieldType.CHECK_BOX.ordinal()] = 2;
    }
}

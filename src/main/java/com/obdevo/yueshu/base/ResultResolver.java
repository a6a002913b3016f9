/*
 * Contract for turning a result Bundle into an int with the help of a Context. DEFAULT exposes a
 * single ResultCodes with fixed bounds 0 and 2.
 */
package com.obdevo.yueshu.base;

import android.content.Context;
import android.os.Bundle;

public interface ResultResolver {

    final class ResultCodes {

        static final ResultCodes INSTANCE = new ResultCodes();

        private static final int VALUE_LOW = 0;
        private static final int VALUE_HIGH = 2;

        private ResultCodes() {

        }

        public final int getHighValue() {
            return VALUE_HIGH;
        }

        public final int getLowValue() {
            return VALUE_LOW;
        }

    }

    /**
     * Interface fields are implicitly public static final, so this gives outside code the
     * package-private INSTANCE.
     */
    ResultCodes DEFAULT = ResultCodes.INSTANCE;

    int resolveResult(Bundle resultBundle, Context context);

}

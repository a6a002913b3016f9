package com.obdevo.yueshu.order.model;

import com.obdevo.yueshu.order.booking.BaseOrder;

public class PKAndSupplier {

    public static final Constants Companion = new Constants();

    public static final class Constants {
        private Constants() {
        }

        public final String getPackageCtripBiz() {
            return BaseOrder.Companion.getPACKAGE_CTRIP_BIZ();
        }
    }
}

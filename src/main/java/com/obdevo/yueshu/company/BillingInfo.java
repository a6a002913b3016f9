package com.obdevo.yueshu.company;

import java.io.Serializable;

public class BillingInfo implements Serializable {

    private static final long serialVersionUID = 2731503557737527370L;
}

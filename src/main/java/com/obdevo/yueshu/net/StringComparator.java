/*
 * Orders strings lexicographically by UTF-16 code unit, via String.compareTo.
 */
package com.obdevo.yueshu.net;

import java.util.Comparator;

public class StringComparator implements Comparator<String>{


    @Override
    public int compare(String lhs, String rhs) {
        return lhs.compareTo(rhs);
    }
}

/*
 * Orders City objects by pinyinName, putting "@" before all other names and "#" after them, with
 * everything else in plain String order. Every City compared must have a non-null pinyinName.
 */
package com.obdevo.yueshu.booking.city;

import com.nortavel.dao.city.City;

import java.util.Comparator;

public class PinyinComparator implements Comparator<City> {

    @Override
    public int compare(City lhs, City rhs) {

        if (lhs.getPinyinName().equals(rhs.getPinyinName())) {
            return 0;
        } else if (lhs.getPinyinName().equals("@")
                || rhs.getPinyinName().equals("#")) {
            return -1;
        } else if (lhs.getPinyinName().equals("#")
                || rhs.getPinyinName().equals("@")) {
            return 1;
        } else {
            return lhs.getPinyinName().compareTo(rhs.getPinyinName());
        }
    }
}

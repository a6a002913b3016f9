// Stand-in for MagicIndicator's FragmentContainerHelper (library not served): only the members this app calls.
package net.lucode.hackware.magicindicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public class FragmentContainerHelper {
    /**
     * The entry at index; outside the list, an entry shifted by whole widths of the nearest end
     * entry, as if the row went on.
     */
    public static PositionData getImitativePositionData(List<PositionData> positionDataList, int index) {
        if (index >= 0 && index < positionDataList.size()) {
            return positionDataList.get(index);
        }
        PositionData result = new PositionData();
        if (positionDataList.isEmpty()) {
            return result;
        }
        PositionData reference;
        int shift;
        if (index < 0) {
            reference = positionDataList.get(0);
            shift = index * reference.width();
        } else {
            reference = positionDataList.get(positionDataList.size() - 1);
            shift = (index - positionDataList.size() + 1) * reference.width();
        }
        result.mLeft = reference.mLeft + shift;
        result.mRight = reference.mRight + shift;
        result.mContentLeft = reference.mContentLeft + shift;
        result.mContentRight = reference.mContentRight + shift;
        result.mTop = reference.mTop;
        result.mBottom = reference.mBottom;
        result.mContentTop = reference.mContentTop;
        result.mContentBottom = reference.mContentBottom;
        return result;
    }
}

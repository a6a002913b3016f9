/*
 * Represents a selectable option with an int type, a title and two flags, checked and subChecked,
 * and defines equality and hashing over all four fields.
 */
package com.obdevo.yueshu.booking.model;

import java.io.Serializable;

public class OptionItem implements Serializable {

    private static final long serialVersionUID = 3763619168225503727L;
    private int type;
    /**
     * 标题
     */
    private String title;
    private boolean checked;

    private boolean subChecked;

    public OptionItem() {
        checked = false;
        title = null;
    }

    /**
     * Leaves type at 0 and both flags false by default.
     */
    public OptionItem(String title) {
        this.title = title;
    }

    public OptionItem(int type, String title) {
        this.type = type;
        this.checked = false;
        this.title = title;
    }

    public OptionItem(int type, String title, boolean checked) {
        this.type = type;
        this.checked = checked;
        this.title = title;
    }

    /**
     * Equal only when type, title and both flags match; title is dereferenced without a null
     * check, so this item's title must be non-null or a NullPointerException is thrown. Since both
     * flags are part of equality, toggling one changes equality and hash, so an item must not be
     * toggled while held in a HashSet or as a HashMap key.
     */
    @Override
    public boolean equals(Object o) {

        if (o == this) {
            return true;
        }
        if (!(o instanceof OptionItem)) {
            return false;
        }

        OptionItem item = (OptionItem) o;
        return checked == item.checked && title.equals(item.title) && type == item.type
                && subChecked == item.subChecked;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Example: title "A" (hash 65), type 2, checked true, subChecked false gives 31*17+65=592,
     * then 31*592+3=18355, then 31*18355+2=569007.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + title.hashCode();
        result = 31 * result + (checked ? type + 1 : type);
        result = 31 * result + (subChecked ? type + 1 : type);
        return result;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSubChecked() {
        return subChecked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setSubChecked(boolean subChecked) {
        this.subChecked = subChecked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

}

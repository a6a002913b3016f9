// Stand-in for Highlight's HighLightInterface (library not served): only the members this app calls.
package zhy.com.highlight.interfaces;

public interface HighLightInterface {
    interface OnClickCallback {
        void onClick();
    }

    interface OnLayoutCallback {
        /** The activity's content has been laid out: highlights can be added now. */
        void onLayouted();
    }

    interface OnRemoveCallback {
        void onRemove();
    }
}

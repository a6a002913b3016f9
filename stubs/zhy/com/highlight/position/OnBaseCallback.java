// Stand-in for Highlight's OnBaseCallback (library not served): only the members this app calls.
package zhy.com.highlight.position;

import zhy.com.highlight.HighLight;

/** Places a tip relative to its highlighted rect, kept offset pixels away from it. */
public abstract class OnBaseCallback implements HighLight.OnPosCallback {
    protected final float offset;

    public OnBaseCallback() {
        this(0);
    }

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }
}

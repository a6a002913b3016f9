// Stand-in for MagicIndicator's ArgbEvaluatorHolder (library not served): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins;

public final class ArgbEvaluatorHolder {
    private ArgbEvaluatorHolder() {
    }

    /** Each ARGB channel moved by fraction from startValue towards endValue. */
    public static int eval(float fraction, int startValue, int endValue) {
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int start = (startValue >>> shift) & 0xff;
            int end = (endValue >>> shift) & 0xff;
            int channel = start + Math.round((end - start) * fraction);
            result |= (Math.max(0, Math.min(255, channel)) & 0xff) << shift;
        }
        return result;
    }
}

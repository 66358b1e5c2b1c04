package gsdk.library.tt_sdk_account_impl;

/** Colours between two colours. */
public class ColorUtil {
    /** The colour at rate (0 the start colour, 1 the end colour) between the two, channel by channel. */
    public static int computeGradientColor(int startColor, int endColor, float rate) {
        rate = Math.max(0f, Math.min(1f, rate));
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int start = (startColor >>> shift) & 0xFF;
            int end = (endColor >>> shift) & 0xFF;
            color |= Math.round(start + (end - start) * rate) << shift;
        }
        return color;
    }
}

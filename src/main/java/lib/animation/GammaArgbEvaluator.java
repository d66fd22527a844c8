/*
 * Blends ARGB colors for animators in linear light. Each RGB channel is scaled to 0–1, raised to
 * the power 2.2, blended with MotionUtils.lerp, then raised to 1/2.2 and scaled back to 0–255.
 * Alpha is blended directly, without gamma.
 */
package lib.animation;

import android.animation.TypeEvaluator;

public class GammaArgbEvaluator implements TypeEvaluator<Integer> {
  private static final double DISPLAY_GAMMA = 2.2;
  private static final double DISPLAY_INVERSE_GAMMA = 1 / DISPLAY_GAMMA;
  public static final GammaArgbEvaluator INSTANCE = new GammaArgbEvaluator();

  @Override
  public Integer evaluate(float fraction, Integer startValue, Integer endValue) {

    // extract the ARGBs
    float a1 = ((startValue >> 24) & 0xff) / 255f;
    float r1 = (float) Math.pow(((startValue >> 16) & 0xff) / 255f, DISPLAY_GAMMA);
    float g1 = (float) Math.pow(((startValue >> 8) & 0xff) / 255f, DISPLAY_GAMMA);
    float b1 = (float) Math.pow((startValue & 0xff) / 255f, DISPLAY_GAMMA);

    float a2 = ((endValue >> 24) & 0xff) / 255f;
    float r2 = (float) Math.pow(((endValue >> 16) & 0xff) / 255f, DISPLAY_GAMMA);
    float g2 = (float) Math.pow(((endValue >> 8) & 0xff) / 255f, DISPLAY_GAMMA);
    float b2 = (float) Math.pow((endValue & 0xff) / 255f, DISPLAY_GAMMA);

    // interpolate
    float a = MotionUtils.lerp(a1, a2, fraction);
    // Example: halfway from black to white, red runs from 0 to 1, and lerp gives 0.5. Then
    // 0.5^(1/2.2) ≈ 0.73, times 255 gives about 186 rather than the 128 a plain blend would give.
    float r = MotionUtils.lerp(r1, r2, fraction);
    float g = MotionUtils.lerp(g1, g2, fraction);
    float b = MotionUtils.lerp(b1, b2, fraction);

    // convert back to integers in a 255 gamut
    a = (float) Math.round(a * 255.0f);
    r = (float) Math.round((float) Math.pow(r, DISPLAY_INVERSE_GAMMA) * 255.0f);
    g = (float) Math.round((float) Math.pow(g, DISPLAY_INVERSE_GAMMA) * 255.0f);
    b = (float) Math.round((float) Math.pow(b, DISPLAY_INVERSE_GAMMA) * 255.0f);

    return Math.round(a) << 24 // A
        | Math.round(r) << 16 // R
        | Math.round(g) << 8 // G
        | Math.round(b); // B
  }
}

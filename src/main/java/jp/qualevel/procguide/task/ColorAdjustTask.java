/*
 * Static helpers that turn an ARGB color into HSV and scale its value component to darken it.
 */
package jp.qualevel.procguide.task;

import android.graphics.Color;

public class ColorAdjustTask {

    public static float[] hsv(int argb) {

        float hsv[] = new float[3];
        Color.colorToHSV(argb, hsv);
        return hsv;
    }

    public static int setBrightness(int argb, float brightness) {

        // Out-of-range factors return the color unchanged; 0.5 turns V 0.8 into 0.4.
        // HSVToColor(float[]) returns a fully opaque color.
        if (brightness < 0.f || 1.f < brightness) {
            return argb;
        } else {
            float hsv[] = hsv(argb);
            hsv[2] *= brightness;
            return Color.HSVToColor(hsv);
        }
    }

}

/*
 * Most methods forward to the INSTANCE of Kotlin singletons. fastblur scales the source once, then
 * runs two rounds of boxBlur. Each round is a horizontal pass from pixels into buffer, then a
 * vertical pass back, so the blurred result ends in pixels.
 */
package cn.welviren.customer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.io.File;

/**
 * Static entry points used by Java code and older screens; the work is CSSysUtil's,
 * FastClickController's and CSRomUtil's, plus a box blur for backgrounds.
 */
public final class SysUtils {

    private SysUtils() {
    }

    public static boolean isFastDoubleClick() {
        return FastClickController.INSTANCE.isFastDoubleClick();
    }

    public static void keepFontSize(Context context) {
        CSSysUtil.INSTANCE.keepFontSize(context);
    }

    public static File copyBitmap2LocPosition(Bitmap bitmap, String targetPath, String targetName) {
        return CSSysUtil.INSTANCE.copyBitmap2LocPosition(bitmap, targetPath, targetName);
    }

    public static void refreshImage2LocalGallery(Context context, String localUrl) {
        CSSysUtil.INSTANCE.refreshImage2LocalGallery(context, localUrl);
    }

    /**
     * {rom name, rom version}, e.g. {"MIUI", "V12.5.1"}.
     */
    public static String[] getRomInfo() {
        // The enum constant's name() from checkRom, paired with Build.DISPLAY.
        return new String[]{CSRomUtil.INSTANCE.checkRom().name(), Build.DISPLAY};
    }

    /**
     * A blurred copy of the bitmap: scaled by scale (0..1), then box-blurred with the radius in
     * pixels of the scaled copy, twice.
     */
    public static Bitmap fastblur(Bitmap source, float scale, int radius) {
        // max(1, ...) stops a tiny scale from giving a zero size. For example, a width of 100 at
        // scale 0.004 rounds to 0 and becomes 1.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy is mutable ARGB_8888, so setPixels works and every pixel is a packed ARGB int.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        // With a radius below 1, only the scaled copy is returned.
        if (radius < 1) return bitmap;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clamped at the edges, and count divides by the real number of
                // samples. For example, with radius 2 and i = 0, k runs 0..2 and count is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[horizontal ? line * width + k : k * width + line];
                    // The unsigned shift keeps alpha from sign-extending. Integer division later
                    // truncates each average.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                out[horizontal ? line * width + i : i * width + line] =
                        ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}

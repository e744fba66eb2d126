package com.jalredor.pinecliffs.Utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

public class Colors {

    /**
     * Colour of a swatch of the bitmap's palette: 0 vibrant, 1 dark vibrant, 2 light vibrant,
     * 3 muted, 4 dark muted, 5 light muted; defaultColor when the palette has no such swatch.
     */
    public static int getPaletteColorFromBitmap(Bitmap bitmap, int swatch, int defaultColor) {
        Palette palette = Palette.from(bitmap).generate();
        Palette.Swatch[] swatches = {palette.getVibrantSwatch(), palette.getDarkVibrantSwatch(),
                palette.getLightVibrantSwatch(), palette.getMutedSwatch(), palette.getDarkMutedSwatch(),
                palette.getLightMutedSwatch()};
        return swatches[swatch] != null ? swatches[swatch].getRgb() : defaultColor;
    }

    /**
     * Blends the colour toward white by the given fraction (0 keeps it, 1 gives white).
     */
    public static int lighten(int color, double fraction) {
        return Color.argb(Color.alpha(color), lightenChannel(Color.red(color), fraction),
                lightenChannel(Color.green(color), fraction), lightenChannel(Color.blue(color), fraction));
    }

    private static int lightenChannel(int channel, double fraction) {
        return (int) Math.round(channel + (255 - channel) * fraction);
    }
}

/*
 * Pairs a bitmap with the Palette computed from it, so one Glide load can deliver both. The nested
 * transcoder turns each decoded bitmap resource into a PaletteBitmap resource, computing the
 * palette inside transcode. When Glide releases that resource, the bitmap goes back to Glide's
 * shared pool.
 */
package com.jalredor.pinecliffs.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.Util;

/**
 * A loaded bitmap together with its palette.
 */
public class PaletteBitmap {
    public final Bitmap bitmap;
    public final Palette palette;

    public PaletteBitmap(Bitmap bitmap, Palette palette) {
        this.bitmap = bitmap;
        this.palette = palette;
    }

    /**
     * Glide 3 transcoder that adds the palette to each loaded bitmap.
     */
    public static class PaletteBitmapTranscoder implements ResourceTranscoder<Bitmap, PaletteBitmap> {
        /**
         * Glide's shared pool, taken once at construction; recycle hands bitmaps back here.
         */
        private final BitmapPool bitmapPool;

        public PaletteBitmapTranscoder(Context context) {
            bitmapPool = Glide.get(context).getBitmapPool();
        }

        @Override
        public Resource<PaletteBitmap> transcode(Resource<Bitmap> toTranscode) {
            final Bitmap bitmap = toTranscode.get();
            // generate runs synchronously, so each load pays for the palette before its result is
            // delivered.
            final PaletteBitmap result = new PaletteBitmap(bitmap, Palette.from(bitmap).generate());
            return new Resource<PaletteBitmap>() {
                @Override
                public PaletteBitmap get() {
                    return result;
                }

                @Override
                public int getSize() {
                    // Reports the bitmap's bytes so Glide's memory cache can account for it; the
                    // palette is not counted.
                    return Util.getBitmapByteSize(bitmap);
                }

                @Override
                public void recycle() {
                    // The pool may refuse the bitmap; only then is it recycled outright.
                    if (!bitmapPool.put(bitmap)) {
                        bitmap.recycle();
                    }
                }
            };
        }

        @Override
        public String getId() {
            // Key Glide uses to identify this transcoder; the fixed class name makes all instances
            // count as one.
            return PaletteBitmapTranscoder.class.getName();
        }
    }
}

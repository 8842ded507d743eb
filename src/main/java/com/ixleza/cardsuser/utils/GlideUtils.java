/*
 * Static helpers load an image URL into an ImageView with Glide, and each shows the given error
 * drawable on failure. The image can be centre-cropped, stretched to fill the view, cut to a
 * circle, or blurred. The circle and blur variants use the nested BitmapTransformation subclasses,
 * which crop or shrink the decoded bitmap and return a new ARGB_8888 bitmap. Their getId strings
 * keep their results apart in Glide's cache keys.
 */
package com.ixleza.cardsuser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Function:    Glide图片加载，失败时显示errorImg
 */
public class GlideUtils {

    public static void glideImage(Context context, String url, ImageView imageView, int errorImg) {
        Glide.with(context).load(url).error(errorImg).centerCrop().into(imageView);
    }

    /**
     * 图片拉伸铺满
     */
    public static void glideImagefitxy(Context context, String url, ImageView imageView, int errorImg) {
        // FIT_XY is set on the view and dontTransform stops Glide from cropping the bitmap, so the
        // whole image is stretched to the view's bounds.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(url).error(errorImg).dontTransform().into(imageView);
    }

    /**
     * 圆形图片
     */
    public static void glideLoadRoundImage(Context context, String url, ImageView imageView, int errorImg) {
        Glide.with(context).load(url).error(errorImg).transform(new CircleTransform(context)).into(imageView);
    }

    /**
     * 模糊图片
     */
    public static void glideLoadImageBlurTransformation(Context context, String url, ImageView imageView, int errorImg) {
        Glide.with(context).load(url).error(errorImg).transform(new BlurTransform(context)).into(imageView);
    }

    /** 居中裁成圆形 */
    static class CircleTransform extends BitmapTransformation {
        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Takes the largest centred square; for example, a 300x200 bitmap gives size 200, x 50
            // and y 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            int[] pixels = new int[size * size];
            toTransform.getPixels(pixels, 0, size, x, y, size, size);
            // 圆外的像素设为透明
            float r = size / 2f;
            for (int i = 0; i < pixels.length; i++) {
                // Distance from the pixel's centre to the square's centre, where i % size is the
                // column and i / size the row. With size 4, r is 2 and pixel 0 has dx = dy = -1.5;
                // 4.5 is greater than 4, so that corner pixel becomes transparent.
                float dx = i % size + 0.5f - r;
                float dy = i / size + 0.5f - r;
                if (dx * dx + dy * dy > r * r) {
                    pixels[i] = Color.TRANSPARENT;
                }
            }
            // ARGB_8888 keeps an alpha channel, so the transparent corners survive in the result.
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, size, 0, 0, size, size);
            return result;
        }

        @Override
        public String getId() {
            // Identifies this transformation in Glide's cache key, so it must differ from the id
            // of every other transformation.
            return "cardsuser.CircleTransform";
        }
    }

    /** 缩小后做一次简单的方框模糊 */
    static class BlurTransform extends BitmapTransformation {
        /**
         * Half-width of the averaging window, so each output pixel averages up to 7x7 neighbours.
         */
        private static final int RADIUS = 3;

        BlurTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Blurs a quarter-size copy, which cuts the work and softens the image further.
            // Math.max keeps each side at least 1 for tiny bitmaps; for example, a 3x10 source
            // becomes 1x2.
            int w = Math.max(1, toTransform.getWidth() / 4);
            int h = Math.max(1, toTransform.getHeight() / 4);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
            int[] in = new int[w * h];
            int[] out = new int[w * h];
            small.getPixels(in, 0, w, 0, 0, w, h);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                            int px = x + dx, py = y + dy;
                            // Neighbours outside the bitmap are skipped, not clamped, so edge
                            // pixels average fewer samples. In a bitmap at least 4 pixels each
                            // way, a corner pixel averages 16 samples instead of 49.
                            if (px < 0 || py < 0 || px >= w || py >= h) {
                                continue;
                            }
                            int c = in[py * w + px];
                            // The unsigned shift gives alpha as 0-255 even when its top bit is
                            // set; the other channels are masked to 0-255.
                            a += c >>> 24;
                            r += (c >> 16) & 0xff;
                            g += (c >> 8) & 0xff;
                            b += c & 0xff;
                            n++;
                        }
                    }
                    // n is at least 1 because the centre pixel is always in range, and each
                    // average stays within 0-255, so the channels pack back without masking.
                    out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            result.setPixels(out, 0, w, 0, 0, w, h);
            return result;
        }

        @Override
        public String getId() {
            return "cardsuser.BlurTransform";
        }
    }
}

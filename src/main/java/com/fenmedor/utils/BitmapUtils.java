package com.fenmedor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Loads an image scaled to fit a box and writes it back with lines of text drawn on it.
 */
public class BitmapUtils {
    /**
     * Text size in dp of every line drawn.
     */
    private static final float TEXT_SIZE_DP = 16;

    /**
     * Null when the file is no image; a missing file throws (BitmapModule returns false for both).
     */
    public static Bitmap getBitmapFromFile(String path, int boxWidth, int boxHeight) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            return scaleIntoBox(BitmapFactory.decodeStream(in), boxWidth, boxHeight);
        }
    }

    public static Bitmap getBitmapFromByte(byte[] bytes, int boxWidth, int boxHeight) {
        return scaleIntoBox(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), boxWidth, boxHeight);
    }

    /**
     * The largest size that keeps the aspect ratio and fits in boxWidth x boxHeight; null stays null.
     */
    private static Bitmap scaleIntoBox(Bitmap bitmap, int boxWidth, int boxHeight) {
        if (bitmap == null) return null;
        float scale = Math.min((float) boxWidth / bitmap.getWidth(), (float) boxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Line i is bitmapTexts[i] followed by drawTexts[i] (either may be missing), drawn top to bottom
     * on a copy of bitmap; the copy is written to toPath as PNG, WEBP or JPEG by its extension.
     */
    public static boolean drawTextAndWriteFile(Context context, Bitmap bitmap, String toPath,
                                               List<String> drawTexts, List<String> bitmapTexts) throws IOException {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TEXT_SIZE_DP * context.getResources().getDisplayMetrics().density);
        float lineHeight = paint.getFontSpacing();
        int lines = Math.max(drawTexts.size(), bitmapTexts.size());
        for (int i = 0; i < lines; i++) {
            String text = (i < bitmapTexts.size() ? bitmapTexts.get(i) : "") + (i < drawTexts.size() ? drawTexts.get(i) : "");
            canvas.drawText(text, lineHeight / 2, lineHeight * (i + 1), paint);
        }

        String name = toPath.toLowerCase();
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(toPath)) {
            return copy.compress(format, 100, out);
        }
    }
}

/*
 * createBitmap picks four random characters from CHARS, keeps them as the code and draws them on a
 * 200 by 70 white bitmap; getCode returns that text until the next call. getInstance shares one
 * instance, so the latest picture made anywhere decides the code.
 */
package com.edu.nbl.work;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;

/**
 * Draws the picture code that a person types back before an SMS code is sent.
 */
public class CodeUtils {

    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static CodeUtils codeUtils;
    private final SecureRandom random = new SecureRandom();
    private String code;

    public static CodeUtils getInstance() {
        if (codeUtils == null) {
            codeUtils = new CodeUtils();
        }
        return codeUtils;
    }

    /**
     * Makes a new random 4-character code and returns its picture.
     */
    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = builder.toString();
        Bitmap bitmap = Bitmap.createBitmap(200, 70, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(44);
        for (int i = 0; i < 4; i++) {
            // Each channel is 0 to 149, keeping every character dark on the white ground.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // x is 20, 65, 110 and 155; the baseline falls between 50 and 61.
            canvas.drawText(code.substring(i, i + 1), 20 + i * 45, 50 + random.nextInt(12), paint);
        }
        return bitmap;
    }

    /**
     * null before the first createBitmap.
     */
    public String getCode() {
        return code;
    }
}

/*
 * Keeps one shared instance. createBitmap picks four characters, stores them in code, and draws
 * them on a fresh 200x80 bitmap with random colors, heights and crossing lines. Each call replaces
 * code, so getCode must be read after the drawing it belongs to.
 */
package com.quavetia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/** Draws a captcha of 4 random characters; getCode returns the characters of the last drawing. */
public class VerifyBPUtil {
	/**
	 * The set leaves out 0, 1, i, l, o, I, L and O.
	 */
	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKMNPQRSTUVWXYZ";
	private static final int WIDTH = 200;
	private static final int HEIGHT = 80;
	private static VerifyBPUtil instance;
	private Random random = new Random();
	private String code = "";

	public static VerifyBPUtil getInstance() {
		if (instance == null) {
			instance = new VerifyBPUtil();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 3 / 5);
		paint.setFakeBoldText(true);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Each character gets a quarter of the width: x is 15, 65, 115 and 165, and the
			// baseline falls between 53 and 68.
			canvas.drawText(String.valueOf(code.charAt(i)), 15 + i * WIDTH / 4, HEIGHT * 2 / 3 + random.nextInt(HEIGHT / 5), paint);
		}
		for (int i = 0; i < 4; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}

/*
 * Stores, checks and clears one gesture pattern in a private preferences file. Patterns are
 * compared as text, so two patterns match only when their cells were added in the same order.
 */
package com.pelrerex.xsp.cn.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrerex.xsp.cn.view.LockPatternView.Cell;

import java.util.List;

/**
 * Keeps the gesture pattern in its own preferences file, in the text form of
 * patternToString, so the unlock screen can check it without FileHelper.
 */
public class LockPatternUtils {
	private static final String FILE_NAME = "lock_pattern";
	private static final String KEY_PATTERN = "pattern";

	private SharedPreferences prefs;

	public LockPatternUtils(Context context) {
		prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** The cells' indices joined by commas, e.g. "0,1,2,5,8". */
	public static String patternToString(List<Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			// Cell.toString gives the single index digit, which Cell.getCell parses back.
			sb.append(cell.toString());
		}
		return sb.toString();
	}

	public void saveLockPattern(List<Cell> pattern) {
		prefs.edit().putString(KEY_PATTERN, patternToString(pattern)).commit();
	}

	public boolean checkPattern(List<Cell> pattern) {
		// savedPatternExists comes first, so checkPattern is false whenever no pattern is stored,
		// whatever is passed in.
		return savedPatternExists() && prefs.getString(KEY_PATTERN, "").equals(patternToString(pattern));
	}

	public boolean savedPatternExists() {
		return prefs.getString(KEY_PATTERN, "").length() > 0;
	}

	public void clearLock() {
		prefs.edit().remove(KEY_PATTERN).commit();
	}
}

/*
 * A square 3x3 pattern-entry view. onTouchEvent turns touches into cells through hitCell and
 * addCell, keeping the chosen cells in order in mPattern and marking them in mDrawn; onDraw paints
 * lines and circles from that state. DOWN wipes the old state, MOVE adds cells as the finger
 * crosses them, UP hands the list to the listener, and CANCEL clears it.
 */
package com.pelrerex.xsp.cn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pattern view. The finger joins circles into a pattern; the listener hears when it
 * starts, each added cell, and the finished pattern when the finger lifts.
 */
public class LockPatternView extends View {

	/**
	 * One of the nine circles. Its text form is its index row * 3 + column, "0" to "8", and
	 * getCell reads that form back.
	 */
	public static class Cell {
		/**
		 * The nine cells are created once and shared, so cells can be compared by reference and
		 * getCell never makes new ones.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell getCell(String token) {
			// For "7", index / 3 is 2 and index % 3 is 1, giving row 2, column 1. Text that is not
			// a number throws NumberFormatException, and a number outside 0 to 8 throws
			// ArrayIndexOutOfBoundsException.
			int index = Integer.parseInt(token.trim());
			return CELLS[index / 3][index % 3];
		}

		@Override
		public String toString() {
			return String.valueOf(row * 3 + column);
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_NORMAL = 0xFFBBBBBB;
	private static final int COLOR_CORRECT = 0xFF3399FF;
	private static final int COLOR_WRONG = 0xFFFF3333;

	private OnPatternListener mOnPatternListener;
	/**
	 * Holds the chosen cells in order. Each cell can be added only once, because hitCell skips
	 * cells already marked in mDrawn.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mDrawn = new boolean[3][3];
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private boolean mInProgress = false;
	private boolean mTactileFeedback = false;
	private float mTouchX;
	private float mTouchY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mOnPatternListener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		mTactileFeedback = enabled;
	}

	public void setDisplayMode(DisplayMode mode) {
		mDisplayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		resetPattern();
		invalidate();
	}

	private void resetPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mDrawn[i][j] = false;
			}
		}
		mDisplayMode = DisplayMode.Correct;
		mInProgress = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// The view is square; an unbounded height takes the width.
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Cells are square and fit the shorter side; with 300x240 content, each cell is 80 pixels.
		return Math.min(w, h) / 3f;
	}

	private float centerX(int column) {
		float cell = cellSize();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		// The 3x3 block is centered on the longer side. With content width 300 and cell 80, the
		// spare 60 splits into 30 on each side, so column 0's center is paddingLeft + 70.
		return getPaddingLeft() + (w - cell * 3) / 2 + cell * column + cell / 2;
	}

	private float centerY(int row) {
		float cell = cellSize();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		return getPaddingTop() + (h - cell * 3) / 2 + cell * row + cell / 2;
	}

	/** The undrawn cell under (x, y), or null. */
	private Cell hitCell(float x, float y) {
		// The hit area is a square of half-side 0.4 cell. This leaves a gap of 0.2 cell between
		// neighbors, so a touch in the gap hits nothing.
		float radius = cellSize() * 0.4f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (!mDrawn[i][j] && Math.abs(x - centerX(j)) <= radius && Math.abs(y - centerY(i)) <= radius) {
					return Cell.CELLS[i][j];
				}
			}
		}
		return null;
	}

	/** Adds the cell, first adding an undrawn cell that the straight line to it jumps over. */
	private void addCell(Cell cell) {
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// Both steps even means the two cells are two apart along a row, column or diagonal,
			// with a cell halfway between them. From 0 to 8, dRow 2 and dColumn 2 give the center
			// cell (1, 1).
			if (dRow % 2 == 0 && dColumn % 2 == 0) {
				int row = last.row + dRow / 2;
				int column = last.column + dColumn / 2;
				// A midpoint that is already chosen is passed over, not added a second time.
				if (!mDrawn[row][column]) {
					appendCell(Cell.CELLS[row][column]);
				}
			}
		}
		appendCell(cell);
	}

	/**
	 * Every added cell, including a jumped-over midpoint, goes through here. The listener
	 * therefore hears each cell and receives mPattern itself, which later touches keep changing.
	 */
	private void appendCell(Cell cell) {
		mDrawn[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mTactileFeedback) {
			// The flags make the vibration happen even when the view or system setting turns
			// haptic feedback off.
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCellAdded(mPattern);
		}
	}

	private void startPattern() {
		mInProgress = true;
		mDisplayMode = DisplayMode.Correct;
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternStart();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		Cell hit;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch wipes the previous pattern.
			resetPattern();
			// A DOWN outside every circle reports a cleared pattern to the listener; MOVE can
			// still start the pattern later by sliding into a cell.
			hit = hitCell(x, y);
			if (hit != null) {
				startPattern();
				addCell(hit);
			} else if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			hit = hitCell(x, y);
			if (hit != null) {
				if (!mInProgress) {
					startPattern();
				}
				addCell(hit);
			}
			break;
		case MotionEvent.ACTION_UP:
			// An empty pattern sends nothing on UP. mDrawn stays set until the next DOWN, so the
			// finished pattern stays on screen.
			if (!mPattern.isEmpty()) {
				mInProgress = false;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternDetected(mPattern);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mInProgress) {
				resetPattern();
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternCleared();
				}
			}
			break;
		default:
			return false;
		}
		mTouchX = x;
		mTouchY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = cellSize();
		// Wrong mode switches every chosen line, ring and dot to COLOR_WRONG; resetPattern and
		// startPattern put it back to Correct.
		int active = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;

		// Lines between the chosen cells, and from the last one to the finger while drawing.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(Math.max(2f, cell * 0.04f));
		mPaint.setColor(active);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell from = mPattern.get(i - 1);
			Cell to = mPattern.get(i);
			canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), mPaint);
		}
		// The trailing line is drawn only while the finger is still drawing, so after UP the line
		// ends at the last cell.
		if (mInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mTouchX, mTouchY, mPaint);
		}

		// Circles: a ring for every cell, and a dot inside the chosen ones.
		mPaint.setStrokeWidth(Math.max(2f, cell * 0.02f));
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float cx = centerX(j);
				float cy = centerY(i);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(mDrawn[i][j] ? active : COLOR_NORMAL);
				canvas.drawCircle(cx, cy, cell * 0.3f, mPaint);
				if (mDrawn[i][j]) {
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(cx, cy, cell * 0.1f, mPaint);
				}
			}
		}
	}
}

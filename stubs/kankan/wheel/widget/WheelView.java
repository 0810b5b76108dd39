// Replaces the wheel-picker library's WheelView (no usable artifact of that library is served): a
// vertical picker drawing the visible items around the current one. Tapping the upper or lower
// half moves one item; a drag moves one item per row height dragged. setCurrentItem ignores an
// index outside the adapter, and calls the change listeners at once when the item changes;
// setViewAdapter keeps the current index.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private final int touchSlop;
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private float downY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (36 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFCCCCCC);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (viewAdapter == null) {
			return;
		}
		float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= viewAdapter.getItemsCount()) {
				continue;
			}
			textPaint.setColor(i == currentItem ? 0xFF333333 : 0xFF999999);
			float y = centerY + (i - currentItem) * itemHeight + textOffset;
			canvas.drawText(viewAdapter.getItemText(i).toString(), getWidth() / 2f, y, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_UP:
			float dy = event.getY() - downY;
			int target;
			if (Math.abs(dy) > touchSlop) {
				// Dragging up brings later items to the centre.
				target = currentItem - Math.round(dy / itemHeight);
			} else {
				target = event.getY() < getHeight() / 2f ? currentItem - 1 : currentItem + 1;
			}
			int last = viewAdapter.getItemsCount() - 1;
			setCurrentItem(Math.max(0, Math.min(last, target)));
			return true;
		default:
			return true;
		}
	}
}

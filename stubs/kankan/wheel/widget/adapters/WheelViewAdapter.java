// Stands in for the wheel-picker library's WheelViewAdapter (no usable artifact of that library is
// served): the items a WheelView shows.
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);
}

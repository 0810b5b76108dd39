// Stands in for the wheel-picker library's OnWheelChangedListener (no usable artifact of that
// library is served): told when a WheelView's current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}

// Stands in for the styled-dialogs library's ISimpleDialogListener (that library is not served as a
// usable artifact): implemented by an activity to hear which SimpleDialogFragment button was
// pressed, with the dialog's request code.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {

	void onPositiveButtonClicked(int requestCode);

	void onNegativeButtonClicked(int requestCode);

	void onNeutralButtonClicked(int requestCode);
}

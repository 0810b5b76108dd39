// Stands in for the pull-to-refresh library's ILoadingLayout (that library is not served as a usable
// artifact): the one call the screens make on the refresh header.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Sets the "last updated" text shown in the refresh header. */
	void setLastUpdatedLabel(CharSequence label);
}

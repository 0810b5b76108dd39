// Stands in for the push SDK's TagAliasCallback (that SDK is not available): the app declares two,
// which are never registered anywhere.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}

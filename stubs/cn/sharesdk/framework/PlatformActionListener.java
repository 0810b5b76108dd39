// Stands in for the second share SDK's PlatformActionListener (that SDK is not available): the app
// only holds one; it never implements or calls it.
package cn.sharesdk.framework;

/**
 * Empty in this stub, whereas ShareSDK's interface declares onComplete, onError and onCancel.
 */
public interface PlatformActionListener {
}

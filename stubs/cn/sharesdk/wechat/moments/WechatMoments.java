// Stands in for the second share SDK's moments platform class (that SDK is not available): only its
// name is used.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = WechatMoments.class.getSimpleName();
}

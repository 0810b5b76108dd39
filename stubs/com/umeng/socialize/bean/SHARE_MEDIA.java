// Stands in for the share SDK's SHARE_MEDIA (the 4.x share SDK is not available): the platforms
// the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ
}

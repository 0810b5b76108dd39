// Stands in for the share SDK's UMSocialService (the 4.x share SDK is not available): the share
// calls the app makes.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public interface UMSocialService {

	SocializeConfig getConfig();

	void setShareMedia(BaseShareContent content);

	void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

	void openShare(Activity activity, SocializeListeners.SnsPostListener listener);

	void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);
}

// Stands in for the share SDK's UMServiceFactory (the 4.x share SDK is not available). The service
// it returns shares nothing: each share call tells the listener passed to it onStart(), then
// onComplete(platform, NOT_SHARED, entity) at once; openShare, where no platform is picked, reports
// a null platform.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMServiceFactory {

	/** The result code every share reports: -101, not authorized (no platform sign-in exists here). */
	public static final int NOT_SHARED = -101;

	public static UMSocialService getUMSocialService(String descriptor) {
		return new Service();
	}

	private static class Service implements UMSocialService {
		private final SocializeConfig config = new SocializeConfig();
		private final SocializeEntity entity = new SocializeEntity();

		@Override
		public SocializeConfig getConfig() {
			return config;
		}

		@Override
		public void setShareMedia(BaseShareContent content) {
		}

		@Override
		public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
			report(platform, listener);
		}

		@Override
		public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
			report(null, listener);
		}

		@Override
		public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
			report(platform, listener);
		}

		private void report(SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
			if (listener != null) {
				listener.onStart();
				listener.onComplete(platform, NOT_SHARED, entity);
			}
		}
	}
}

/*
 * Wraps one Umeng social service in a lazily created shared instance and shares a title, text and
 * link to WeChat, Moments, QQ and other services. shareToCustomPlatforms registers the WeChat,
 * Moments, QQ and QZone handlers, sets the content and then shares straight to one chosen
 * platform. addCustomPlatforms registers the same handlers, opens Umeng's share panel limited to
 * three platforms and then sets the content. setShareContent builds one content object per
 * platform, all using the bundled share logo. Both entry points act on the single mController
 * field.
 */
package com.pelrerex.xsp.cn.utils;

import android.app.Activity;

import com.pelrerex.xsp.cn.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareUtils {
    /**
     * Assigned only by sharedConfigs, which creates the instance on the first call and returns
     * that same instance after that.
     */
    public static ShareUtils share;

    /**
     * Uses the service descriptor "com.umeng.share", the same one SharePopupWindow asks for.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    public static ShareUtils sharedConfigs() {
        if (share == null) {
            share = new ShareUtils();
        }
        return share;
    }

    /**
     * 直接分享指向平台
     *
     * @param context  当前Activity
     * @param title    标题
     * @param content  内容
     * @param logoUrl  图片
     * @param shareurl 分享地址
     * @param direct   制定分享按钮
     */
    public void shareToCustomPlatforms(final Activity context, String title, String content, String logoUrl, String shareurl, SHARE_MEDIA direct) {
        // Order matters: the platform handlers and content must be in place before directShare
        // posts to direct. Because the listener is null, nothing here sees the result.
        mController.getConfig().closeToast();
        addWXPlatform(context);
        addQQQZonePlatform(context);
        setShareContent(context, title, content, shareurl);
        mController.directShare(context, direct, null);
    }

    public void addCustomPlatforms(final Activity context, String title, String content, String logoUrl, String shareurl) {
        addWXPlatform(context);
        addQQQZonePlatform(context);
        // The panel lists only WeChat, Moments and QQ, although QZone is registered as well and
        // setShareContent fills in content for more platforms.
        mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ);
        // 设置分享列表的平台并指定分享回调监听器
        mController.openShare(context, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            // Gets the platform and result code but takes no action on them.
            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // 这里写如果想要统计分享的内容


            }
        });
        // The content is set after openShare is called, on the same controller the panel uses.
        setShareContent(context, title, content, shareurl);
    }

    /**
     * Each content class carries what its platform accepts. QQ, QZone, WeChat and Moments get
     * text, title, link and the logo image. Mail gets title, text and the image but no link. Sina
     * and Tencent Weibo get the text only.
     */
    private void setShareContent(Activity context, String title, String content, String shareurl) {
        UMImage localImage = new UMImage(context, R.drawable.i_ico_share_logo);

        // qq分享内容
        QQShareContent qqShareContent = new QQShareContent();
        // 设置分享文字
        qqShareContent.setShareContent(content);
        // 设置分享图片
        qqShareContent.setShareImage(localImage);
        // 设置点击分享内容的跳转链接
        qqShareContent.setTargetUrl(shareurl);
        // 设置分享title
        qqShareContent.setTitle(title);
        mController.setShareMedia(qqShareContent);

        // qzone分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        // 设置分享文字
        qzone.setShareContent(content);
        // 设置分享内容的标题
        qzone.setTitle(title);

        // 设置点击消息的跳转URL
        qzone.setTargetUrl(shareurl);
        // 设置分享图片
        qzone.setShareImage(localImage);
        mController.setShareMedia(qzone);

        // 设置邮件分享内容
        MailShareContent mail = new MailShareContent(localImage);
        mail.setTitle(title);
        mail.setShareContent(content);
        mController.setShareMedia(mail);
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(content);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(shareurl);
        weixinContent.setShareMedia(localImage);
        mController.setShareMedia(weixinContent);
        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        circleMedia.setTitle(title);
        circleMedia.setShareMedia(localImage);

        circleMedia.setTargetUrl(shareurl);
        mController.setShareMedia(circleMedia);
        // （新浪微博）设置新浪微博分享内容
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setShareContent(content);
        mController.setShareMedia(sinaShareContent);

        // （腾讯微博）设置腾讯微博分享内容
        TencentWbShareContent tencent = new TencentWbShareContent();
        tencent.setShareContent(content);

        mController.setShareMedia(tencent);

        // 设置新浪微博登录授权
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // 设置腾讯微博登录授权
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());

    }

    /**
     * 添加QQ和qzone平台
     *
     * @param context
     */
    private void addQQQZonePlatform(Activity context) {
        String qqAppId = "YOUR_QQ_APP_ID";
        String qqAppKey = "YOUR_QQ_APP_KEY";
        // QQ and QZone use one app id and key. Both handlers have to be added for both targets to
        // be offered.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, qqAppId, qqAppKey);
        qqSsoHandler.addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, qqAppId, qqAppKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * 添加短信平台
     */
    private void addSMS() {
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
        smsHandler.setTargetUrl("");
    }

    /**
     * 添加email
     */
    private void addEmail() {
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();
        emailHandler.setTargetUrl("");
    }

    /**
     * 添加微信平台分享
     *
     * @param context
     */
    private void addWXPlatform(Activity context) {
        String WXappId = "YOUR_WX_APP_ID";
        String WXappSecret = "YOUR_WX_APP_SECRET";

        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(context, WXappId, WXappSecret);
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, WXappId, WXappSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }
}

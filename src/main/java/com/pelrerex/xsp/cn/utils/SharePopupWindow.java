/*
 * Builds a full-screen, dimmed popup with a close button and a share button that posts content to
 * WeChat Moments through the Umeng SDK. The title, text, image path and link come from the
 * shareData JSON string given to the constructor. When Umeng reports code 200, the window POSTs
 * actType to the share-success API, and a server reply with code "0" opens a LuckPopuoWindow below
 * the status bar. showShareWindow must run before the popup is shown, because it sets the content
 * view and sizes.
 */
package com.pelrerex.xsp.cn.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.pelrerex.xsp.cn.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SharePopupWindow extends PopupWindow {
    private Context context;
    private ImageView onClose;
    private ImageView onShare;

    private Platform.ShareParams shareParams;
    public String shareData = "";
    public String uid = "";
    /**
     * Sent as the only caller-supplied field in the share-success request built by loadingData.
     */
    private String actType = ""; // 扩展分享成功返回接口
    private LuckPopuoWindow luck;

    /**
     * Handed to the ShareSDK platform in share(); the Umeng path in showShareWindow never reads
     * it.
     */
    private PlatformActionListener platformActionListener;

    public SharePopupWindow(Context context, String shareData, String uid, String actType) {
        this.context = context;
        this.shareData = shareData;
        this.uid = uid;
        this.actType = actType;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    public void showShareWindow() {
        // Inflated with a null parent because the popup window, not a view group, holds the
        // layout; its width and height are set on the window further down.
        View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
        onClose = (ImageView) view.findViewById(R.id.on_close);
        onClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // onShare is bound to btn_cancel; one tap registers the WeChat handlers, sets the content
        // and posts it.
        onShare = (ImageView) view.findViewById(R.id.btn_cancel);
        onShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
                String WXappId = "YOUR_WX_APP_ID";
                String WXappSecret = "YOUR_WX_APP_SECRET";
                // The WeChat handlers are registered again on every tap with the same id and
                // secret; setToCircle(true) turns the second one into the Moments handler that
                // SHARE_MEDIA.WEIXIN_CIRCLE posts through.
                UMWXHandler wxHandler = new UMWXHandler(context, WXappId, WXappSecret);
                wxHandler.addToSocialSDK();
                UMWXHandler wxCircleHandler = new UMWXHandler(context, WXappId, WXappSecret);
                wxCircleHandler.setToCircle(true);
                wxCircleHandler.addToSocialSDK();

                CircleShareContent circleMedia = new CircleShareContent();
                circleMedia.setShareContent(Tool.getString(shareData, "content"));
                circleMedia.setTitle(Tool.getString(shareData, "title"));
                // The "img" value is appended to Api.cgimghost, so shareData must carry a path
                // relative to that host rather than a full URL.
                circleMedia.setShareImage(new UMImage(context, Api.cgimghost + Tool.getString(shareData, "img")));
                circleMedia.setTargetUrl(Tool.getString(shareData, "url"));
                mController.setShareMedia(circleMedia);
                // Posts straight to Moments with no platform picker; the outcome arrives only
                // through onComplete.
                mController.postShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        // 200 is the only success code. For example, -101 shows "分享失败[-101] 没有授权",
                        // while any other failure, such as 40000, shows "分享失败[40000] " with no
                        // message.
                        if (eCode == 200) {
                            loadingData();
                        } else {
                            String eMsg = "";
                            if (eCode == -101) {
                                eMsg = "没有授权";
                            }
                            Toast.makeText(context, "分享失败[" + eCode + "] " +
                                    eMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });


        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }


    /**
     * Maps list positions 0 to 5 to platform names; any other position returns the empty string.
     */
    private String getPlatform(int position) {
        String platform = "";
        switch (position) {
            case 0:
                platform = "Wechat";
                break;
            case 1:
                platform = "QQ";
                break;
            case 2:
                platform = "SinaWeibo";
                break;
            case 3:
                platform = "WechatMoments";
                break;
            case 4:
                platform = "QZone";
                break;
            case 5:
                platform = "ShortMessage";
                break;
        }
        return platform;
    }

    /**
     * Positions 1, 4 and 5 do nothing. Every other position sends shareParams to the WechatMoments
     * platform, and attaches platformActionListener only when one has been set.
     */
    private void share(int position) {

        if (position != 1 && position != 4 && position != 5) {
            Platform plat = ShareSDK.getPlatform(context, WechatMoments.NAME);
            if (platformActionListener != null) {
                plat.setPlatformActionListener(platformActionListener);
            }
            plat.share(shareParams);
        }
    }

    /**
     * Reports a finished share. TreeMapUtil adds the device, deviceId, version and time fields to
     * actType and joins them in key order, and DesignTools.design then processes the result before
     * the POST.
     */
    private void loadingData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("actType", actType);

        String params = TreeMapUtil.getMapString(map);

        AsyncTaskUtils task = new AsyncTaskUtils();
        task.request_post(Api.shareSuccess, DesignTools.design(params), new AsyncTaskUtils.ConnectionsCallback() {

            @Override
            public void callBack(int msgWhat, String api, String result) {

                JSONObject object = Tool.getJsonObject(result);
                // Only msgWhat 1 reads the reply, and only code "0" opens the reward popup; other
                // codes are dropped without a message. Any other msgWhat goes to Http_Status_Tips.
                if (msgWhat == 1) {
                    if (Tool.getString(object, "code").equals("0")) {
                        // 分享成功后显示弹窗
                        showLuck();
                    }
                } else {
                    Http_Status_Tips.ShowHttpStatusTips(msgWhat, context);
                }
            }
        });

    }

    /**
     * Builds a new LuckPopuoWindow on every call, replacing the one held in luck.
     */
    public void showLuck() {
        luck = new LuckPopuoWindow(context);
        luck.showLuckWindow();
        // Casting context to Activity throws ClassCastException for any other Context. With
        // NO_GRAVITY, x 0 and y equal to the status-bar height put the popup's top-left corner
        // just below the status bar.
        luck.showAtLocation((View) ((Activity) context).findViewById(R.id.hread_title), Gravity.NO_GRAVITY, 0, getStatusBarHeight());
    }

    // 获取状态栏高度
    public int getStatusBarHeight() {
        // getIdentifier returns 0 when the platform has no "status_bar_height" dimension, so the
        // method then returns 0 px and the popup sits at the top edge.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}

package com.dorrotec.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dorrotec.app.SystemFramework;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

/**
 * Shares web pages and images to WeChat. WeChat reports the outcome to the app's WeChat callback
 * activity, not to these methods.
 */
public class WeChatUtils {
    private static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
    // Thumbnails are kept small: WeChat refuses large thumbnail data.
    private static final int THUMB_SIZE = 100;

    private static WeChatUtils sInstance;

    /**
     * WECHAT_FRIEND shares to a chat, WECHAT_CIRCLE to the friends' feed (朋友圈).
     */
    public enum ShareType {
        WECHAT_FRIEND, WECHAT_CIRCLE
    }

    public static WeChatUtils getInstance() {
        if (sInstance == null) {
            sInstance = new WeChatUtils();
        }
        return sInstance;
    }

    /**
     * Shares the page described by a ymxian://share link, which carries the same keys as the
     * server's share data: shareurl, title, share_content and icon_imgurl.
     */
    public void sendWeChatMessage(Activity activity, Uri uri, ShareType type) {
        shareWebPage(activity, uri.getQueryParameter("shareurl"), uri.getQueryParameter("title"),
                uri.getQueryParameter("share_content"), uri.getQueryParameter("icon_imgurl"), type);
    }

    public void share2weixin(String url, String title, String content, String iconUrl, ShareType type) {
        shareWebPage(SystemFramework.getInstance().getGlobalContext(), url, title, content, iconUrl, type);
    }

    public void shareImage(Activity activity, Bitmap bitmap, ShareType type) {
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        float scale = (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        message.setThumbImage(thumb);
        send(activity, message, "img", type);
    }

    /**
     * The icon is downloaded off the main thread, so the request is sent from there; a missing or
     * unloadable icon shares the page without a thumbnail.
     */
    private void shareWebPage(final Context context, String url, String title, String content,
                              final String iconUrl, final ShareType type) {
        final WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = content;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(iconUrl)) {
                    try {
                        message.setThumbImage(Picasso.with(context).load(iconUrl)
                                .resize(THUMB_SIZE, THUMB_SIZE).centerCrop().get());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                send(context, message, "webpage", type);
            }
        }).start();
    }

    private void send(Context context, WXMediaMessage message, String kind, ShareType type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = kind + System.currentTimeMillis();
        req.message = message;
        req.scene = type == ShareType.WECHAT_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
        api.sendReq(req);
    }
}

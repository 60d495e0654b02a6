/*
 * Sets up the Umeng social service for one share. It trims and orders the platform list, then
 * registers WeChat, WeChat Moments, QQ and QZone handlers using the app ids from the first entity.
 * It then sets per-platform content from the entity list and opens the share panel on an Activity.
 * The static shareController is shared by every call and by the result listener, and the static
 * listener is registered on it at most once. The steps in share run in a fixed order, so handlers,
 * listener and content are in place before openShare shows the panel.
 */
package zhl.common.share;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

import zhl.common.utils.Logger;

/**
 * 友盟分享的时候调用类
 */
public class ShareHelper {

    /**
     * 分享及监听的实例化
     */
    public static final UMSocialService shareController = UMServiceFactory.getUMSocialService("", RequestType.SOCIAL);

    /**
     * Package-visible counter shared with ShareResultListener, which resets it to 0 in onStart and
     * handles a completion only while it is 0 or less.
     */
    static int postCount = 0;

    /**
     * Held statically so registerListener adds exactly one listener to shareController across all
     * share calls; null until the first call.
     */
    private static ShareResultListener listener;

    /**
     * 分享平台的配置
     */
    public static void configurePlatforms(Context context) {
        // After Tencent Weibo and Sina are removed, the panel lists WeChat, Moments, QQ and QZone
        // in this order.
        shareController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
        shareController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    }

    /**
     * 配置分享平台、设置分享内容并打开分享面板
     * 注：context必须是Activity对象
     */
    public static void share(List<SocializeShareEntity> entities, Context context) {
        // The platform config is reapplied on every share; all app ids come from entities.get(0),
        // so an empty list throws IndexOutOfBoundsException before any handler is added.
        configurePlatforms(context);
        //进行配置
        SocializeShareEntity entity = entities.get(0);
        //微信
        UMWXHandler wx = new UMWXHandler(context, entity.wx_app_id, entity.wx_app_secret);
        wx.addToSocialSDK();
        //微信朋友圈
        UMWXHandler wxCircle = new UMWXHandler(context, entity.wx_app_id, entity.wx_app_secret);
        // Built with the same WeChat ids as the handler above, but setToCircle(true) makes this
        // one the Moments target rather than the chat target.
        wxCircle.setToCircle(true);
        wxCircle.addToSocialSDK();

        // This cast, the one below and the one in openShare throw ClassCastException unless
        // context is an Activity; QQ and QZone both use the qq_app_id and qq_app_secret pair.
        QZoneSsoHandler qZone = new QZoneSsoHandler((Activity) context, entity.qq_app_id, entity.qq_app_secret);
        qZone.addToSocialSDK();

        UMQQSsoHandler qq = new UMQQSsoHandler((Activity) context, entity.qq_app_id, entity.qq_app_secret);
        qq.addToSocialSDK();

        // Registered before content is set and the panel opens, so results of this share reach the
        // listener.
        registerListener(context);
        postContents(entities, context);
        //开启分享面板
        shareController.openShare((Activity) context, false);
    }

    /**
     * Picks one entity per type code (1 WeChat, 2 Moments, 3 QQ, 4 QZone); when a code repeats,
     * the later entity in the list wins, and any other code is ignored. Each picked entity becomes
     * that platform's content object with title, text, image and target URL; a platform with no
     * entity gets no content set here.
     */
    private static void postContents(List<SocializeShareEntity> entities, Context context) {
        SocializeShareEntity weiXin = null;
        SocializeShareEntity friendCircle = null;
        SocializeShareEntity qq = null;
        SocializeShareEntity qzone = null;
        for(int i = 0;i < entities.size();i++) {
            if(entities.get(i).type == 1) {
                weiXin = entities.get(i);
            } else if(entities.get(i).type == 2) {
                friendCircle = entities.get(i);
            } else if(entities.get(i).type == 3) {
                qq = entities.get(i);
            } else if(entities.get(i).type == 4) {
                qzone = entities.get(i);
            }
        }

        if(weiXin != null) {
            WeiXinShareContent weiXinContent = new WeiXinShareContent();
            weiXinContent.setTitle(weiXin.title);
            weiXinContent.setShareContent(weiXin.content);
            weiXinContent.setShareImage(buildImage(context, weiXin));
            weiXinContent.setTargetUrl(weiXin.dispatch_url);
            shareController.setShareMedia(weiXinContent);
        }
        if(friendCircle != null) {
            CircleShareContent friendCircleContent = new CircleShareContent();
            friendCircleContent.setShareContent(friendCircle.content);
            friendCircleContent.setTitle(friendCircle.title);
            friendCircleContent.setShareImage(buildImage(context, friendCircle));
            friendCircleContent.setTargetUrl(friendCircle.dispatch_url);
            shareController.setShareMedia(friendCircleContent);
        }
        if(qq != null) {
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setShareContent(qq.content);
            qqShareContent.setTitle(qq.title);
            qqShareContent.setShareImage(buildImage(context, qq));
            qqShareContent.setTargetUrl(qq.dispatch_url);
            shareController.setShareMedia(qqShareContent);
        }
        if(qzone != null) {
            QZoneShareContent qZoneShareContent = new QZoneShareContent();
            qZoneShareContent.setShareContent(qzone.content);
            qZoneShareContent.setTitle(qzone.title);
            qZoneShareContent.setShareImage(buildImage(context, qzone));
            qZoneShareContent.setTargetUrl(qzone.dispatch_url);
            shareController.setShareMedia(qZoneShareContent);
        }
    }

    /**
     * Uses the remote image_url unless Logger.isEmpty reports it empty; otherwise the image comes
     * from the drawable resource id.
     */
    private static UMImage buildImage(Context context, SocializeShareEntity entity) {
        if(!Logger.isEmpty(entity.image_url)) {
            return new UMImage(context, entity.image_url);
        }
        return new UMImage(context, entity.drawable);
    }

    // 参数设置
    private static void applyEntity(Context context, SocializeShareEntity entity) {
        shareController.setShareContent(entity.content);
        shareController.setShareMedia(buildImage(context, entity));
        shareController.setAppWebSite(entity.dispatch_url);

    }

    /**
     * 设置分享监听
     */
    private static void registerListener(Context context) {
        //这里可以监听到分享的状态; 只注册一次, 不持有Activity
        if (listener == null) {
            listener = new ShareResultListener(context.getApplicationContext());
            shareController.registerListener(listener);
        }
    }

}

package zhl.common.share;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.bean.h;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.k;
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
    public static final UMSocialService shareController = com.umeng.socialize.controller.a_2.a("", g.SOCIAL);

    static int postCount = 0;

    /**
     * 分享平台的配置
     */
    public static void configurePlatforms(Context context) {
        shareController.c().b(h.TENCENT, h.SINA);
        shareController.c().c(h.WEIXIN, h.WEIXIN_CIRCLE, h.QQ, h.QZONE);
    }

    /**
     * 配置分享平台、设置分享内容并打开分享面板
     * 注：context必须是Activity对象
     */
    public static void share(List<SocializeShareEntity> entities, Context context) {
        configurePlatforms(context);
        //进行配置
        SocializeShareEntity entity = entities.get(0);
        //微信
        com.umeng.socialize.weixin.a.a_2 wx = new com.umeng.socialize.weixin.a.a_2(context, entity.wx_app_id, entity.wx_app_secret);
        wx.i();
        //微信朋友圈
        com.umeng.socialize.weixin.a.a_2 wxCircle = new com.umeng.socialize.weixin.a.a_2(context, entity.wx_app_id, entity.wx_app_secret);
        wxCircle.d(true);
        wxCircle.i();

        k qZone = new k((Activity) context, entity.qq_app_id, entity.qq_app_secret);
        qZone.i();

        com.umeng.socialize.sso.b_2 qq = new com.umeng.socialize.sso.b_2((Activity) context, entity.qq_app_id, entity.qq_app_secret);
        qq.i();

        registerListener(context);
        postContents(entities, context);
        //开启分享面板
        shareController.a((Activity) context, false);
    }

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
            weiXinContent.a(weiXin.title);
            weiXinContent.d(weiXin.content);
            weiXinContent.a(buildImage(context, weiXin));
            weiXinContent.b(weiXin.dispatch_url);
            shareController.a(weiXinContent);
        }
        if(friendCircle != null) {
            CircleShareContent friendCircleContent = new CircleShareContent();
            friendCircleContent.d(friendCircle.content);
            friendCircleContent.a(friendCircle.title);
            friendCircleContent.a(buildImage(context, friendCircle));
            friendCircleContent.b(friendCircle.dispatch_url);
            shareController.a(friendCircleContent);
        }
        if(qq != null) {
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.d(qq.content);
            qqShareContent.a(qq.title);
            qqShareContent.a(buildImage(context, qq));
            qqShareContent.b(qq.dispatch_url);
            shareController.a(qqShareContent);
        }
        if(qzone != null) {
            QZoneShareContent qZoneShareContent = new QZoneShareContent();
            qZoneShareContent.d(qzone.content);
            qZoneShareContent.a(qzone.title);
            qZoneShareContent.a(buildImage(context, qzone));
            qZoneShareContent.b(qzone.dispatch_url);
            shareController.a(qZoneShareContent);
        }
    }

    private static UMImage buildImage(Context context, SocializeShareEntity entity) {
        if(!Logger.isEmpty((Object) entity.image_url)) {
            return new UMImage(context, entity.image_url);
        }
        return new UMImage(context, entity.drawable);
    }

    // 参数设置
    private static void applyEntity(Context context, SocializeShareEntity entity) {
        shareController.a(entity.content);
        shareController.a(buildImage(context, entity));
        shareController.d(entity.dispatch_url);

    }

    /**
     * 设置分享监听
     */
    private static void registerListener(Context context) {
        //这里可以监听到分享的状态
        ShareResultListener listener = new ShareResultListener(context);
        shareController.a(listener);
    }

}

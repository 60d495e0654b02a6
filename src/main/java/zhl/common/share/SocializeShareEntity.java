package zhl.common.share;

import java.io.Serializable;

/**
 * 分享实体
 */
public class SocializeShareEntity implements Serializable {
    /**
     * 分享的类型，根据此类型，判断当前分享的时候属于那个，比如微信，微信朋友圈，QQzone等
     * 1=>微信，2=>微信朋友圈，3=>QQ，4=>QQ空间
     */
    public int type;
    /**
     * 分享的标题
     */
    public String title;
    /**
     * 分享的内容
     */
    public String content;
    /**
     * 分享的图片的地址
     */
    public String image_url;
    /**
     * 新的网址
     */
    public String dispatch_url;
    /**
     * 内置的图片素材
     */
    public int drawable;

    /**
     * 微信的app id
     */
    public String wx_app_id;
    /**
     * 微信的appSecre
     */
    public String wx_app_secret;
    /**
     * qq的app id
     */
    public String qq_app_id;
    /**
     * qq的appSecre
     */
    public String qq_app_secret;

}

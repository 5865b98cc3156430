// Stand-in for JShare's WeChat Moments platform (cn.jiguang.share.wechat.WechatMoments).
package cn.jiguang.share.wechat;

public final class WechatMoments {

    public static final String Name = "WechatMoments";

    private WechatMoments() {
    }
}

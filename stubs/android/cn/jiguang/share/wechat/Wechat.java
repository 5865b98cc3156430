// Stand-in for JShare's WeChat chat platform (cn.jiguang.share.wechat.Wechat).
package cn.jiguang.share.wechat;

public final class Wechat {

    public static final String Name = "Wechat";

    private Wechat() {
    }
}

// Stand-in for JShare's platform handle (cn.jiguang.share.android.api.Platform).
package cn.jiguang.share.android.api;

public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 3;

    /** The action code that share() reports to its listener. */
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

package cn.welviren.customer.bean;

/**
 * An image as the server describes it: its address and its size in pixels, as text.
 */
public class ImgBean {
    private String picUrl;
    private String picWidth;
    private String picHeight;

    public String getPicUrl() {
        return picUrl;
    }

    public String getPicWidth() {
        return picWidth;
    }

    public String getPicHeight() {
        return picHeight;
    }
}

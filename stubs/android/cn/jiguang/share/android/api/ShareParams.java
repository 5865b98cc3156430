// Stand-in for JShare's share content (cn.jiguang.share.android.api.ShareParams): type 1 text,
// 2 image, 3 web page (Platform.SHARE_*).
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

/**
 * Holds only text, title, web address and image; JShare's ShareParams also carries music and video
 * content.
 */
public class ShareParams {

    private int shareType;
    private String title;
    private String text;
    private String url;
    private String imagePath;
    private Bitmap imageData;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }
}

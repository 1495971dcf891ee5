/*
 * A plain holder of what to share, filled by the caller and read by ShareDispatcher and
 * WeChatSdkShare.
 */
package com.base.business.share;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 分享内容. type: 2 图片, 3 网页
 */
public class ShareContent {

    /**
     * WeChatSdkShare treats only 2 as an image; every other value, including the default 0, is
     * shared as a web page.
     */
    private int type;
    private String url;
    private String title;
    private String description;
    /**
     * Loaded over the network as a web page's thumbnail; not used for images.
     */
    private String imageUrl;
    /**
     * For images, decoded only when bitmap is null.
     */
    private File imageFile;
    private Bitmap bitmap;
    /**
     * When true, ShareDispatcher first lets the user pick a chat or the timeline.
     */
    private boolean useChooser;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isUseChooser() {
        return useChooser;
    }

    public void setUseChooser(boolean useChooser) {
        this.useChooser = useChooser;
    }
}

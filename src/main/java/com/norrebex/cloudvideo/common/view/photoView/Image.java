package com.norrebex.cloudvideo.common.view.photoView;

/**
 * One picture of a post: its address and its size.
 */
public class Image {

    private String url;
    private int width;
    private int height;

    /**
     * Fields are set only here; the class has no setters.
     */
    public Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

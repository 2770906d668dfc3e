package com.zalrarex.text.ios.model;

/**
 * Two gallery images shown in one column: path on top, thumbnailPath (may be null) below.
 */
public class GalleryItem {
    public String path;
    public String thumbnailPath;
}

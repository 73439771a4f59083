package com.bralerix.plugin.request.model;

/**
 * One recommended theme: its package, still preview and optional GIF preview.
 */
public class Recommend {
    public String imgPreviewGif;
    private String img;
    private String pkg_name;

    public String getImg() {
        return img;
    }

    public String getPkg_name() {
        return pkg_name;
    }
}

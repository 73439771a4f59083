package com.bralerix.plugin.request.model;

import java.util.List;

/**
 * Lock-screen image list; each image's url is relative to base_url.
 */
public class HiLockerData<T> {
    private String base_url;
    private List<T> images;

    public List<T> getImages() {
        return images;
    }

    public String getBase_url() {
        return base_url;
    }
}

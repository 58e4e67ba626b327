// Stand-in for the xzh ImagePicker library's picked media entry.
package com.xzh.imagepicker.bean;

import java.io.Serializable;

public class MediaFile implements Serializable {

    private final String path;

    public MediaFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

// Stand-in for the FaceUnity SDK (com.faceunity.*), which can't be had here.
package com.faceunity.entity;

public class Filter {

    private final String name;
    private final int resId;
    private final int description;
    private final int filterType;

    public Filter(String name, int resId, int description, int filterType) {
        this.name = name;
        this.resId = resId;
        this.description = description;
        this.filterType = filterType;
    }

    public String filterName() {
        return name;
    }

    public int resId() {
        return resId;
    }

    public int description() {
        return description;
    }

    public int filterType() {
        return filterType;
    }
}

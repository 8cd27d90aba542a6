package com.prilafen.app.photoselect_library.bean;

import java.util.ArrayList;

/**
 * One photo folder: its directory, the name shown for it and its image paths in the order added.
 */
public class ImageFolder {
    private String dir;
    private String name;
    private String firstImagePath;
    private ArrayList<String> images = new ArrayList<String>();

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
        // The name is the last part of the directory, e.g. "/sdcard/DCIM/Camera" gives "Camera".
        this.name = dir.substring(dir.lastIndexOf('/') + 1);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public int getCount() {
        return images.size();
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void addImage(String path) {
        if (firstImagePath == null) {
            firstImagePath = path;
        }
        images.add(path);
    }
}

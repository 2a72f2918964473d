/*
 * Carries one song's id, title, URL and local path. Gson fills the first three from JSON keys of
 * the same names, and setPath records where a download was saved. Being Serializable lets it
 * travel in intent extras.
 */
package com.quavitia.mrbigsongsandlyrics.model;

import java.io.Serializable;

/**
 * One song of the server's list; path is where its download was saved.
 */
public class SongItem implements Serializable {
    private int id;
    private String title;
    private String url;
    private String path;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

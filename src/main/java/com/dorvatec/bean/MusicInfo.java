/*
 * Immutable holder filled from the music query; the length is kept as the text the cursor
 * returned, and callers convert it when they show it.
 */
package com.dorvatec.bean;

/**
 * A music track on the device: its title, file path and length in milliseconds as text.
 */
public class MusicInfo {
    private String title;
    private String path;
    private String time;

    public MusicInfo(String title, String path, String time) {
        this.title = title;
        this.path = path;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }
}

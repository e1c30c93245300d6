/*
 * Immutable holder filled from the video query or from a newly made file. Lists are matched and
 * grouped by its path, and the duration stays text until it is shown.
 */
package com.dorvatec.bean;

/**
 * A video on the device: its file path, title (the name without extension) and length in
 * milliseconds as text.
 */
public class VideoInfo {
    private String path;
    private String title;
    private String duration;

    public VideoInfo(String path, String title, String duration) {
        this.path = path;
        this.title = title;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }
}

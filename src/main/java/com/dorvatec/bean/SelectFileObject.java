/*
 * Mutable holder built through setters. Until they are called, count is 0 and title and videoInfo
 * are null; SelectFileAdapter handles a null videoInfo by skipping the picture.
 */
package com.dorvatec.bean;

/**
 * A folder that holds videos: its path (the title), how many videos it holds and the first of them.
 */
public class SelectFileObject {
    private String title;
    private int count;
    private VideoInfo videoInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}

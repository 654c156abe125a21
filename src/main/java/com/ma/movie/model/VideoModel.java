/*
 * Stores one video entry with a title, a video path and a cover address. Its fields are
 * package-private, and its setters return this for chaining.
 */
package com.ma.movie.model;

public class VideoModel extends BaseModel {

    String title;
    String videoPath;
    String cover_url;

    public String getCover_url() {
        return cover_url;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public VideoModel setCover_url(String cover_url) {
        this.cover_url = cover_url;
        return this;
    }

    public VideoModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public VideoModel setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }
}

/*
 * Stores one movie entry: a title, a main picture address, a web address, counts of zan, comments
 * and views, an int hide value, a list of image addresses and a detailType string. It is the item
 * a CommentModel points at and the movie side of a ZanRelationModel. Setters return this, so a new
 * entry can be filled in one chained expression.
 */
package com.ma.movie.model;

import java.util.List;

public class MovieModel extends BaseModel {

    private String title;

    private String mainPicUrl;

    private String webUrl;

    /**
     * Counts are primitive ints, so a new record starts each at 0 until set.
     */
    private int zanNum;

    private int commentNum;

    private int seeNum;

    private int hide;

    /**
     * getImages returns this same list object, so changes made through it alter the record itself.
     */
    private List<String> images;

    private String detailType;


    public int getCommentNum() {
        return commentNum;
    }

    public String getDetailType() {
        return detailType;
    }

    public int getHide() {
        return hide;
    }

    public List<String> getImages() {
        return images;
    }

    public String getMainPicUrl() {
        return mainPicUrl;
    }

    public int getSeeNum() {
        return seeNum;
    }

    public String getTitle() {
        return title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public int getZanNum() {
        return zanNum;
    }

    public MovieModel setCommentNum(int commentNum) {
        this.commentNum = commentNum;
        return this;
    }

    public MovieModel setDetailType(String detailType) {
        this.detailType = detailType;
        return this;
    }

    public MovieModel setHide(int hide) {
        this.hide = hide;
        return this;
    }

    public MovieModel setImages(List<String> images) {
        this.images = images;
        return this;
    }

    public MovieModel setMainPicUrl(String mainPicUrl) {
        this.mainPicUrl = mainPicUrl;
        return this;
    }

    public MovieModel setSeeNum(int seeNum) {
        this.seeNum = seeNum;
        return this;
    }

    public MovieModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public MovieModel setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public MovieModel setZanNum(int zanNum) {
        this.zanNum = zanNum;
        return this;
    }
}

/*
 * Stores one picture post: a title, thumbnail and full-size addresses, text, counters for zan,
 * views and comments, an int hide value, a type, a creation time and a source name and address. It
 * extends BmobObject directly rather than BaseModel, and it is the item a FunnyCommentModel points
 * at.
 */
package com.ma.movie.model;

import cn.bmob.v3.BmobObject;

public class FunImgModel extends BmobObject {

    /**
     * An int id kept as a plain field of this class, apart from whatever identity the BmobObject
     * parent holds.
     */
    private int id;

    private String title;
    private String thumbUrl;
    private String originalUrl;

    private String detail;
    /**
     * Counters are primitive ints, so a record whose counters were never set reads 0 rather than
     * null.
     */
    private int zanNum;
    private int seeNum;
    private int commentNum;

    /**
     * hide is an int, not a boolean, and this class gives no meaning to its values.
     */
    private int hide;

    private String type;

    /**
     * The creation time is kept as text, so any ordering or date parsing depends on the string's
     * format.
     */
    private String createTime;

    private String sourceUrl;
    private String sourceName;

    public int getCommentNum() {
        return commentNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDetail() {
        return detail;
    }

    public int getHide() {
        return hide;
    }

    public int getId() {
        return id;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public int getSeeNum() {
        return seeNum;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getZanNum() {
        return zanNum;
    }

    /**
     * Every setter here returns this, allowing chained calls such as new
     * FunImgModel().setTitle(t).setZanNum(0).setSeeNum(0) when filling a new record.
     */
    public FunImgModel setCommentNum(int commentNum) {
        this.commentNum = commentNum;
        return this;
    }

    public FunImgModel setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public FunImgModel setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public FunImgModel setHide(int hide) {
        this.hide = hide;
        return this;
    }

    public FunImgModel setId(int id) {
        this.id = id;
        return this;
    }

    public FunImgModel setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
        return this;
    }

    public FunImgModel setSeeNum(int seeNum) {
        this.seeNum = seeNum;
        return this;
    }

    public FunImgModel setSourceName(String sourceName) {
        this.sourceName = sourceName;
        return this;
    }

    public FunImgModel setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        return this;
    }

    public FunImgModel setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        return this;
    }

    public FunImgModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public FunImgModel setType(String type) {
        this.type = type;
        return this;
    }

    public FunImgModel setZanNum(int zanNum) {
        this.zanNum = zanNum;
        return this;
    }
}

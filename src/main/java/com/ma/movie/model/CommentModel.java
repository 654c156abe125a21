/*
 * Holds one stored comment on a movie: the MovieModel it belongs to, the UserModel who made it,
 * and a list of ContentModel entries, each giving a piece of text with its writer's id and name.
 */
package com.ma.movie.model;

import java.util.List;

public class CommentModel extends BaseModel {


    //评论内容
    private List<ContentModel> detail;

    //评论的电影对象
    private MovieModel item;

    //评论者对象
    private UserModel user;


    public List<ContentModel> getDetail() {
        return detail;
    }

    public MovieModel getItem() {
        return item;
    }

    public UserModel getUser() {
        return user;
    }

    public void setDetail(List<ContentModel> detail) {
        this.detail = detail;
    }

    public void setItem(MovieModel item) {
        this.item = item;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    /**
     * A plain nested class with no BaseModel parent, holding one text entry plus the writer's id
     * and name as strings rather than a UserModel reference.
     */
    public static class ContentModel {
        private String detail;
        private String userId;
        private String userName;

        public String getDetail() {
            return detail;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}

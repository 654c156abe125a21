/*
 * Holds one stored comment on a FunImgModel post, with the UserModel who made it and a list of
 * ContentModel entries, each giving a piece of text with its writer's id and name.
 */
package com.ma.movie.model;

import java.util.List;

public class FunnyCommentModel extends BaseModel {

    private List<ContentModel> detail;
    //评论的内容对象
    private FunImgModel item;

    //评论者对象
    private UserModel user;


    public List<ContentModel> getDetail() {
        return detail;
    }

    public FunImgModel getItem() {
        return item;
    }

    public UserModel getUser() {
        return user;
    }

    public void setDetail(List<ContentModel> detail) {
        this.detail = detail;
    }

    public void setItem(FunImgModel item) {
        this.item = item;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    /**
     * A separate nested class with the same three string fields as CommentModel.ContentModel, so
     * the two types cannot be used in place of each other.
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

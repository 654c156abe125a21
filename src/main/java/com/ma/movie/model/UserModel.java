/*
 * Extends BmobUser with a phone, an avatar string, a nickname, a list of strings called awesome,
 * and an admin flag.
 */
package com.ma.movie.model;

import cn.bmob.v3.BmobUser;

import java.util.List;

public class UserModel extends BmobUser {
    private String phone;

    private String avatar;

    private String nickName;

    private List<String> awesome;

    /**
     * The field is isAdmin, but its accessors are isAdmin() and setAdmin. Only setAdmin returns
     * this for chaining; the other setters return void.
     */
    private boolean isAdmin;

    public String getAvatar() {
        return avatar;
    }

    public List<String> getAwesome() {
        return awesome;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public UserModel setAdmin(boolean admin) {
        isAdmin = admin;
        return this;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAwesome(List<String> awesome) {
        this.awesome = awesome;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

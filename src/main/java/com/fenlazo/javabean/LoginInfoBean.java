/*
 * Holds the logged-in user's profile as a plain Serializable bean of getters and setters. The
 * numeric id is stored as an int and is also exposed as text through getId.
 */
package com.fenlazo.javabean;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class LoginInfoBean implements Serializable {
    /**
     * A primitive field, so it defaults to 0 rather than null when never set.
     */
    private int userid;
    private String name;
    private String nickname;
    private String phone;
    private String email;
    private String photo;
    private String password;

    /**
     * Renders the int id as text: an unset bean gives "0" and never null, and 42 gives "42".
     */
    public String getId() {
        return String.valueOf(userid);
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

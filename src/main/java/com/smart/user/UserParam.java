/*
 * Carries the name, password and e-mail for login or registration, as plain fields with getters
 * and setters and no checks.
 */
package com.smart.user;

/**
 * 登录/注册参数
 */
public class UserParam {

    private String name;
    private String pwd;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

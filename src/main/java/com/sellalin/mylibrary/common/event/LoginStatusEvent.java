package com.sellalin.mylibrary.common.event;

/**
 * Posted on login (true, phone number) and on logout or password change (false, "").
 */
public class LoginStatusEvent {
    public boolean isLogin;
    public String name;

    public LoginStatusEvent(boolean isLogin, String name) {
        this.isLogin = isLogin;
        this.name = name;
    }
}

/*
 * Holds a single public sign-in flag, set through its constructor.
 */
package com.sellalin.mylibrary.common.event;

public class SigninStatusEvent {
    public boolean isSignin;

    public SigninStatusEvent(boolean isSignin) {
        this.isSignin = isSignin;
    }
}

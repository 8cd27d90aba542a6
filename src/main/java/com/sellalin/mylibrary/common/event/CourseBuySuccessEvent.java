/*
 * Holds a single public success flag, set through its constructor.
 */
package com.sellalin.mylibrary.common.event;

public class CourseBuySuccessEvent {
    public boolean isSuccess;

    public CourseBuySuccessEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}

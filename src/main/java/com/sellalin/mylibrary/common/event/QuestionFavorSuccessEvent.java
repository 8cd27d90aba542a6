/*
 * Holds a single public success flag, given when the event is built.
 */
package com.sellalin.mylibrary.common.event;

public class QuestionFavorSuccessEvent {
    public boolean isSuccess;

    public QuestionFavorSuccessEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}

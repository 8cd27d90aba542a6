/*
 * Holds a single public refresh flag, set through its constructor.
 */
package com.sellalin.mylibrary.common.event;

public class ErrorRefreshEvent {
    public boolean isRefresh;

    public ErrorRefreshEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}

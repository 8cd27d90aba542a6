/*
 * Holds a single public subscribe flag passed to its constructor.
 */
package com.sellalin.mylibrary.common.event;

public class SubLiveEvent {
    public boolean isSubscribe;

    public SubLiveEvent(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }
}

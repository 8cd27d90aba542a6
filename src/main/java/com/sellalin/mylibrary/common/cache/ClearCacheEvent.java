/*
 * Event stating which kind of clearing ran, as one of the TYPE_ constants, with a float size in
 * clearSizeM.
 */
package com.sellalin.mylibrary.common.cache;

public class ClearCacheEvent {
    public static final int TYPE_FIRST_TIME = 1;
    public static final int TYPE_UPGRADE = 2;
    public static final int TYPE_LAUNCH = 3;
    public static final int TYPE_USER = 4;

    public int clearType;

    public float clearSizeM;
}

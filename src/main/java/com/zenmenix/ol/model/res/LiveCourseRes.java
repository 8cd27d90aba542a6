/*
 * A live course with title, author, start time, status, and channel and video ids; Serializable so
 * it can go in an Intent.
 */
package com.zenmenix.ol.model.res;

import android.text.TextUtils;

import java.io.Serializable;

public class LiveCourseRes implements Serializable {
    public String id;
    public String subid;
    public String title;
    public String thumburl;
    public String authorname;
    public String authorpic;
    public String starttime;
    public String status;
    public String channelid;
    public String vedioid;
    public String vdediopoolid;

    /**
     * Equal by id alone, whatever subid or status hold; hashCode matches and gives 0 for a null
     * id.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LiveCourseRes && TextUtils.equals(id, ((LiveCourseRes) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}

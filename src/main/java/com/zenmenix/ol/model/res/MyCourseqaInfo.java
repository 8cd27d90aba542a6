package com.zenmenix.ol.model.res;

import android.text.TextUtils;

/** A user's course question; also the body of the cancel, sign-in and delete-favor requests. */
public class MyCourseqaInfo {
    public String id;
    public String userid;
    public String coursename;
    public String qtime;
    public String question;
    public String answer;

    @Override
    public boolean equals(Object o) {
        return o instanceof MyCourseqaInfo && TextUtils.equals(id, ((MyCourseqaInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}

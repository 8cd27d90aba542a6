/*
 * A record holding an exercise id, a source, a title and an add time.
 */
package com.zenmenix.ol.model.res;

import android.text.TextUtils;

public class ErrorExamInfo {
    public String id;
    public String exerciseid;
    public String source;
    public String title;
    public String addtime;

    /**
     * Equal by id only; null ids equal each other and hash to 0.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ErrorExamInfo && TextUtils.equals(id, ((ErrorExamInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}

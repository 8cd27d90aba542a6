/*
 * A news item's id, title, summary, thumbnail, add time and read count.
 */
package com.zenmenix.ol.model.res;

import android.text.TextUtils;

public class NewsInfo {
    public String id;
    public String title;
    public String summary;
    public String thumburl;
    public String addtime;
    public String readnum;

    /**
     * Equal by id only; null ids equal each other and hash to 0.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof NewsInfo && TextUtils.equals(id, ((NewsInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}

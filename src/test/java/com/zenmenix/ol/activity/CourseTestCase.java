package com.zenmenix.ol.activity;

import android.support.v7.widget.RecyclerView;

import com.zenmenix.ol.AppTestCase;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Helpers of the course, live and web screens' tests. */
public abstract class CourseTestCase extends AppTestCase {

    /** Scrolls a list to its last row and lets it come to rest, as a user's swipe does. */
    static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
    }

    /** Runs a step with the connection down: the app's requests fail as on a network error. */
    static void offline(Runnable step) throws Exception {
        Field instance = OkHttpUtils.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        OkHttpUtils app = OkHttpUtils.getInstance();
        instance.set(null, new OkHttpUtils(app.getOkHttpClient().newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                throw new IOException("offline");
            }
        }).build()));
        try {
            step.run();
        } finally {
            instance.set(null, app);
        }
    }

    /** The texts of every row of a list, each bound by the list's adapter. */
    static List<List<String>> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(texts(holder.itemView));
        }
        return out;
    }
}

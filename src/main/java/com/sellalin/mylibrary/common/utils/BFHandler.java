/*
 * Handler that keeps its target only through a weak reference and forwards each message to the
 * subclass's handle with that target while it is still reachable.
 */
package com.sellalin.mylibrary.common.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 使用此Handler,handle方法必需实现。
 *
 * @param <T> 所在类，在静态内部类中传递所在的类的实例，防止内存泄漏
 */
public abstract class BFHandler<T> extends Handler {

    private WeakReference<T> mTargets;

    public BFHandler(T targets) {
        mTargets = new WeakReference<T>(targets);
    }

    public abstract void handle(T t, Message msg);

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T t = mTargets.get();
        // Messages that arrive after the target has been collected are dropped.
        if (t != null) {
            handle(t, msg);
        }
    }

}

// Stand-in for QQ's share SDK (IUiListener), which no registry here serves.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}

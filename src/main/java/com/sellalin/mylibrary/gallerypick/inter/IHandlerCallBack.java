package com.sellalin.mylibrary.gallerypick.inter;

/**
 * Callback of the gallery picker.
 */
public interface IHandlerCallBack {
}

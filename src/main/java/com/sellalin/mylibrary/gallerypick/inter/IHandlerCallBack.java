package com.sellalin.mylibrary.gallerypick.inter;

/**
 * Callback of the gallery picker. Only used as a field type, so it has no members yet.
 */
public interface IHandlerCallBack {
}

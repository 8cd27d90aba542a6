/*
 * Contract for showing a progress dialog chosen by an int id and dismissing it.
 */
package com.sellalin.mylibrary.common.utils;

public interface IProgressDialog {
    void showProgressDialog(int id);

    void dismissProgressDialog();

}

/*
 * Callbacks that receive the PickerData holding the chosen names; PickerView calls OnPickerClick.
 */
package com.sellalin.mylibrary.address.listener;

import com.sellalin.mylibrary.address.domian.PickerData;

public interface OnPickerClickListener {
    void OnPickerConfirmClick(PickerData pickerData);
    void OnPickerClick(PickerData pickerData);
}

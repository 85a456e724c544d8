// Stand-in for the TimePickerDialog library's OnDateSetListener (com.jzxiang.pickerview), which no registry serves.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}

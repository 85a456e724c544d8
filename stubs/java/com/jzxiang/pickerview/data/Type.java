// Stand-in for the TimePickerDialog library's Type (com.jzxiang.pickerview), which no registry serves.
package com.jzxiang.pickerview.data;

public enum Type {
    // Year, month, day, hour and minute.
    ALL
}

/*
 * Holds a named entry with a remark and a Calendar set to its creation time; both text getters
 * return "" instead of null.
 */
package com.calnonia.util;

import java.util.Calendar;

public class ScheduleItem {
    public String getName() {
        return name == null? "" : name;
    }
    public Calendar getCalendar() {
        return calendar;
    }
    String name;
    Calendar calendar = Calendar.getInstance();
    String remark;
    public String getRemark(){
        return remark == null ? "" : remark;
    }
    public void setRemark(String s){
        remark  =s;
    }
    public void setName(String s) {
        name = s;
    }
}

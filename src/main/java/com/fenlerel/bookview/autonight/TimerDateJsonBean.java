/*
 * Holds a daily time window as a start and end hour and minute, which Gson reads and writes under
 * the same key names. It offers two-digit "HH : MM" labels and a check of whether a given clock
 * time falls inside the window, including windows that wrap past midnight.
 */
package com.fenlerel.bookview.autonight;

import app.util.text.StringHelper;

import com.google.gson.annotations.SerializedName;

public class TimerDateJsonBean {

    @SerializedName("fromHour")
    public int fromHour; // 开启时间点，小时数
    @SerializedName("fromMinute")
    public int fromMinute; // 开启时间点，具体分钟
    @SerializedName("toHour")
    public int toHour; // 结束时间点，小时数
    @SerializedName("toMinute")
    public int toMinute; // 结束时间点，具体分钟

    public TimerDateJsonBean(int fromHour, int fromMinute, int toHour, int toMinute) {
        this.fromHour = fromHour;
        this.fromMinute = fromMinute;
        this.toHour = toHour;
        this.toMinute = toMinute;
    }

    /**
     * Pads each part to two digits by prefixing "0" when it is below 10, so fromHour 7 and
     * fromMinute 5 give "07 : 05"; values of 10 and up keep the text from appendIntAndText.
     */
    public String getFormFromTime() {
        String one = StringHelper.INSTANCE.appendIntAndText(new StringBuilder(), fromHour, "");
        String two = StringHelper.INSTANCE.appendIntAndText(new StringBuilder(), fromMinute, "");
        if (fromHour < 10) {
            one = StringHelper.INSTANCE.newBuilder("0").append(fromHour).toString();
        }
        if (fromMinute < 10) {
            two = StringHelper.INSTANCE.newBuilder("0").append(fromMinute).toString();
        }
        return StringHelper.INSTANCE.concatStrings(one, " : ", two);
    }

    /**
     * Same padding for the end time, so toHour 23 and toMinute 0 give "23 : 00".
     */
    public String getFormToime() {
        String one = StringHelper.INSTANCE.appendIntAndText(new StringBuilder(), toHour, "");
        String two = StringHelper.INSTANCE.appendIntAndText(new StringBuilder(), toMinute, "");
        if (toHour < 10) {
            one = StringHelper.INSTANCE.newBuilder("0").append(toHour).toString();
        }
        if (toMinute < 10) {
            two = StringHelper.INSTANCE.newBuilder("0").append(toMinute).toString();
        }
        return StringHelper.INSTANCE.concatStrings(one, " : ", two);
    }

    public int getFromHour() {
        return fromHour;
    }

    public int getFromMinute() {
        return fromMinute;
    }

    public int getToHour() {
        return toHour;
    }

    public int getToMinute() {
        return toMinute;
    }

    /**
     * Compares minutes since midnight; in a forward window both ends count, so 08:00–18:00
     * includes 18:00 itself.
     */
    public boolean isInTime(int hour, int minute) {
        int from = fromHour * 60 + fromMinute;
        int to = toHour * 60 + toMinute;
        int current = hour * 60 + minute;
        int offset = to - from;
        if (offset > 0) {
            return current >= from && current <= to;
        } else if (offset < 0) {
            // 时间段跨越午夜
            int dayTime = 1440;
            // Wrapping window: with 20:00–07:00, from is 1200 and to is 420, so 23:30 (1410) and
            // 06:59 (419) are inside but 07:00 (420) is not, because the end is exclusive on this
            // side.
            return (current >= from && current <= dayTime) || (current >= 0 && current < to);
        } else {
            // Equal start and end gives an empty window, never a full day.
            return false;
        }
    }

    public void setFromHour(int fromHour) {
        this.fromHour = fromHour;
    }

    public void setFromMinute(int fromMinute) {
        this.fromMinute = fromMinute;
    }

    public void setToHour(int toHour) {
        this.toHour = toHour;
    }

    public void setToMinute(int toMinute) {
        this.toMinute = toMinute;
    }
}

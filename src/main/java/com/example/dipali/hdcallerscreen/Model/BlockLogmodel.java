/*
 * Holds one blocked call for display: the caller's name and number, the call type, and its date
 * and time as separate strings. There are no setters, so the constructor fixes all five values.
 */
package com.example.dipali.hdcallerscreen.Model;

public class BlockLogmodel {

    String blockedName;
    String blockedNumber;
    String callType;
    String date;
    String time;

    public BlockLogmodel(String blockedName, String blockedNumber, String callType, String date, String time) {

        this.blockedName = blockedName;
        this.blockedNumber = blockedNumber;
        this.callType = callType;
        this.date = date;
        this.time = time;
    }

    public String getBlockedName() {
        return blockedName;
    }

    public String getBlockedNumber() {
        return blockedNumber;
    }

    public String getCallType() {
        return callType;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }


}

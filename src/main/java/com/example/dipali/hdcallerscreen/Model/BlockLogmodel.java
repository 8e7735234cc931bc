package com.example.dipali.hdcallerscreen.Model;

/**
 * Read-only holder for one blocked-call log row. Date and time are separate, preformatted strings,
 * set only through the constructor.
 */
public class BlockLogmodel {

    String blockedName;
    String blockedNumber;
    String callType;
    String Date;
    String Time;

    public BlockLogmodel(String blockedName, String blockedNumber, String callType, String Date, String Time) {

        this.blockedName = blockedName;
        this.blockedNumber = blockedNumber;
        this.callType = callType;
        this.Date = Date;
        this.Time = Time;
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
        return Date;
    }

    public String getTime() {
        return Time;
    }


}

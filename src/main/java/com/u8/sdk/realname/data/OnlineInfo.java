/*
 * Holds one server reply about a user's online time: daily play time, daily and monthly payment
 * totals, a timestamp, night and holiday flags, and a session ID. The protocol classes below get
 * it from ProtocolResultParser and hand it to their listeners. It is a plain mutable bean with no
 * validation.
 */
package com.u8.sdk.realname.data;

public class OnlineInfo
{
    private Integer userID;
    private Integer dayTotalTime;
    private Integer dayTotalPay;
    private Integer monthTotalPay;

    private Long currTimeStamp;

    private Integer isNight;
    private Integer isHoliday;

    private String sessionID;

    public Integer getUserID() {
        return userID;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    public Integer getDayTotalTime() {
        return dayTotalTime;
    }

    public void setDayTotalTime(Integer dayTotalTime) {
        this.dayTotalTime = dayTotalTime;
    }

    public Integer getDayTotalPay() {
        return dayTotalPay;
    }

    public void setDayTotalPay(Integer dayTotalPay) {
        this.dayTotalPay = dayTotalPay;
    }

    public Integer getMonthTotalPay() {
        return monthTotalPay;
    }

    public void setMonthTotalPay(Integer monthTotalPay) {
        this.monthTotalPay = monthTotalPay;
    }

    public Long getCurrTimeStamp() {
        return currTimeStamp;
    }

    public void setCurrTimeStamp(Long currTimeStamp) {
        this.currTimeStamp = currTimeStamp;
    }

    public Integer getIsNight() {
        return isNight;
    }

    public void setIsNight(Integer isNight) {
        this.isNight = isNight;
    }

    /**
     * Only the value 1 counts as true; 0 or any other number gives false. An unset (null) isNight
     * throws NullPointerException when it is unboxed for the comparison.
     */
    public boolean isAtNight() {
        return isNight == 1;
    }

    public Integer getIsHoliday() {
        return isHoliday;
    }

    public void setIsHoliday(Integer isHoliday) {
        this.isHoliday = isHoliday;
    }

    /**
     * Same rule as isAtNight: only 1 counts, and a null isHoliday fails on unboxing.
     */
    public boolean isInHoliday() {
        return isHoliday == 1;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}

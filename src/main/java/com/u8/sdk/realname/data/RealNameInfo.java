/*
 * Holds a user's id, real-name state, name, ID card number and pi, each with a plain getter and
 * setter. No value is checked or converted on the way in or out, so any field the server reply
 * leaves out simply stays null.
 */
package com.u8.sdk.realname.data;

/**
 * A user's real-name record, filled from a server reply; realNameState uses 1 for verified.
 */
public class RealNameInfo
{
    /**
     * Boxed Integer rather than int, so an absent value is null rather than 0, and unboxing it
     * into an int throws NullPointerException.
     */
    private Integer userID;
    private Integer realNameState;
    private String realName;
    private String idCard;
    private String pi;

    public Integer getUserID() {
        return userID;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    public Integer getRealNameState() {
        return realNameState;
    }

    public void setRealNameState(Integer realNameState) {
        this.realNameState = realNameState;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }
}

/*
 * Stand-in for the maker's platform library (com.pridezo.platform.commons), which cannot be had:
 * only the members this project calls, written from their callers.
 */
package com.pridezo.platform.commons.web.model;

/**
 * A result with a code and a message.
 */
public class BaseRet<T> {

    private String retCode;
    private String retMsg;

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    @Override
    public String toString() {
        return "BaseRet{retCode='" + retCode + "', retMsg='" + retMsg + "'}";
    }
}

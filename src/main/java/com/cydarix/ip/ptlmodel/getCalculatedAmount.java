/*
 * Holds one charge line as five strings: total, rate, charge head, minimum rate and unit of
 * measure. Amounts stay as text, with no parsing or arithmetic here.
 */
package com.cydarix.ip.ptlmodel;

import java.io.Serializable;

public class getCalculatedAmount implements Serializable {

    private String Total;
    private String Rate;
    private String ChargeHead;
    private String MinRate;
    private String UOM;

    public String getMinRate() {
        return MinRate;
    }

    /**
     * These setters assign the capitalised fields directly, because the lowercase parameter names
     * do not shadow them.
     */
    public void setMinRate(String minRate) {
        MinRate = minRate;
    }

    public String getUOM() {
        return UOM;
    }

    public void setUOM(String UOM) {
        this.UOM = UOM;
    }

    public String getChargeHead() {
        return ChargeHead;
    }

    public void setChargeHead(String chargeHead) {
        ChargeHead = chargeHead;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        Rate = rate;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }
}

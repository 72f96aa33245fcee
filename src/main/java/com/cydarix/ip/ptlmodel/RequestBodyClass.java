/*
 * Holds ten text values: customer code, transport mode, charge type, customer group, a branch code
 * name, and city and state fields for the consignor and for consneeBrn and the consignee. It can
 * be built in one step with the full constructor, or empty and then filled through setters. It
 * does no validation, so any field may be null or empty.
 */
package com.cydarix.ip.ptlmodel;

public class RequestBodyClass {
    private String customerCode;
    private String transportMode;
    private String chargeType;
    private String customer_group;
    private String branchCodeName;
    private String cityConsnr;
    private String consignorState;
    private String consneeBrn;
    private String cityConsnee;
    private String consigneeState;

    /**
     * Parameters are all Strings and are taken in field order. Swapping two arguments still
     * compiles and silently stores values in the wrong fields.
     */
    public RequestBodyClass(String customerCode, String transportMode, String chargeType, String customer_group, String branchCodeName, String cityConsnr, String consignorState, String consneeBrn, String cityConsnee, String consigneeState) {
        this.customerCode = customerCode;
        this.transportMode = transportMode;
        this.chargeType = chargeType;
        this.customer_group = customer_group;
        this.branchCodeName = branchCodeName;
        this.cityConsnr = cityConsnr;
        this.consignorState = consignorState;
        this.consneeBrn = consneeBrn;
        this.cityConsnee = cityConsnee;
        this.consigneeState = consigneeState;
    }

    /**
     * Leaves every field null until the matching setters are called.
     */
    public RequestBodyClass() {
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getTransportMode() {
        return transportMode;
    }

    public void setTransportMode(String transportMode) {
        this.transportMode = transportMode;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getCustomer_group() {
        return customer_group;
    }

    public void setCustomer_group(String customer_group) {
        this.customer_group = customer_group;
    }

    public String getBranchCodeName() {
        return branchCodeName;
    }

    public void setBranchCodeName(String branchCodeName) {
        this.branchCodeName = branchCodeName;
    }

    public String getCityConsnr() {
        return cityConsnr;
    }

    public void setCityConsnr(String cityConsnr) {
        this.cityConsnr = cityConsnr;
    }

    public String getConsignorState() {
        return consignorState;
    }

    public void setConsignorState(String consignorState) {
        this.consignorState = consignorState;
    }

    public String getConsneeBrn() {
        return consneeBrn;
    }

    public void setConsneeBrn(String consneeBrn) {
        this.consneeBrn = consneeBrn;
    }

    public String getCityConsnee() {
        return cityConsnee;
    }

    public void setCityConsnee(String cityConsnee) {
        this.cityConsnee = cityConsnee;
    }

    public String getConsigneeState() {
        return consigneeState;
    }

    public void setConsigneeState(String consigneeState) {
        this.consigneeState = consigneeState;
    }
}

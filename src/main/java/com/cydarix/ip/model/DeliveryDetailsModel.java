/*
 * Carries one record of nineteen fields through plain getters and setters: fifteen strings, three
 * BigDecimal amounts and one Integer customer code. Nothing is computed or checked, every field is
 * null until set, and each getter returns exactly what was last stored. It is Serializable without
 * a declared serialVersionUID, so Java derives one from the class shape, and adding, removing or
 * renaming a field stops older serialized copies from loading.
 */
package com.cydarix.ip.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class DeliveryDetailsModel implements Serializable {
    private String DOCKET_NO;
    private String city;
    private String consignee_name;
    /**
     * Dates are kept as strings with no enforced format, so compareTo on them orders characters,
     * not points in time.
     */
    private String drs_date;
    private String REMARKS;
    private String RECEIVED_BY;
    /**
     * BigDecimal keeps the amount exact, but equals also compares scale, so 1.0 and 1.00 are
     * unequal while compareTo returns 0 for them.
     */
    private BigDecimal LOADED_CBM;
    private String docket_date;
    private String cont_no;
    private String cont_pers;
    private BigDecimal loaded_qty;
    private String adr2;
    private String adr1;
    /**
     * Status is a free string; no set of allowed values is enforced here.
     */
    private String DEL_Status;
    private String UPDATED_BY;
    private BigDecimal loaded_wt;
    private String UPDATED_DATE;
    /**
     * Boxed so an absent code can stay null; unboxing a null from here into an int throws
     * NullPointerException.
     */
    private Integer customer_code;
    private String drs_no;

    /**
     * Bean introspection keeps getDOCKET_NO as the property DOCKET_NO because its first two
     * letters are uppercase, while getCity yields city, so the mixed field casing carries into any
     * bean-based mapping.
     */
    public String getDOCKET_NO() {
        return DOCKET_NO;
    }

    public void setDOCKET_NO(String DOCKET_NO) {
        this.DOCKET_NO = DOCKET_NO;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public void setConsignee_name(String consignee_name) {
        this.consignee_name = consignee_name;
    }

    public String getDrs_date() {
        return drs_date;
    }

    public void setDrs_date(String drs_date) {
        this.drs_date = drs_date;
    }

    public String getREMARKS() {
        return REMARKS;
    }

    public void setREMARKS(String REMARKS) {
        this.REMARKS = REMARKS;
    }

    public String getCont_pers() {
        return cont_pers;
    }

    public void setCont_pers(String cont_pers) {
        this.cont_pers = cont_pers;
    }

    public BigDecimal getLoaded_qty() {
        return loaded_qty;
    }

    public void setLoaded_qty(BigDecimal loaded_qty) {
        this.loaded_qty = loaded_qty;
    }

    public String getAdr2() {
        return adr2;
    }

    public void setAdr2(String adr2) {
        this.adr2 = adr2;
    }

    public String getRECEIVED_BY() {
        return RECEIVED_BY;
    }

    public void setRECEIVED_BY(String RECEIVED_BY) {
        this.RECEIVED_BY = RECEIVED_BY;
    }

    public String getAdr1() {
        return adr1;
    }

    public void setAdr1(String adr1) {
        this.adr1 = adr1;
    }

    public String getDEL_Status() {
        return DEL_Status;
    }

    public void setDEL_Status(String DEL_Status) {
        this.DEL_Status = DEL_Status;
    }

    public String getUPDATED_BY() {
        return UPDATED_BY;
    }

    public void setUPDATED_BY(String UPDATED_BY) {
        this.UPDATED_BY = UPDATED_BY;
    }

    public BigDecimal getLoaded_wt() {
        return loaded_wt;
    }

    public void setLoaded_wt(BigDecimal loaded_wt) {
        this.loaded_wt = loaded_wt;
    }

    public String getDocket_date() {
        return docket_date;
    }

    public void setDocket_date(String docket_date) {
        this.docket_date = docket_date;
    }

    public String getUPDATED_DATE() {
        return UPDATED_DATE;
    }

    public void setUPDATED_DATE(String UPDATED_DATE) {
        this.UPDATED_DATE = UPDATED_DATE;
    }

    public String getCont_no() {
        return cont_no;
    }

    public void setCont_no(String cont_no) {
        this.cont_no = cont_no;
    }

    public String getDrs_no() {
        return drs_no;
    }

    public void setDrs_no(String drs_no) {
        this.drs_no = drs_no;
    }

    public BigDecimal getLOADED_CBM() {
        return LOADED_CBM;
    }

    public void setLOADED_CBM(BigDecimal LOADED_CBM) {
        this.LOADED_CBM = LOADED_CBM;
    }

    public Integer getCustomer_code() {
        return customer_code;
    }

    public void setCustomer_code(Integer customer_code) {
        this.customer_code = customer_code;
    }
}

/*
 * Carries one record of fourteen fields through plain getters and setters, with no validation or
 * derived values. Three amounts are BigDecimal, consignee_code is typed as Object, and the rest,
 * the dates included, are strings. Like its sibling models it is Serializable without a declared
 * serialVersionUID, so changing the field set breaks reading older serialized copies.
 */
package com.cydarix.ip.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class DrsDetailsModel implements Serializable {
    private BigDecimal loaded_cbm;
    private String docket_no;
    private String docket_branch_code;
    /**
     * The capitalised field lets setQuantity assign without this, since the lowercase parameter
     * does not shadow it; bean tools still report the property as quantity.
     */
    private BigDecimal Quantity;
    /**
     * Typed as Object, so readers must check and cast the value; serializing this record throws
     * NotSerializableException if the held value is not itself Serializable.
     */
    private Object consignee_code;
    private String drs_date;
    private BigDecimal total_wt;
    private String branch_code;
    private String delv_status;
    private String received_by;
    /**
     * dated, drs_date and updated_date are independent strings; nothing here keeps them in step or
     * checks their format.
     */
    private String dated;
    private String drs_no;
    private String updated_date;
    private String remarks;

    public BigDecimal getLoaded_cbm() {
        return loaded_cbm;
    }

    public void setLoaded_cbm(BigDecimal loaded_cbm) {
        this.loaded_cbm = loaded_cbm;
    }

    public String getDocket_branch_code() {
        return docket_branch_code;
    }

    public void setDocket_branch_code(String docket_branch_code) {
        this.docket_branch_code = docket_branch_code;
    }

    public BigDecimal getQuantity() {
        return Quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        Quantity = quantity;
    }

    public Object getConsignee_code() {
        return consignee_code;
    }

    public void setConsignee_code(Object consignee_code) {
        this.consignee_code = consignee_code;
    }

    public String getDrs_date() {
        return drs_date;
    }

    public void setDrs_date(String drs_date) {
        this.drs_date = drs_date;
    }

    public BigDecimal getTotal_wt() {
        return total_wt;
    }

    public void setTotal_wt(BigDecimal total_wt) {
        this.total_wt = total_wt;
    }

    public String getBranch_code() {
        return branch_code;
    }

    public void setBranch_code(String branch_code) {
        this.branch_code = branch_code;
    }

    public String getDelv_status() {
        return delv_status;
    }

    public void setDelv_status(String delv_status) {
        this.delv_status = delv_status;
    }

    public String getReceived_by() {
        return received_by;
    }

    public void setReceived_by(String received_by) {
        this.received_by = received_by;
    }

    public String getDated() {
        return dated;
    }

    public void setDated(String dated) {
        this.dated = dated;
    }

    public String getDrs_no() {
        return drs_no;
    }

    public void setDrs_no(String drs_no) {
        this.drs_no = drs_no;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public String getDocket_no() {
        return docket_no;
    }

    public void setDocket_no(String docket_no) {
        this.docket_no = docket_no;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}

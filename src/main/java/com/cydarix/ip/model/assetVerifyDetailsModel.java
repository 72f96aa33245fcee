/*
 * Holds ten string fields that pair old and new values for an allocation date, user name and
 * allocation type, alongside an id, a status flag, attribute text and an audit field. Nothing
 * compares the old and new halves or checks that both are set; each getter returns what was
 * stored, null by default.
 */
package com.cydarix.ip.model;

import java.io.Serializable;

public class assetVerifyDetailsModel implements Serializable {
    private String asset_id;
    /**
     * Each old_ field has a new_ counterpart with the same suffix; nothing here links them, so
     * adding or renaming one side must be mirrored by hand.
     */
    private String old_allocation_date;
    private String old_user_Name;
    private String old_allocation_Type;
    private String new_allocation_date;
    private String new_user_Name;
    private String new_allocation_Type;
    /**
     * A plain string, so its allowed values are set by the code that fills and reads it, not
     * enforced here.
     */
    private String status_flag;
    private String attr_detail;
    private String audit_by;

    /**
     * getNew_allocation_Type yields the bean property new_allocation_Type, since only its first
     * letter is uppercase after get, so the mixed casing reaches any bean-based mapping.
     */
    public String getNew_allocation_Type() {
        return new_allocation_Type;
    }

    public void setNew_allocation_Type(String new_allocation_Type) {
        this.new_allocation_Type = new_allocation_Type;
    }

    public String getStatus_flag() {
        return status_flag;
    }

    public void setStatus_flag(String status_flag) {
        this.status_flag = status_flag;
    }

    public String getOld_user_Name() {
        return old_user_Name;
    }

    public void setOld_user_Name(String old_user_Name) {
        this.old_user_Name = old_user_Name;
    }

    public String getOld_allocation_Type() {
        return old_allocation_Type;
    }

    public void setOld_allocation_Type(String old_allocation_Type) {
        this.old_allocation_Type = old_allocation_Type;
    }

    public String getAudit_by() {
        return audit_by;
    }

    public void setAudit_by(String audit_by) {
        this.audit_by = audit_by;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getOld_allocation_date() {
        return old_allocation_date;
    }

    public void setOld_allocation_date(String old_allocation_date) {
        this.old_allocation_date = old_allocation_date;
    }

    public String getNew_allocation_date() {
        return new_allocation_date;
    }

    public void setNew_allocation_date(String new_allocation_date) {
        this.new_allocation_date = new_allocation_date;
    }

    public String getNew_user_Name() {
        return new_user_Name;
    }

    public void setNew_user_Name(String new_user_Name) {
        this.new_user_Name = new_user_Name;
    }

    public String getAttr_detail() {
        return attr_detail;
    }

    public void setAttr_detail(String attr_detail) {
        this.attr_detail = attr_detail;
    }
}

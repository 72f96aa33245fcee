/*
 * Carries nine string fields for one row through plain getters and setters; every field is null
 * until set and nothing is validated or derived. It is Serializable without a declared
 * serialVersionUID, so adding or renaming a field makes older serialized copies unreadable.
 */
package com.cydarix.ip.model;

import java.io.Serializable;

public class assetDetails implements Serializable {
    private String asset_id;
    private String reference_no;
    /**
     * Kept as text, so no date format is checked and string comparison orders characters, not
     * dates.
     */
    private String allocation_date;
    private String attribute;
    private String serial_no;
    /**
     * A free string rather than a boolean, so which values count as set is decided by the code
     * that reads it.
     */
    private String chk_flag;
    private String asset_desc;
    /**
     * user_type and user_name are independent; nothing here ties one to the other.
     */
    private String user_type;
    private String user_name;

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getChk_flag() {
        return chk_flag;
    }

    public void setChk_flag(String chk_flag) {
        this.chk_flag = chk_flag;
    }

    public String getAsset_desc() {
        return asset_desc;
    }

    public void setAsset_desc(String asset_desc) {
        this.asset_desc = asset_desc;
    }

    public String getAsset_id() {
        return asset_id;
    }

    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    public String getAllocation_date() {
        return allocation_date;
    }

    public void setAllocation_date(String allocation_date) {
        this.allocation_date = allocation_date;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getSerial_no() {
        return serial_no;
    }

    public void setSerial_no(String serial_no) {
        this.serial_no = serial_no;
    }

    public String getReference_no() {
        return reference_no;
    }

    public void setReference_no(String reference_no) {
        this.reference_no = reference_no;
    }
}

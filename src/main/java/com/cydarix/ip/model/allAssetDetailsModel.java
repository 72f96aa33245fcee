/*
 * Holds five text fields for one row and renders them as a labelled, multi-line string through
 * toString.
 */
package com.cydarix.ip.model;

import java.io.Serializable;

public class allAssetDetailsModel implements Serializable {
    private String id_detail;
    private String user_detail;
    private String description;
    private String serial_no;
    private String attr_detail;

    public String getId_detail() {
        return id_detail;
    }

    public void setId_detail(String id_detail) {
        this.id_detail = id_detail;
    }

    public String getUser_detail() {
        return user_detail;
    }

    public void setUser_detail(String user_detail) {
        this.user_detail = user_detail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSerial_no() {
        return serial_no;
    }

    public void setSerial_no(String serial_no) {
        this.serial_no = serial_no;
    }

    public String getAttr_detail() {
        return attr_detail;
    }

    public void setAttr_detail(String attr_detail) {
        this.attr_detail = attr_detail;
    }

    @Override
    public String toString() {
        // Concatenation prints an unset field as the word null, so with only id A1 set the result
        // is five lines: ID: A1, then User: null through Attributes: null. Lines are split with
        // \n, not the platform separator, and none ends the text.
        return "ID: " + this.id_detail +
                "\nUser: " + this.user_detail +
                "\nDescription: " + this.description +
                "\nSerial No: " + this.serial_no +
                "\nAttributes: " + this.attr_detail;
    }
}

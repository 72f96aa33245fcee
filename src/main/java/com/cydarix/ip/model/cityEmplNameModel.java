/*
 * Wraps one USER_VALUE string, the same single-field shape that recordModel also has here.
 */
package com.cydarix.ip.model;

import java.io.Serializable;

public class cityEmplNameModel implements Serializable {
    private String USER_VALUE;

    public String getUSER_VALUE() {
        return USER_VALUE;
    }

    public void setUSER_VALUE(String USER_VALUE) {
        this.USER_VALUE = USER_VALUE;
    }
}

/*
 * Wraps one USER_VALUE string with a plain getter and setter; nothing is validated or defaulted.
 */
package com.cydarix.ip.model;

import java.io.Serializable;

public class recordModel implements Serializable {
    private String USER_VALUE;

    public String getUSER_VALUE() {
        return USER_VALUE;
    }

    public void setUSER_VALUE(String USER_VALUE) {
        this.USER_VALUE = USER_VALUE;
    }
}

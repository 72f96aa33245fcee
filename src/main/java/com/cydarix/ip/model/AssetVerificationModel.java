/*
 * Holds one Message string; its capitalised field lets the setter assign without this.
 */
package com.cydarix.ip.model;

import java.io.Serializable;

public class AssetVerificationModel implements Serializable {
    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}

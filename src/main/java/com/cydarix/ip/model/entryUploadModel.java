/*
 * Holds one Message string; the capitalised field lets the setter assign without this.
 */
package com.cydarix.ip.model;

import java.io.Serializable;

public class entryUploadModel implements Serializable {
    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}

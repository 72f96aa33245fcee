/*
 * Holds one Message string, the only field of this result.
 */
package com.cydarix.ip.ptlmodel;

import java.io.Serializable;

public class ptlScanLabelModel implements Serializable {

    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }
}

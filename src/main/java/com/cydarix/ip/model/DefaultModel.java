/*
 * Holds one message string that Gson maps to the key Message.
 */
package com.cydarix.ip.model;

import com.google.gson.annotations.SerializedName;

public class DefaultModel {
    @SerializedName("Message")
    public String message;

    public DefaultModel(String message) {
        this.message = message;
    }
}

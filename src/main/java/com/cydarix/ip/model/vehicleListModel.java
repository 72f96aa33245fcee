/*
 * Pairs a Message string with a vehicle_no string; both start null, and the capitalised Message
 * field lets its setter assign without this.
 */
package com.cydarix.ip.model;

import java.io.Serializable;

public class vehicleListModel implements Serializable {
    private String Message;
    private String vehicle_no;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }
}

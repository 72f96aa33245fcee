/*
 * Stand-in for the label printer SDK's USB enumerator (com.snbc.sdk): no USB printer is attached here.
 */
package com.snbc.sdk;

import android.content.Context;

public class USBEnum {
    public USBEnum(Context context) {
    }

    public int USBClassDevice(String[] result) {
        return 0;
    }
}

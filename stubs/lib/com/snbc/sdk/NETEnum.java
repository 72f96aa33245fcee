/*
 * Stand-in for the label printer SDK's network enumerator (com.snbc.sdk): no network printer is reachable here.
 */
package com.snbc.sdk;

public class NETEnum {
    public int NetsearchDevice(String[] result) {
        return 0;
    }
}

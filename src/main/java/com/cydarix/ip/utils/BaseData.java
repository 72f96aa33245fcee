/*
 * Holds one final string field, set once by the no-argument constructor.
 */
package com.cydarix.ip.utils;

public class BaseData {
    public final String urlMain;

    public BaseData() {
        urlMain = "";
    }
}

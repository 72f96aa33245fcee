/*
 * Holds one PM_VALUE string per entry.
 */
package com.cydarix.ip.ptlmodel;

import java.io.Serializable;

public class getPayModeModel implements Serializable {

    private String PM_VALUE;

    public String getPM_VALUE() {
        return PM_VALUE;
    }

    public void setPM_VALUE(String PM_VALUE) {
        this.PM_VALUE = PM_VALUE;
    }
}

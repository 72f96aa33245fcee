/*
 * Holds a single BRANCH string, with getter and setter and no checks or defaults.
 */
package com.cydarix.ip.model;

import java.io.Serializable;

public class branchListModel implements Serializable {
    private String BRANCH;

    public String getBRANCH() {
        return BRANCH;
    }

    public void setBRANCH(String BRANCH) {
        this.BRANCH = BRANCH;
    }
}

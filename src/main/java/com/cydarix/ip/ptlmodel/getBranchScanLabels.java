/*
 * One branch entry. scanPtlLabel shows BRANCH and takes its text before the first '-' as the
 * branch code.
 */
package com.cydarix.ip.ptlmodel;

import java.io.Serializable;

public class getBranchScanLabels implements Serializable {

    private String BRANCH;

    public String getBRANCH() {
        return BRANCH;
    }

    public void setBRANCH(String BRANCH) {
        this.BRANCH = BRANCH;
    }
}

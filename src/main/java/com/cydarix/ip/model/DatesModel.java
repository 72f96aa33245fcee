/*
 * Carries a single audit date as plain text, with no parsing or format check applied.
 */
package com.cydarix.ip.model;

import java.io.Serializable;

public class DatesModel implements Serializable {
    private String audit_date;

    public String getAudit_date() {
        return audit_date;
    }

    public void setAudit_date(String audit_date) {
        this.audit_date = audit_date;
    }
}

/*
 * Holds one charge_uom string per entry.
 */
package com.cydarix.ip.ptlmodel;

import java.io.Serializable;

public class uomDataModel implements Serializable {

	private String charge_uom;

	public String getCharge_uom() {
		return charge_uom;
	}

	public void setCharge_uom(String charge_uom) {
		this.charge_uom = charge_uom;
	}
}

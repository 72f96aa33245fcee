package com.cydarix.ip.ptlmodel;

import java.io.Serializable;

/**
 * One consignment record used to print its labels. A null or empty cn_no means the CN was
 * rejected, and Message tells why.
 */
public class cnPrintDataModel implements Serializable {

	private String cn_no;

	private String branch_code;

	private Integer quantity;

	private String origin;

	private String destination;

	private String Message;

	public String getCn_no() {
		return cn_no;
	}

	public String getBranch_code() {
		return branch_code;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public String getOrigin() {
		return origin;
	}

	public String getDestination() {
		return destination;
	}

	public String getMessage() {
		return Message;
	}
}

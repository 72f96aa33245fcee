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

	public void setCn_no(String cn_no) {
		this.cn_no = cn_no;
	}

	public String getBranch_code() {
		return branch_code;
	}

	public void setBranch_code(String branch_code) {
		this.branch_code = branch_code;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}
}

/*
 * One row of a docket check result. scanPtlLabel reads Message, docket_date, dqty and sqty from
 * the first row of the returned list.
 */
package com.cydarix.ip.ptlmodel;

import java.io.Serializable;

public class checkValidDocketModel implements Serializable {

	/**
	 * branch_code and docket_no are typed Object, so they can hold whatever value is set.
	 */
	private Object branch_code;

	private String Message;

	private String sqty;

	private String docket_date;

	private Object docket_no;

	private String dqty;

	public Object getBranch_code() {
		return branch_code;
	}

	public void setBranch_code(Object branch_code) {
		this.branch_code = branch_code;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}

	/**
	 * getSqty, getDqty and getDocket_date return Object although the fields are Strings, so
	 * callers convert with toString or Objects.toString.
	 */
	public Object getSqty() {
		return sqty;
	}

	public void setSqty(String sqty) {
		this.sqty = sqty;
	}

	public Object getDocket_date() {
		return docket_date;
	}

	public void setDocket_date(String docket_date) {
		this.docket_date = docket_date;
	}

	public Object getDocket_no() {
		return docket_no;
	}

	public void setDocket_no(Object docket_no) {
		this.docket_no = docket_no;
	}

	public Object getDqty() {
		return dqty;
	}

	public void setDqty(String dqty) {
		this.dqty = dqty;
	}
}

package com.cydarix.ip.ptlmodel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class openDrsListModel implements Serializable {

	private BigDecimal total_qty;

	private String drs_date;

	private String drs_no;

	/**
	 * The pattern expects day, abbreviated month name and year, as the DRS screens parse drs_date.
	 * Month names are matched in English, as the server sends them.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
	public BigDecimal getTotal_qty() {
		return total_qty;
	}

	public void setTotal_qty(BigDecimal total_qty) {
		this.total_qty = total_qty;
	}

	public String getDrs_date() {
		return drs_date;
	}

	public void setDrs_date(String drs_date) {
		this.drs_date = drs_date;
	}

	public String getDrs_no() {
		return drs_no;
	}

	public void setDrs_no(String drs_no) {
		this.drs_no = drs_no;
	}

	/**
	 * Returns null when drs_date does not match the pattern. The stack trace is printed and the
	 * exception is not rethrown.
	 */
	public Date getParsedDate() {
		try {
			return dateFormat.parse(drs_date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Wraps a list named Table of customer rows, each with a branch code, address, name, an Error text
 * and a numeric customer code.
 */
package com.cydarix.ip.ptlmodel;

import java.io.Serializable;
import java.util.List;

public class getCustomerListModel implements Serializable {

	private List<Table> Table;

	public List<Table> getTable() {
		return Table;
	}

	public void setTable(List<Table> Table) {
		this.Table = Table;
	}

	public static class Table implements Serializable{
		private String branch_code;

		private String cust_address;

		private String customer_name;

		/**
		 * Error is a plain text field in each row and is set like any other value.
		 */
		private String Error;

		/**
		 * The customer code is an Integer and may be null, unlike the text branch code.
		 */
		private Integer customer_code;

		public String getBranch_code() {
			return branch_code;
		}

		public void setBranch_code(String branch_code) {
			this.branch_code = branch_code;
		}

		public String getCust_address() {
			return cust_address;
		}

		public void setCust_address(String cust_address) {
			this.cust_address = cust_address;
		}

		public String getCustomer_name() {
			return customer_name;
		}

		public void setCustomer_name(String customer_name) {
			this.customer_name = customer_name;
		}

		public String getError() {
			return Error;
		}

		public void setError(String Error) {
			this.Error = Error;
		}

		public Integer getCustomer_code() {
			return customer_code;
		}

		public void setCustomer_code(Integer customer_code) {
			this.customer_code = customer_code;
		}
	}
}

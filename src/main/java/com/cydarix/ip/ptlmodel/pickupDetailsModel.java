/*
 * Wraps a list named Table of consignor rows. Each row holds branch code, name, address, city,
 * numeric customer code, text consignor code and from_state.
 */
package com.cydarix.ip.ptlmodel;

import java.io.Serializable;
import java.util.List;

public class pickupDetailsModel implements Serializable {

	private List<Table> Table;

	public List<Table> getTable() {
		return Table;
	}

	public void setTable(List<Table> Table) {
		this.Table = Table;
	}

	/**
	 * Each row is Serializable, as is the wrapper, so a row can be put on its own into a Bundle or
	 * Intent.
	 */
	public static class Table implements Serializable{
		private String branch_code;

		private String consignor_name;

		private String consignor_address;

		private String consignor_city;

		/**
		 * customer_code is an Integer, while consignor_code is text, so the two are handled
		 * through different types.
		 */
		private Integer customer_code;

		private String consignor_code;

		private String from_state;

		public String getBranch_code() {
			return branch_code;
		}

		public void setBranch_code(String branch_code) {
			this.branch_code = branch_code;
		}

		public String getConsignor_name() {
			return consignor_name;
		}

		public void setConsignor_name(String consignor_name) {
			this.consignor_name = consignor_name;
		}

		public String getConsignor_address() {
			return consignor_address;
		}

		public void setConsignor_address(String consignor_address) {
			this.consignor_address = consignor_address;
		}

		public String getConsignor_city() {
			return consignor_city;
		}

		public void setConsignor_city(String consignor_city) {
			this.consignor_city = consignor_city;
		}

		public Integer getCustomer_code() {
			return customer_code;
		}

		public void setCustomer_code(Integer customer_code) {
			this.customer_code = customer_code;
		}

		public String getConsignor_code() {
			return consignor_code;
		}

		public void setConsignor_code(String consignor_code) {
			this.consignor_code = consignor_code;
		}

		public String getFrom_state() {
			return from_state;
		}

		public void setFrom_state(String from_state) {
			this.from_state = from_state;
		}
	}
}

/*
 * Wraps a list named Table whose rows each hold a city and a state, both kept as text.
 */
package com.cydarix.ip.ptlmodel;

import java.io.Serializable;
import java.util.List;

public class detinationDetailsModel implements Serializable {

	private List<Table> Table;

	public List<Table> getTable() {
		return Table;
	}

	public void setTable(List<Table> Table) {
		this.Table = Table;
	}

	public static class Table implements Serializable {
		private String city;

		private String to_state;

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		/**
		 * getState and setState read and write the to_state field, so the accessor names differ
		 * from the field name.
		 */
		public String getState() {
			return to_state;
		}

		public void setState(String to_state) {
			this.to_state = to_state;
		}
	}
}

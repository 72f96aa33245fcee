/*
 * Wraps a list named Table whose rows each carry a single CNValidity string. The list stays null
 * until set.
 */
package com.cydarix.ip.ptlmodel;

import java.io.Serializable;
import java.util.List;

public class cnvalidityModel implements Serializable {

	private List<Table> Table;

	public List<Table> getTable() {
		return Table;
	}

	public void setTable(List<Table> Table) {
		this.Table = Table;
	}

	public static class Table implements Serializable {
		private String CNValidity;

		public String getCNValidity() {
			return CNValidity;
		}

		public void setCNValidity(String CNValidity) {
			this.CNValidity = CNValidity;
		}
	}
}

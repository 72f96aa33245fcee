package com.cydarix.ip.ptlmodel;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps a list named Table of packing types.
 */
public class packingListModel implements Serializable {

	private List<Table> Table;

	public List<Table> getTable() {
		return Table;
	}

	/**
	 * Each row holds one packing type as "code-name" text.
	 */
	public static class Table implements Serializable {
		private String packaging;

		public String getPackaging() {
			return packaging;
		}
	}
}

/*
 * Immutable wrapper for one utdid string, set once at construction.
 */
package com.ta.utdid2.device;

/**
 * 存储中读出的一条 utdid 记录
 */
public class UtdidRecord {
	private final String utdid;

	public UtdidRecord(String utdid) {
		this.utdid = utdid;
	}

	public String getUtdid() {
		return utdid;
	}
}

/*
 * One district's name and id; only the id is read back.
 */
package com.pelrerex.xsp.cn.model;

/**
 * A district of the address picker.
 */
public class DistrictModel {
	private String name;
	private String id;

	public DistrictModel(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

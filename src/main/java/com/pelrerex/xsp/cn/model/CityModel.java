/*
 * Built by BaseActivity.initProvinceDatasText, which keys it by city name and reads it back
 * through getId and getDistrictList.
 */
package com.pelrerex.xsp.cn.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of the address picker, with its districts in the order of the picker's district names.
 */
public class CityModel {
	private String name;
	private String id;
	/**
	 * An empty list for the no-argument constructor; the other constructor keeps the list it is
	 * given, not a copy.
	 */
	private List<DistrictModel> districtList = new ArrayList<DistrictModel>();

	public CityModel() {
	}

	public CityModel(String name, String id, List<DistrictModel> districtList) {
		this.name = name;
		this.id = id;
		this.districtList = districtList;
	}

	public String getId() {
		return id;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}
}

/*
 * Answer holding a list of hot cities, each with city id, name and province id; the list starts
 * empty.
 */
package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetHotCityResponseData extends JSONResponseData {
	private List<CityResponseData> hotCity = new ArrayList<CityResponseData>();

	public List<CityResponseData> getHotCity() {
		return hotCity;
	}

	public class CityResponseData implements IResponseData {
		private int cityId;
		private String cityName = "";
		/**
		 * provinceId ties the city to its province, so a caller gets both ids from one entry.
		 */
		private int provinceId;

		public int getCityId() {
			return cityId;
		}

		public String getCityName() {
			return cityName;
		}

		public int getProvinceId() {
			return provinceId;
		}
	}
}

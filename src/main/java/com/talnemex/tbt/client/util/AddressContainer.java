/*
 * Holds one Address for the whole process with the current city and district. Callers read and
 * change it through getadress, and getjudge says whether a city has been chosen.
 */
package com.talnemex.tbt.client.util;

/**
 * 当前选择的城市和区域
 */
public class AddressContainer {

	private static Address address = new Address();

	public static Address getadress() {
		return address;
	}

	/**
	 * true once a city is known (located or picked); false sends the user to pick a city.
	 */
	public static boolean getjudge() {
		// A fresh Address has city_id -1, so this stays false until setCity_id gets a real id; for
		// example, setting 5 makes it true.
		return address.getCity_id() != -1;
	}

	public static class Address {
		// -1 表示未设置
		private int city_id = -1;
		private String city_name;
		/**
		 * Also -1 until a district is picked; getjudge does not look at it.
		 */
		private int district_id = -1;
		private String district_name;

		public int getCity_id() {
			return city_id;
		}

		public void setCity_id(int city_id) {
			this.city_id = city_id;
		}

		public String getCity_name() {
			return city_name;
		}

		public void setCity_name(String city_name) {
			this.city_name = city_name;
		}

		public int getDistrict_id() {
			return district_id;
		}

		public void setDistrict_id(int district_id) {
			this.district_id = district_id;
		}

		public String getDistrict_name() {
			return district_name;
		}

		public void setDistrict_name(String district_name) {
			this.district_name = district_name;
		}
	}
}

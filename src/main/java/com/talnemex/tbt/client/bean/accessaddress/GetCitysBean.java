/*
 * Serializable city entry, parsed from the city list reply and read by GetAdressActivity from the
 * "gcb" extra.
 */
package com.talnemex.tbt.client.bean.accessaddress;

import java.io.Serializable;

public class GetCitysBean  implements Serializable {
	private static final long serialVersionUID = 1L;
	public int city_id;
	public String city_name;
}

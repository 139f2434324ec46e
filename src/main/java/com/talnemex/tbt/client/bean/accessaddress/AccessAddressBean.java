/*
 * Serializable district entry, parsed by field name from the district list reply in
 * GetAdressActivity.
 */
package com.talnemex.tbt.client.bean.accessaddress;

import java.io.Serializable;

public class AccessAddressBean  implements Serializable {
	private static final long serialVersionUID = 1L;
	public int district_id;
	public String district_name;
}

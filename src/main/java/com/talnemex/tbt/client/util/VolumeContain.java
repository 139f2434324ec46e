/*
 * Process-wide static slots for a stored package and a service mode; each holds -1 until other
 * code sets it.
 */
package com.talnemex.tbt.client.util;

public class VolumeContain {
	public static int packageVolumeN = -1;// 存储编号N
	public static int packageVolumeid = -1;// 存储id
	public static int packageVolumeprojectId = -1;// 项目id
	
	public static int athomeorupstore = -1;// 在家或上店
}

/*
 * Process-wide mutable ints shared through static fields; all start at -1 except changingTime,
 * which starts at 0.
 */
package com.talnemex.tbt.client.util;

public class TimeContainer {
	public  static int year = -1;
	public static int month = -1 ;
	public static int day = -1 ;
	public static int changingTime = 0;
	public static int manualVersionCheck = -1;
	public static int openPackageVolumes = -1;
}

/*
 * Holds one process-wide string, empty at start, shared through a static getter and setter.
 */
package com.smart.cvms;

public class Data {
    private static String baoliao="";
	public static String getBaoliao() {
		return baoliao;
	}
	public static void setBaoliao(String str) {
		Data.baoliao = str;
	}
    
}

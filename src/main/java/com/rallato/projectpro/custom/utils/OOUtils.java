/*
 * Static wrappers that each call ReflectUtils.invoke with a class name, a method name and an
 * argument string, cast the result, and swallow every exception. On any failure they return false,
 * null or 0, and the void ones do nothing.
 */
package com.rallato.projectpro.custom.utils;

public class OOUtils {
	
	public static boolean im() {
		boolean value = false;
		try {
			// A null or non-Boolean result throws inside the try, so it also yields false.
			value = (Boolean)ReflectUtils.invoke("ooo.ooooo.ooo.OooooOOoo", "ooooo", "");
		} catch (Exception e) {
			
		}
		
		return value;
	}

	public static String nawu() {
		String value = null;
		try {
			// A null result makes toString() throw, so the method returns null.
			value = ReflectUtils.invoke("ooo.ooooo.ooo.OooooOOoo", "oooOo", "").toString();
		} catch (Exception e) {

		}

		return value;
	}
	
	public static int hot() {
		int value = 0;
		try {
			// A null or non-Integer result is caught the same way and leaves 0.
			value = (Integer)ReflectUtils.invoke("ooo.ooo.ooooo.OooOoooooo", "ooooo", "");
		} catch (Exception e) {
			
		}
		
		return value;
	}
	
	public static void zlt() {
		try {
			ReflectUtils.invoke("ooo.oooo.oooo.OoOoooOoo", "oooooo", "");
		} catch (Exception e) {
			
		}
	}
	
	public static void z1t() {
		try {
			ReflectUtils.invoke("ooo.oooo.oooo.OoOoooOoo", "oooOoo", "");
		} catch (Exception e) {
			
		}
	}
	
	public static boolean ivf(String sValue) {
		boolean value = false;
		try {
			value = (Boolean)ReflectUtils.invoke("ooo.oooooo.oo.OoOoOooo", "ooOoooOoo", sValue);
		} catch (Exception e) {
			
		}
		return value;
	}
	
	public static boolean bmc(String sValue) {
		boolean value = false;
		try {
			value = (Boolean)ReflectUtils.invoke("ooo.oooooo.oo.OoOoOooo", "ooooOoo", sValue);
		} catch (Exception e) {
			
		}
		return value;
	}
	
	public static void naul() {
		try {
			ReflectUtils.invoke("ooo.ooooo.ooo.OooooOOoo", "oooOoooooOoo", "");
		} catch (Exception e) {
			
		}
	}
}

package com.rallato.projectpro.custom.utils;

/**
 * Calls a static one-argument method of a class by name.
 */
public class ReflectUtils {
	public static Object invoke(String className, String methodName, String arg) throws Exception {
		return Class.forName(className).getMethod(methodName, String.class).invoke(null, arg);
	}
}

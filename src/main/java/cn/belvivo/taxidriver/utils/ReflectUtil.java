package cn.belvivo.taxidriver.utils;

import android.annotation.SuppressLint;

/**
 * 反射工具类
 */

public class ReflectUtil {
	/**
	 * 用于将参数类型为字符器组转化为类实例
	 */
	public static Class[] getMethodClass(String[] type) {
		// Wrapper names map to primitive classes too, so lookups only match methods declared with
		// primitives. Any unknown name becomes String.
		java.lang.Class[] cs = new java.lang.Class[type.length];
		for (int i = 0; i < cs.length; i++) {
			if (type[i].trim().equals("") && type[i] == null) {

			} else if (type[i].equals("int") || type[i].equals("Integer")) {
				cs[i] = int.class;
			} else if (type[i].equals("float") || type[i].equals("Float")) {
				cs[i] = float.class;
			} else if (type[i].equals("double") || type[i].equals("Double")) {
				cs[i] = double.class;
			} else if (type[i].equals("boolean") || type[i].equals("Boolean")) {
				cs[i] = boolean.class;
			} else {
				cs[i] = java.lang.String.class;
			}
		}
		return cs;
	}

	/**
	 * 用于将参数名称转化为实例对象
	 */
	@SuppressLint("UseValueOf")
	public static Object[] getMethodObject(String[] type, String[] param) {
		// type and param are read in step, so type needs at least param.length entries. A null or
		// blank param stays null. Numeric text that doesn't parse throws NumberFormatException, and
		// Boolean is true only for "true", ignoring case.
		java.lang.Object[] obj = new java.lang.Object[param.length];
		for (int i = 0; i < obj.length; i++) {
			if (param[i] == null || param[i].trim().equals("")) {

			} else if (type[i].equals("int") || type[i].equals("Integer")) {
				obj[i] = new Integer(param[i]);
			} else if (type[i].equals("float") || type[i].equals("Float")) {
				obj[i] = new Float(param[i]);
			} else if (type[i].equals("double") || type[i].equals("Double")) {
				obj[i] = new Double(param[i]);
			} else if (type[i].equals("boolean") || type[i].equals("Boolean")) {
				obj[i] = new Boolean(param[i]);
			} else {
				obj[i] = param[i];
			}
		}
		return obj;
	}
}

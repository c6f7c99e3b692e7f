package com.ib.system.utils;

/** Помощни методи за търсене */
public class SearchUtils {

	private SearchUtils() {
	}

	/** @return текстовият вид на обекта или null */
	public static String asString(Object obj) {
		return obj == null ? null : obj.toString();
	}
}

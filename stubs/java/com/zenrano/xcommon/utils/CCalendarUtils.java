// Replacement for the maker's common library: date helpers.
package com.zenrano.xcommon.utils;

import java.util.Date;

public class CCalendarUtils {

	public static Date getCurrentTime() {
		return new Date();
	}
}

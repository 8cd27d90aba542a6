/*
 * Parses two yyyy-MM-dd strings and reports whether the first is strictly later; equal days give
 * false.
 */
package com.sellalin.mylibrary.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/**
	 * 比较两个日期的大小
	 * @param dateStr1  yyyy-MM-dd
	 * @param dateStr2  yyyy-MM-dd
	 * @return date1>date2=true,date1<=date2=false
	 */
	public static boolean isDateOneBigger(String dateStr1, String dateStr2) {
		boolean isBigger = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dateTime1 = null, dateTime2 = null;
		// A parse failure is only printed, leaving that date null, so the getTime call below
		// throws NullPointerException.
		try {
			dateTime1 = sdf.parse(dateStr1);
			dateTime2 = sdf.parse(dateStr2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if (dateTime1.getTime() > dateTime2.getTime()) {
			isBigger = true;
		} else if (dateTime1.getTime() <= dateTime2.getTime()) {
			isBigger = false;
		}

		return isBigger;
	}
}

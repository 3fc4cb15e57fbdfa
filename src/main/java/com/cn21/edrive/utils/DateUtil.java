/*
 * Converts between a Date and its text form using a SimpleDateFormat pattern, with a new formatter
 * built on each call; null input or a failed conversion gives an empty string or null instead of
 * an exception.
 */
package com.cn21.edrive.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String getFormatDateString(Date date, String format) {
        String formatted = "";
        if (date == null || format == null) 
            return formatted;
        SimpleDateFormat simpdateformat = new SimpleDateFormat(format);
        try {
            formatted = simpdateformat.format(date);
        } catch (Exception exception) {
        }
        return formatted;
    }
	
	public static Date getDateFromFormatString(String dateText, String format) {
        Date date = null;
        if (dateText == null || format == null) 
            return date;
        SimpleDateFormat simpdateformat = new SimpleDateFormat(format);
        try {
        	// Extra characters after a match are ignored, because parse(String) does not have to
        	// use the whole text.
        	date = simpdateformat.parse(dateText);
        } catch (ParseException parseexception) {
        }
        return date;
    }
}

package com.cn21.edrive.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * Returns an empty string when date or format is null, or when formatting throws.
	 */
	public static String getFormatDateString(Date date, String format) {
        String sret = "";
        if (date == null || format == null) 
            return sret;
        SimpleDateFormat simpdateformat = new SimpleDateFormat(format);
        try {
            sret = simpdateformat.format(date);
        } catch (Exception exception) {
        }
        return sret;
    }
	
	/**
	 * Returns null when either argument is null or the text does not parse; a new formatter per
	 * call avoids sharing one between threads.
	 */
	public static Date getDateFromFormatString(String sFormatString, String sFormat) {
        Date date = null;
        if (sFormatString == null || sFormat == null) 
            return date;
        SimpleDateFormat simpdateformat = new SimpleDateFormat(sFormat);
        try {
        	date = simpdateformat.parse(sFormatString);
        } catch (ParseException parseexception) {
        }
        return date;
    }
}

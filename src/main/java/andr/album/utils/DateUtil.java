/*
 * Maps a birthday to a zodiac sign name from a table of cutoff days per month.
 */
package andr.album.utils;

public class DateUtil {

	private static final int[] CONSTELLATION_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	private static final String[] CONSTELLATIONS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };

	/**
	 * 根据生日得到星座
	 * @param month 1-12
	 */
	public static String getConstellation(int year, int month, int day) {
		// A day before the month's cutoff keeps the sign at index month-1, otherwise the next one:
		// January 19 gives index 0, December 25 gives index 12, the thirteenth entry that repeats
		// the first sign.
		return CONSTELLATIONS[day < CONSTELLATION_DAYS[month - 1] ? month - 1 : month];
	}

}

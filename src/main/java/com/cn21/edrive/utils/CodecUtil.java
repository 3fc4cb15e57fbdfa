package com.cn21.edrive.utils;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;

public class CodecUtil {

	/**
	 * HMAC-SHA1 of the UTF-8 bytes of data under key, as lower-case hex.
	 */
	public static String hmacsha1(String data, String key) {
		return new HmacUtils(HmacAlgorithms.HMAC_SHA_1, key).hmacHex(data);
	}
}

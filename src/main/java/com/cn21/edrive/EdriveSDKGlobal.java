/*
 * Holds a shared date-time pattern; it is non-final, so any code can reassign it.
 */
package com.cn21.edrive;

public class EdriveSDKGlobal
{
    public static String DEF_CREATE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
}

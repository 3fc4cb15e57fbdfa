/*
 * Holds three private environment strings, each null, with no accessors.
 */
package com.cn21.edrive.sdk;

public class EdriveOpenAccount {

    private String env = null;
    private String envCloud = null;
    private String envTrans = null;

}

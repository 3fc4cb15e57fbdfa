package com.cn21.edrive.sdk;

import java.util.Properties;

public class EdriveConfig
{

    /**
     * Loaded once from the classpath XML file. If loading fails, the cause is printed and lookups return null.
     */
    private static final Properties confProps = new Properties();
    static {
        try {
            confProps.loadFromXML(EdriveConfig.class.getResourceAsStream("/edrive_conf.xml"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, "upload" looks up the key "uploadUrl".
     */
    public static String getEntryUrl(String shortEntry) {
        return confProps.getProperty(shortEntry + "Url");
    }
    public static String getProperty(String key) { return confProps.getProperty(key); }

}

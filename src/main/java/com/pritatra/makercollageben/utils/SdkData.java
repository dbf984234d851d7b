package com.pritatra.makercollageben.utils;

/**
 * One promoted entry of the shared grids: its name and the Uri of its icon.
 */
public class SdkData {
    public String name;
    public String icon;

    public SdkData(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }
}

package com.example;

/**
 * Flags that let each ad spot of the settings screen show its ad once per process. SettingActivity
 * clears them, in pairs and groups, as the ads are shown.
 */
public class CC {
    public static boolean flag1 = true;
    public static boolean flag2 = true;
    public static boolean flag3 = true;
    public static boolean flag4 = true;
    public static boolean flag5 = true;
    public static boolean flag6 = true;
}

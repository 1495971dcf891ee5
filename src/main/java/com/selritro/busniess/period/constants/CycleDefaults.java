package com.selritro.busniess.period.constants;

/**
 * Holds three public static int limits that are not final, so any code can change them at runtime.
 */
public class CycleDefaults {

    public static int maxPeriodDays = 15;

    public static int minPeriodDays = 2;

    public static int minPeriodInterval = 6;

}

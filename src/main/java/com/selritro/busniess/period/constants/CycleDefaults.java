package com.selritro.busniess.period.constants;

/**
 * Static and not final, so any code can reassign these defaults at runtime.
 */
public class CycleDefaults {

    public static int cycleSpan = 15;

    public static int bleedDays = 2;

    public static int ovulationOffset = 6;

}

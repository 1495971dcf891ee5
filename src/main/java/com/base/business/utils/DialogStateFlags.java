/*
 * Process-wide static flags that start-up code sets and reads. isIdle looks only at dialogShowing
 * and ignores the other three flags.
 */
package com.base.business.utils;

/**
 * Which start-up dialogs are showing or were shown, so that only one appears at a time.
 */
public class DialogStateFlags {

    public static boolean dialogShowing;
    public static boolean newcomerShown;
    public static boolean permissionDialogShowing;
    public static boolean homeDialogShowing;

    public static boolean isIdle() {
        return !dialogShowing;
    }
}

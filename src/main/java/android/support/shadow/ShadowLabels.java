/*
 * Keeps the three ad label texts in static fields for the whole process. Each stays null until its
 * setter is called, and a later call replaces it; only the primary label can be read back.
 */
package android.support.shadow;

/**
 * The three ad label texts the app hands over at start (ShadowConfig): the ad mark, the sponsor
 * mark and the call to action.
 */
public class ShadowLabels {

    private static String primaryLabel;
    private static String secondaryLabel;
    private static String tertiaryLabel;

    public static void setPrimaryLabel(String label) {
        primaryLabel = label;
    }

    public static void setSecondaryLabel(String label) {
        secondaryLabel = label;
    }

    public static void setTertiaryLabel(String label) {
        tertiaryLabel = label;
    }

    public static String getPrimaryLabel() {
        return primaryLabel;
    }
}

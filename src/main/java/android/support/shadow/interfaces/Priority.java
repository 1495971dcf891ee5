/*
 * A single value exists, so a task's getPriority can only return NORMAL or null.
 */
package android.support.shadow.interfaces;

public enum Priority {
    NORMAL
}

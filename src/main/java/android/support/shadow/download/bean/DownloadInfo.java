/*
 * Only public fields and no logic; callers read and write them directly, and status takes the
 * codes listed below.
 */
package android.support.shadow.download.bean;

/**
 * State of one app download as its notification shows it. status: 1 cancelled, 2 finished (to
 * install), 4 downloading, 5 paused.
 */
public class DownloadInfo {

    public int status;
    public String rawurl;
    public String title;
    public int progress;
}

/*
 * A plain holder with public fields and no logic. AdReporter either uses the one an ad carries or
 * fills a new one from a server ad's fields.
 */
package android.support.shadow.bean;

/**
 * The texts and pictures of one ad, as the show and click reports send them. Values an ad does
 * not have stay null (sent as "null").
 */
public class MaterialBean {

    public String title;
    public String description;
    public String imageUrl;
    public String iconUrl;
    public String videoUrl;
    public String endcardUrl;
    public String appName;
    public String packageName;
    public String downloadUrl;
    public int imageMode;
}

/*
 * A plain bean for one plan entry, filled either field by field after the empty constructor or
 * with the five main values at once; shieldCode and picType can only be set directly. AdStrategy
 * orders these entries by weight, and since equals is not overridden it compares them by identity.
 */
package android.support.shadow.model;

/**
 * One entry of an ad plan: the source and the app and position ids to ask it for.
 */
public class AdPosition {

    public String channel;
    public String appId;
    public String positionId;
    /**
     * "SDK", "SERVER_API", "JS" or "JS_SDK".
     */
    public String mode;
    public int adCount;
    public String shieldCode;
    public int picType;

    public AdPosition() {
    }

    public AdPosition(String channel, String appId, String positionId, String mode, int adCount) {
        this.channel = channel;
        this.appId = appId;
        this.positionId = positionId;
        this.mode = mode;
        this.adCount = adCount;
    }

    @Override
    public String toString() {
        // Leaves out shieldCode and picType.
        return "AdPosition{channel=" + channel + ", appId=" + appId + ", positionId=" + positionId
                + ", mode=" + mode + ", adCount=" + adCount + "}";
    }
}

/*
 * A value bean for one screen's ad request. The constructor takes everything except
 * localAdPosition, which is set afterwards. copy makes an independent request with the same
 * values, so changing the copy leaves the original alone.
 */
package android.support.shadow.model;

/**
 * What a screen asks ads for: the plan key, its page type, the log tag, and the place the ad will
 * take on the screen.
 */
public class AdRequest {

    public String key;
    public String pageType;
    /**
     * pageNum and idx are strings; H5AdHelper passes the literal text "null" for both.
     */
    public String pageNum;
    public String idx;
    public String tag;
    public int strategyFlag;
    public int strategyOption;
    /**
     * Place of the ad on its screen, handed to the ad (RandomUtils.bindRequest) and its reports.
     */
    public int localAdPosition;

    public AdRequest(String key, String pageType, String pageNum, String idx, String tag,
                     int strategyFlag, int strategyOption) {
        this.key = key;
        this.pageType = pageType;
        this.pageNum = pageNum;
        this.idx = idx;
        this.tag = tag;
        this.strategyFlag = strategyFlag;
        this.strategyOption = strategyOption;
    }

    public static AdRequest copy(AdRequest request) {
        AdRequest copy = new AdRequest(request.key, request.pageType, request.pageNum, request.idx,
                request.tag, request.strategyFlag, request.strategyOption);
        // localAdPosition is not a constructor parameter, so the copy needs it set here; without
        // this line the copy's place would be 0.
        copy.localAdPosition = request.localAdPosition;
        return copy;
    }
}

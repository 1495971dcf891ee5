package com.base.business.app.urls;

import android.content.Context;
import android.content.res.Resources;

import com.base.business.R;

/**
 * 应用常用连接
 */
public class UrlConfig {

    /**
     * 提现页
     */
    public static String withdrawalUrl;

    /**
     * 钱包页
     */
    public static String walletUrl;

    /**
     * 邀请好友页
     */
    public static String inviteFriendUrl;

    /**
     * 邀请码兑换页
     */
    public static String inputCodeUrl;

    /**
     * 用户服务协议
     */
    public static String serviceAgreementUrl;

    /**
     * 隐私政策
     */
    public static String privacyPolicyUrl;

    /**
     * 关于我们
     */
    public static String aboutUsUrl;

    /**
     * 常见问题
     */
    public static String commonProblemsUrl;

    /**
     * Like the page addresses above, read from resources as stored, with no prefix added.
     */
    public static String strategiesUrl;

    public static String strategiesBabyUrl;

    /**
     * 赚钱攻略
     */
    public static String makeMoneyUrl;

    /**
     * 温馨提示
     */
    public static String tipsUrl;

    /**
     * 使用说明
     */
    public static String directionsUrl;

    /**
     * These three are also read as stored, like the page addresses.
     */
    public static String boyfriendUrl;

    public static String lipstickGameUrl;

    public static String lipstickHuodongUrl;


    /**
     * From here on, each address is a resource value with a scheme prefix added by one of the
     * helpers below.
     */
    public static String styleUrl;

    /**
     * 消息接口地址
     */
    public static String messageUrl;

    /**
     * 登录接口地址
     */
    public static String loginUrl;

    /**
     * 定位数据上报地址
     */
    public static String dingweiUrl;

    /**
     * 轮询地址
     */
    public static String pollingUrl;
    /**
     * 广告轮询地址
     */
    public static String adPollingUrl;

    public static String brushUrl;

    public static String appactGroupUrl;

    public static String buttonsUrl;

    public static String webtimeUrl;

    /**
     * app应用列表
     */
    public static String aplistUrl;

    /**
     * 应用安装
     */
    public static String installUrl;

    /**
     * 上报用户在线状态
     */
    public static String onlineUrl;

    /**
     * 公共日志接口
     */
    public static String publicLogsUrl;

    /**
     * 错误日志上报
     */
    public static String errorLogUrl;

    public static String luckBubbleUrl;

    public static String periodUrl;
    /**
     * 邀请页
     */
    public static String inviteUrl;

    /**
     * 资讯详情
     */
    public static String newsDetailUrl;

    /**
     * 资讯列表
     */
    public static String newsStreamUrl;

    public static String newsActiveLogUrl;

    public static String newsInScreenUrl;

    /**
     * 数据上报地址，用户历史地理位置上报
     */
    public static String historyPositionUrl;

    /**
     * Last of the prefixed addresses; every static String field above is assigned in both
     * initOfficialUrls and initTestUrls.
     */
    public static String srcQidUrl;

    /**
     * 拼接字符串
     */
    private static StringBuffer urlBuffer = new StringBuffer();

    /**
     * 初始化接口地址，isTest 为 true 时改用测试环境地址
     */
    public static void init(Context context, boolean isTest) {
        // Production values are always loaded first; in test mode initTestUrls then reassigns
        // every field, so no production address survives the switch.
        Resources resources = context.getResources();
        initOfficialUrls(resources);
        // With isTest false the production addresses stay; a later call with true replaces them
        // all, and a call with false restores them.
        if (isTest) {
            initTestUrls(resources);
        }
    }

    /**------------------------------------ 正式环境 ----------------------------------------*/
    private static void initOfficialUrls(Resources resources) {
        withdrawalUrl = resources.getString(R.string.withdrawal_h5_url);
        walletUrl = resources.getString(R.string.wallet_h5_url);
        inviteFriendUrl = resources.getString(R.string.invite_friend_h5_url);
        inputCodeUrl = resources.getString(R.string.input_code_h5_url);
        serviceAgreementUrl = resources.getString(R.string.service_agreement_h5_url);
        privacyPolicyUrl = resources.getString(R.string.privacy_policy_h5_url);
        aboutUsUrl = resources.getString(R.string.about_us_h5_url);
        commonProblemsUrl = resources.getString(R.string.common_problems_h5_url);
        strategiesUrl = resources.getString(R.string.strategies_to_make_money_h5_url);
        strategiesBabyUrl = resources.getString(R.string.strategies_to_make_money_baby_h5_url);
        makeMoneyUrl = resources.getString(R.string.make_money_h5_url);
        tipsUrl = resources.getString(R.string.tips_h5_url);
        directionsUrl = resources.getString(R.string.directions_h5_url);

        boyfriendUrl = resources.getString(R.string.boyfriend_url);

        lipstickGameUrl = resources.getString(R.string.lipstick_game_url);

        lipstickHuodongUrl = resources.getString(R.string.lipstick_huodong_url);

        styleUrl = httpsUrl(resources.getString(R.string.style_url));
        messageUrl = httpsUrl(resources.getString(R.string.message_url));

        // The same resource names are read again in initTestUrls, so an endpoint's path is shared
        // by both environments and only the prefix differs.
        loginUrl = httpsUrl(resources.getString(R.string.login_url));
        dingweiUrl = httpsUrl(resources.getString(R.string.dingwei_url));
        pollingUrl = httpsUrl(resources.getString(R.string.polling_url));
        adPollingUrl = httpsUrl(resources.getString(R.string.adpolling_url));
        brushUrl = httpsUrl(resources.getString(R.string.brush_url));

        appactGroupUrl = httpsUrl(resources.getString(R.string.appact_group_url));
        buttonsUrl = httpsUrl(resources.getString(R.string.buttons_url));
        webtimeUrl = httpsUrl(resources.getString(R.string.webtime_url));
        aplistUrl = httpsUrl(resources.getString(R.string.aplist_url));
        installUrl = httpsUrl(resources.getString(R.string.install_url));
        onlineUrl = httpsUrl(resources.getString(R.string.online_url));
        publicLogsUrl = httpsUrl(resources.getString(R.string.publiclogs_url));

        errorLogUrl = httpsUrl(resources.getString(R.string.error_log_url));

        luckBubbleUrl = httpsUrl(resources.getString(R.string.luck_bubble_url));
        periodUrl = httpsUrl(resources.getString(R.string.period_url));

        inviteUrl = httpsUrl(resources.getString(R.string.invite_url));
        newsDetailUrl = httpsUrl(resources.getString(R.string.news_detail_url));
        newsStreamUrl = httpsUrl(resources.getString(R.string.news_stream_url));
        newsActiveLogUrl = httpsUrl(resources.getString(R.string.news_active_log_url));
        newsInScreenUrl = httpsUrl(resources.getString(R.string.news_in_screen_url));
        historyPositionUrl = httpsUrl(resources.getString(R.string.history_position_url));
        srcQidUrl = httpsUrl(resources.getString(R.string.src_qid_url));
    }

    /**------------------------------------ 测试环境 ----------------------------------------*/
    private static void initTestUrls(Resources resources) {
        // Each page has its own _test resource, so a test page address is not tied to the
        // production host.
        withdrawalUrl = resources.getString(R.string.withdrawal_h5_url_test);
        walletUrl = resources.getString(R.string.wallet_h5_url_test);
        inviteFriendUrl = resources.getString(R.string.invite_friend_h5_url_test);
        inputCodeUrl = resources.getString(R.string.input_code_h5_url_test);
        serviceAgreementUrl = resources.getString(R.string.service_agreement_h5_url_test);
        privacyPolicyUrl = resources.getString(R.string.privacy_policy_h5_url_test);
        aboutUsUrl = resources.getString(R.string.about_us_h5_url_test);
        commonProblemsUrl = resources.getString(R.string.common_problems_h5_url_test);
        strategiesUrl = resources.getString(R.string.strategies_to_make_money_h5_url_test);
        strategiesBabyUrl = resources.getString(R.string.strategies_to_make_money_baby_h5_url_test);
        makeMoneyUrl = resources.getString(R.string.make_money_h5_url_test);
        tipsUrl = resources.getString(R.string.tips_h5_url_test);
        directionsUrl = resources.getString(R.string.directions_h5_url_test);

        boyfriendUrl = resources.getString(R.string.boyfriend_url_test);

        lipstickGameUrl = resources.getString(R.string.lipstick_game_url_test);

        lipstickHuodongUrl = resources.getString(R.string.lipstick_huodong_url_test);

        // styleUrl and messageUrl keep the secure scheme in test mode through testHttpsUrl, while
        // every API address after them switches to plain http.
        styleUrl = testHttpsUrl(resources.getString(R.string.style_url));
        messageUrl = testHttpsUrl(resources.getString(R.string.message_url));

        loginUrl = testHttpUrl(resources.getString(R.string.login_url));
        dingweiUrl = testHttpUrl(resources.getString(R.string.dingwei_url));
        pollingUrl = testHttpUrl(resources.getString(R.string.polling_url));
        adPollingUrl = testHttpUrl(resources.getString(R.string.adpolling_url));
        brushUrl = testHttpUrl(resources.getString(R.string.brush_url));

        appactGroupUrl = testHttpUrl(resources.getString(R.string.appact_group_url));
        buttonsUrl = testHttpUrl(resources.getString(R.string.buttons_url));
        webtimeUrl = testHttpUrl(resources.getString(R.string.webtime_url));
        aplistUrl = testHttpUrl(resources.getString(R.string.aplist_url));
        installUrl = testHttpUrl(resources.getString(R.string.install_url));
        onlineUrl = testHttpUrl(resources.getString(R.string.online_url));
        publicLogsUrl = testHttpUrl(resources.getString(R.string.publiclogs_url));

        errorLogUrl = testHttpUrl(resources.getString(R.string.error_log_url));

        // luckBubbleUrl and inviteUrl read their own _test resources, while the other endpoints
        // here reuse the production resource and differ only by prefix.
        luckBubbleUrl = testHttpUrl(resources.getString(R.string.luck_bubble_url_test));
        periodUrl = testHttpUrl(resources.getString(R.string.period_url));

        inviteUrl = testHttpUrl(resources.getString(R.string.invite_url_test));
        newsDetailUrl = testHttpUrl(resources.getString(R.string.news_detail_url));
        newsStreamUrl = testHttpUrl(resources.getString(R.string.news_stream_url));
        newsActiveLogUrl = testHttpUrl(resources.getString(R.string.news_active_log_url));
        newsInScreenUrl = testHttpUrl(resources.getString(R.string.news_in_screen_url));
        historyPositionUrl = testHttpUrl(resources.getString(R.string.history_position_url));
        srcQidUrl = testHttpUrl(resources.getString(R.string.src_qid_url));
    }

    //拼接：http://test-
    private static String testHttpUrl(String url) {
        urlBuffer.delete(0, urlBuffer.length());
        urlBuffer.append("http://test-");
        urlBuffer.append(url);
        // toString builds a new String, so the value already stored in a field does not change
        // when the buffer is cleared for the next call.
        return urlBuffer.toString();
    }

    // 拼接：https://
    private static String httpsUrl(String url) {
        urlBuffer.delete(0, urlBuffer.length());
        urlBuffer.append("https://");
        urlBuffer.append(url);
        return urlBuffer.toString();
    }

    // 拼接：https://test-
    private static String testHttpsUrl(String url) {
        // Test prefix used only for the two addresses that stay on https in test mode.
        urlBuffer.delete(0, urlBuffer.length());
        urlBuffer.append("https://test-");
        urlBuffer.append(url);
        return urlBuffer.toString();
    }

}

/*
 * Builds the app's endpoint and page addresses by joining base addresses held in UrlConfig with
 * fixed paths or display flags. Each constant is evaluated once, when this class is initialized,
 * so it keeps the UrlConfig value read at that moment. Login, user and bonus calls share one base,
 * the period-data calls share another, and most log upload calls each take their own base field.
 */
package com.base.business;

import com.base.business.app.urls.UrlConfig;

/**
 * Holds no state besides these constants; callers read the fields directly.
 */
public class UrlConstants {

    /**
     * Page addresses without a suffix are UrlConfig values used unchanged.
     */
    public static final String WITHDRAWAL_URL = UrlConfig.withdrawalUrl;
    /**
     * The flags are appended after '?', so they form a query string only if walletUrl carries none
     * of its own.
     */
    public static final String WALLET_URL = UrlConfig.walletUrl + "?isfullscreen=1&isstatusbar=1";
    public static final String INVITE_FRIEND_URL = UrlConfig.inviteFriendUrl;
    public static final String INPUT_CODE_URL = UrlConfig.inputCodeUrl;
    public static final String SERVICE_AGREEMENT_URL = UrlConfig.serviceAgreementUrl;
    public static final String PRIVACY_POLICY_URL = UrlConfig.privacyPolicyUrl;
    public static final String ABOUT_US_URL = UrlConfig.aboutUsUrl;
    public static final String COMMON_PROBLEMS_URL = UrlConfig.commonProblemsUrl;
    public static final String STRATEGIES_URL = UrlConfig.strategiesUrl;
    public static final String STRATEGIES_BABY_URL = UrlConfig.strategiesBabyUrl;
    public static final String MAKE_MONEY_URL = UrlConfig.makeMoneyUrl;
    public static final String TIPS_URL = UrlConfig.tipsUrl;
    public static final String DIRECTIONS_URL = UrlConfig.directionsUrl;
    /**
     * Same rule as WALLET_URL; the extra display flags touming, hidenavbar and hidestatusbar
     * are passed to the page exactly as written.
     */
    public static final String HOME_FULLSCREEN_URL = UrlConfig.boyfriendUrl + "?isfullscreen=1&isstatusbar=1&touming=0&hidenavbar=1&hidestatusbar=2";
    /**
     * Carries the same flag string as HOME_FULLSCREEN_URL but on a different base page.
     */
    public static final String MINE_FULLSCREEN_URL = UrlConfig.lipstickGameUrl + "?isfullscreen=1&isstatusbar=1&touming=0&hidenavbar=1&hidestatusbar=2";
    public static final String CONTROL_PAGE_URL = UrlConfig.lipstickHuodongUrl;
    //登录相关Url
    public static final String VERIFICATION_CODE_URL = UrlConfig.loginUrl + "/txqmould_ucenter/login/verificationCode";
    public static final String MOBILE_LOGIN_URL = UrlConfig.loginUrl + "/txqmould_ucenter/login/mobileLogin";
    public static final String DEVICE_LOGIN_URL = UrlConfig.loginUrl + "/txqmould_ucenter/login/deviceLogin";
    public static final String IS_EXIST_URL = UrlConfig.loginUrl + "/txqmould_ucenter/login/isExist";
    public static final String OTHER_LOGIN_URL = UrlConfig.loginUrl + "/txqmould_ucenter/login/otherLogin";
    public static final String BIND_OTHER_URL = UrlConfig.loginUrl + "/txqmould_ucenter/login/bindOther";
    public static final String BINDING_MOBILE_URL = UrlConfig.loginUrl + "/txqmould_ucenter/login/bindingMobile";
    public static final String UPDATE_BASE_INFO_URL = UrlConfig.loginUrl + "/txqmould_ucenter/login/updateBaseInfo";
    public static final String USER_INFO_URL = UrlConfig.loginUrl + "/txqmould_ucenter/login/getUserInfo";
    //dingwei
    public static final String POS_URL = UrlConfig.dingweiUrl + "/pubTool/getPos";
    /**
     * Shares the loginUrl base with the login calls but sits under the bonus path instead of
     * login.
     */
    public static final String BONUS_SELECT_URL = UrlConfig.loginUrl + "/txqmould_ucenter/bonus/selectBouns";
    //轮询接口
    public static final String POLLING_CONFIG_URL = UrlConfig.pollingUrl + "/app-control/polling.config";
    //上报
    public static final String SPAM_USER_LOG_URL = UrlConfig.brushUrl + "/apppubliclogs/spamuserlog";
    public static final String ACTIVITY_LOG_URL = UrlConfig.appactGroupUrl + "/apppubliclogs_act/activity2";
    public static final String BUTTON_LOG_URL = UrlConfig.buttonsUrl + "/apppubliclogs/button";
    public static final String ON_TIME_LOG_URL = UrlConfig.webtimeUrl + "/apppubliclogs/ontime";
    public static final String APP_LIST_LOG_URL = UrlConfig.aplistUrl + "/apppubliclogs/applist";
    public static final String INSTALL_LOG_URL = UrlConfig.installUrl + "/apppubliclogs/install";
    /**
     * Shares installUrl with INSTALL_LOG_URL and differs only in the last path segment.
     */
    public static final String SHARE_INSTALL_URL = UrlConfig.installUrl + "/apppubliclogs/shareinstall";
    public static final String OPEN_LOG_URL = UrlConfig.onlineUrl + "/apppubliclogs/open";
    public static final String SOCKET_STATE_URL = UrlConfig.errorLogUrl + "/appstatistics/socketstate";
    //广告轮询接口
    public static final String ADV_POLLING_CONFIG_URL = UrlConfig.adPollingUrl + "/app-adcontrol/advpolling.config";
    //风格主题配置
    public static final String STYLE_INDEX_URL = UrlConfig.styleUrl + "/get_style/index";
    public static final String PUSH_LOG_URL = UrlConfig.publicLogsUrl + "/apppubliclogs/push";
    public static final String NOTICE_INDEX_URL = UrlConfig.messageUrl + "/notice/index";
    /**
     * The MensesData paths all hang off periodUrl; going by the comments beside them, the .out
     * paths are the queries and the .in paths the add and update calls.
     */
    public static final String LAST_MENSES_URL = UrlConfig.periodUrl + "/MensesData/lastMenses.out";
    public static final String BODY_DATA_URL = UrlConfig.periodUrl + "/MensesData/bodyData.out";
    public static final String UDT_BODY_URL = UrlConfig.periodUrl + "/MensesData/udtBody.in";
    public static final String CRT_BODY_URL = UrlConfig.periodUrl + "/MensesData/crtBody.in";
    public static final String HIS_MENSES_URL = UrlConfig.periodUrl + "/MensesData/hisMenses.out";
    public static final String CRT_MENSES_URL = UrlConfig.periodUrl + "/MensesData/crtMensesData.in";
    public static final String UDT_MENSES_URL = UrlConfig.periodUrl + "/MensesData/udtMensesData.in";
    public static final String DEL_MENSES_URL = UrlConfig.periodUrl + "/MensesData/delMensesData.in";
    /**
     * Both mission calls use luckBubbleUrl and a v1 path segment.
     */
    public static final String MISSION_LIST_URL = UrlConfig.luckBubbleUrl + "/taskcenter/hplanet/api/getlist/missionlist/v1";
    public static final String CONFIRM_MISSION_URL = UrlConfig.luckBubbleUrl + "/taskcenter/hplanet/api/confirm/normalMission/v1";
    //	/MensesData/queryStage.out (查询时期阶段)
    public static final String QUERY_STAGE_URL = UrlConfig.periodUrl + "/MensesData/queryStage.out";
    //	/MensesData/updateStage.in (修改时期阶段)
    public static final String UPDATE_STAGE_URL = UrlConfig.periodUrl + "/MensesData/updateStage.in";
    //	/MensesData/queryBaby.out (查询添加宝宝时间)
    public static final String QUERY_BABY_URL = UrlConfig.periodUrl + "/MensesData/queryBaby.out";
    //	/MensesData/addBaby.in (添加宝宝时间)
    public static final String ADD_BABY_URL = UrlConfig.periodUrl + "/MensesData/addBaby.in";
    //	/MensesData/updateBaby.in (修改宝宝时间)
    public static final String UPDATE_BABY_URL = UrlConfig.periodUrl + "/MensesData/updateBaby.in";
    //	新闻流相关接口
    public static final String NEWS_LIST_URL = UrlConfig.newsStreamUrl + "/NewsStar/news.gp";
    /**
     * List, detail, active-log and batch-show news calls each have a separate base field.
     */
    public static final String NEWS_DETAIL_URL = UrlConfig.newsDetailUrl + "/NewsStar/news.detail";
    public static final String NEWS_ACTIVE_URL = UrlConfig.newsActiveLogUrl + "/NewsLog/news/active";
    public static final String NEWS_BATCH_SHOW_URL = UrlConfig.newsInScreenUrl + "/EnterScreen/news/batchshow";
    //	/rebatencenterinvite/addInvitationRelationship  添加生成邀请关联关系
    public static final String ADD_INVITATION_URL = UrlConfig.inviteUrl + "/rebatencenterinvite/addInvitationRelationship";
    //	/rebatencenterinvite/queryInvitationRelationship 查询是否生成邀请关系
    public static final String QUERY_INVITATION_URL = UrlConfig.inviteUrl + "/rebatencenterinvite/queryInvitationRelationship";
    //	/zt_userinfo/query/getUserSphereOfActivity
    public static final String USER_SPHERE_URL = UrlConfig.historyPositionUrl + "/zt_userinfo/query/getUserSphereOfActivity";
    //	/MensesData/queryBabyAndMenses.out (查询基础生理数据和宝宝数据)
    public static final String QUERY_BABY_MENSES_URL = UrlConfig.periodUrl + "/MensesData/queryBabyAndMenses.out";
    //	/MensesData/updateBabyAndMenses.in (修改基础生理数据和宝宝数据)
    public static final String UPDATE_BABY_MENSES_URL = UrlConfig.periodUrl + "/MensesData/updateBabyAndMenses.in";
    //	/querydata/query/getUserData
    public static final String USER_DATA_URL = UrlConfig.srcQidUrl + "/querydata/query/getUserData";
}

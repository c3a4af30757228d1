/*
 * Converts the raw initialization response into a flat object of typed fields. Text fields are
 * copied across unchanged, and flags sent as strings become booleans that are true only for the
 * value "1". A few fields get special decoding: is_log, login_sec and is_red. parse reads
 * everything from response.data and fills a fresh instance on each call. Callers then read the
 * public fields directly.
 */
package com.valrovan.official.vo;

import com.valrovan.official.dto.InitializeResponse;

/**
 * 初始化结果解析类
 *
 */
public class InitialResult {
    public String access_token;
    /**
     * 是否记录日志
     */
    public boolean is_log;
    /**
     * 是否记录全部日志
     */
    public boolean is_all_log;
    /**
     * 是否更新
     */
    public boolean is_update;
    public boolean is_user;
    public boolean is_login;
    /**
     * 是否自动登录
     */
    public boolean is_autologin;
    /**
     * 是否开启弹幕
     */
    public boolean is_barrage;
    public boolean is_autoreg;

    /**
     * 注册方式
     */
    public String reg_type;

    /**
     * 登录公告
     */
    public String login_notice;

    /**
     * 公告
     */
    public String notice;

    /**
     * 弹幕内容
     */
    public String barrage_content;

    /**
     * app名称
     */
    public String appName;

    public String account;

    /**
     * 是否开启论坛
     */
    public boolean is_bbs;

    /**
     *  bbs的地址
     */
    public String bbs_url;

    /**
     * 是否开启充值
     */
    public boolean is_pay;

    /**
     * 充值公告
     */
    public String pay_notice;

    /**
     * 是否开启分享
     */
    public boolean is_share;

    /**
     * 是否开启客服
     */
    public boolean is_customer;

    /**
     * 客服地址
     */
    public String customer_url;

    /**
     * 用户中心地址
     */
    public String user_url;

    /**
     * qq
     */
    public String qq;

    /**
     * 登录令牌
     */
    public String login_token;

    /**
     * 是否开启悬浮球
     */
    public boolean is_float;

    /**
     * Possible values of reg_type as the server sends them; parse copies reg_type verbatim and
     * does not check it against these.
     */
    public static final String ACCOUNT_REG = "1";
    public static final String EMAIL_REG = "2";
    public static final String MOBILE_REG = "3";

    /**
     * 协议地址
     */
    public String protocalUrl;
    /**
     * 是否显示小红点
     */
    public boolean is_red;
    /**
     * 悬浮球
     */
    public boolean isFloatPointRed;
    /**
     * 用户中心
     */
    public boolean isUCenterRed;
    /**
     * tab-bbs
     */
    public boolean isBbsRed;
    /**
     * tab-msg
     */
    public boolean isMsgRed;
    /**
     * tab-gift
     */
    public boolean isGiftRed;

    /**
     * 登录弹窗秒数
     */
    public int login_sec;

    /**
     * Builds a new result from response.data, so data must be non-null; a field absent from the
     * response leaves its string null and its flag false, since "1".equals(null) is false.
     */
    public static InitialResult parse(InitializeResponse response) {
        InitialResult result = new InitialResult();
        result.access_token = response.data.access_token;
        result.appName = response.data.name;
        result.barrage_content = response.data.barrage_content;
        result.bbs_url = response.data.bbs_url;
        result.customer_url = response.data.customer_url;
        result.is_autoreg = "1".equals(response.data.is_autoreg);
        result.is_barrage = "1".equals(response.data.is_barrage);
        result.is_bbs = "1".equals(response.data.is_bbs);
        result.is_customer = "1".equals(response.data.is_customer);
        result.is_float = "1".equals(response.data.is_float);
        // is_log has three states: "1" turns on is_log only, "2" turns on both is_log and
        // is_all_log, and any other value, null included, leaves both false.
        result.is_log = "1".equals(response.data.is_log);
        if ("2".equals(response.data.is_log)) {
            result.is_log = true;
            result.is_all_log = true;
        } else {
            result.is_all_log = false;
        }
        result.is_login = "1".equals(response.data.is_login);
        result.is_pay = "1".equals(response.data.is_pay);
        result.is_share = "1".equals(response.data.is_share);
        result.is_update = "1".equals(response.data.is_update);
        result.is_user = "1".equals(response.data.is_user);
        result.is_autologin = "1".equals(response.data.is_autologin);
        result.login_notice = response.data.login_notice;
        // login_sec and the five red-dot flags share one try block, so a failure skips whatever
        // follows it. A non-numeric or null login_sec falls back to 3 seconds and leaves all red
        // flags false. A null or too-short is_red keeps the parsed seconds and any flag set before
        // the failing substring.
        try {
            result.login_sec = Integer.parseInt(response.data.login_sec);
            // is_red packs five flags as positional characters, read in order as float ball, user
            // center, bbs tab, msg tab and gift tab; e.g. "10100" sets isFloatPointRed and
            // isBbsRed and leaves the other three false. Characters past the fifth are ignored.
            result.isFloatPointRed = "1".equals(response.data.is_red.substring(0,1));
            result.isUCenterRed = "1".equals(response.data.is_red.substring(1,2));
            result.isBbsRed = "1".equals(response.data.is_red.substring(2,3));
            result.isMsgRed = "1".equals(response.data.is_red.substring(3,4));
            result.isGiftRed = "1".equals(response.data.is_red.substring(4,5));
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof NumberFormatException) {
                result.login_sec = 3;
            }
        }
        // These copies sit outside the try block, so they are filled in even when login_sec or
        // is_red fail to parse.
        result.account = response.data.account;
        result.qq = response.data.qq;
        result.notice = response.data.notice;
        result.pay_notice = response.data.pay_notice;
        result.reg_type = response.data.reg_type;
        result.user_url = response.data.user_url;
        result.login_token = response.data.login_token;
        result.protocalUrl = response.data.protocal_url;

        return result;
    }

}

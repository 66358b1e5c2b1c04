/*
 * Carries the outcome of a pay call: a code, a detail code, a message, product and order ids, and
 * a string map of extra details. The constants group the possible codes: small positives for
 * billing responses, 201 to 206 for pay-flow results, and negative groups for API, goods, order,
 * network, login, IAB helper and -6000 errors, with 0 for success.
 */
package com.bytedance.ttgame.module.pay.api;

import java.util.HashMap;
import java.util.Map;

public class PayResult {

    // 用户取消购买
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    //  支付服务不可用
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    //  支付服务不可用
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    //  道具不可购买
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    //  开发者错误
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    //  您已经购买的产品！
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    //  您没有购买的产品
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int BILLING_RESPONSE_RESULT_UPLOAD_TOKEN = 9;

    // 参数校验失败
    public static final int PAY_RESULT_PARAMS_ERROR = 201;
    // 创单失败
    public static final int PAY_RESULT_CREATE_ORDER_ERROR = 202;
    public static final int PAY_RESULT_GOOGLE_ERROR = 203;
    public static final int PAY_RESULT_UPLOAD_TOKEN_ERROR = 204;
    public static final int PAY_RESULT_QUERY_ORDER_ERROR = 205;
    public static final int PAY_RESULT_USER_CANCEL = 206;


    /**
     * 通用错误，参数校验错误
     */
    public static final int ERROR_API_PARAMS = -1001;
    public static final int ERROR_LOGIN_STATE = -1002;

    // 商品信息查询失败
    public static final int ERROR_GET_GOODS_INFO = -2008;
    public static final int ERROR_GOODS_VERYFIY = -2009;
    // 创单失败
    public static final int ERROR_CREATE_ORDER = -2011;
    /**
     * Declared after -2011 although its value is -2010; these codes are not in numeric order, so
     * look them up by value.
     */
    public static final int ERROR_ORDER_HAS_CREATE = -2010;
    public static final int ERROR_UPLOAD_TOKEN = -2012;
    // 订单不存在
    public static final int ERROR_ORDER_NOT_EXIST = -2013;
    // 订单查询结果异常
    public static final int ERROR_QUERY_ORDER = -2014;
    // 没有网络
    public static final int ERROR_NETWORK_UNAVILABLE = -104;
    // 用户未登录
    public static final int ERROR_NOT_LOGIN = -101;
    // 账号未绑定
    public static final int ERROR_NOT_BIND = -102;
    // 其它错误
    public static final int ERROR_OTHER = -103;
    // 签名错误
    public static final int ERROR_SIGN_ERROR = -1009;
    public static final int ERROR_VISITOR_NOT_ALLOW_PAY = -2019;

    // 系统错误
    public static final int ERROR_SYSTEM = -5000;

    /**
     * -4001 and -40001 are different codes that differ by one digit, so compare against the
     * constants, not against typed numbers.
     */
    public static final int SHARK_BLOCKING = -4001;
    public static final int SHARK_LOCAL_BLOCKING = -40001;

    /**
     * IAB 对接错误码(-3000 开头)
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -3001;
    public static final int IABHELPER_BAD_RESPONSE = -3002;
    public static final int IABHELPER_VERIFICATION_FAILED = -3003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -3004;
    public static final int IABHELPER_USER_CANCELLED = -3005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -3006;
    public static final int IABHELPER_MISSING_TOKEN = -3007;
    public static final int IABHELPER_UNKNOWN_ERROR = -3008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -3009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -3010;
    /**
     * The IABHELPER codes run from -3001 to -3011 with no gaps.
     */
    public static final int IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = -3011;

    /**
     * 对接错误码(-6000 开头)
     */
    // 谷歌支付服务异常
    public static final int M_QUERY_GOOGLE_SERVICE_ERROR = -6000;
    public static final int M_BIND_GOOGLE_SERVICE_ERROR = -6001;
    // 不支持应用内计费
    public static final int M_IABHELPER_ERROR_BILLING_NOT_SUPPORTED_IN_APP = -6002;
    // 不支持订阅
    public static final int M_IABHELPER_ERROR_BILLING_NOT_SUPPORTED_SUBS = -6003;
    public static final int M_IABHELPER_REMOTE_EXCEPTION = -6004;

    public static final int M_QUERY_WALLET = -6005;
    public static final int M_QUERY_PRODUCT = -6006;
    public static final int M_BUY_COINS = -6007;
    /**
     * The M_ codes run from -6000 to -6008 with no gaps.
     */
    public static final int M_MAX_TIMES_OF_CHECK_ORDER = -6008;

    /**
     * The no-arg constructor leaves code at 0, which equals SUCCESS, so a result built that way
     * reads as success until setCode is called.
     */
    public static final int SUCCESS = 0;
    public int code;

    /**
     * Independent of code and defaults to 0; only setDetailCode changes it, and the two-argument
     * constructor leaves it at 0.
     */
    public int detailCode;

    public String msg;

    public String productId;

    public String orderId;

    /**
     * Starts as an empty HashMap, so getExtraInfo returns non-null until setExtraInfo replaces it.
     * The getter returns the live map, so callers can add entries directly.
     */
    public Map<String, String> extraInfo = new HashMap<>();

    public PayResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public PayResult() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getDetailCode() {
        return detailCode;
    }

    public void setDetailCode(int detailCode) {
        this.detailCode = detailCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    /**
     * Takes a HashMap although the field and getter are typed as Map; the argument replaces the
     * map outright, and null is accepted.
     */
    public void setExtraInfo(HashMap<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }
}

/*
 * Builds the wallet and payment endpoint URLs once from AppUrls.apiHostSlash and offers one static
 * method per endpoint. Each method fills a RequestParams with that endpoint's fields, gives it its
 * own tag string, and passes it to HttpClient.request along with the caller's callback.
 * queryCharge is the exception: it calls HttpClient.requestSync and returns the response string to
 * its caller.
 */
package com.calnonia.socialconnect.wallet;

import app.constants.AppUrls;
import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

public abstract class WalletApi {
    public static final String getWalletUrl;
    public static final String activeWalletUrl;
    public static final String setPassWordUrl;
    public static final String createChargeUrl;
    public static final String queryChargeUrl;
    public static final String getRecordsUrl;
    public static final String sendSmsCodeUrl;
    public static final String authSmsCodeUrl;
    public static final String getConfigurationUrl;

    static {
        // Each URL is the host prefix followed by a fixed path, so AppUrls.apiHostSlash must
        // already hold its value when this class is first initialized.
        getWalletUrl = AppUrls.apiHostSlash+"paywallet/getWallet";
        activeWalletUrl = AppUrls.apiHostSlash+"paywallet/activeWallet";
        setPassWordUrl = AppUrls.apiHostSlash+"paywallet/setPassWord";
        createChargeUrl = AppUrls.apiHostSlash+"payment/createCharge";
        queryChargeUrl = AppUrls.apiHostSlash+"payment/queryCharge";
        getRecordsUrl = AppUrls.apiHostSlash+"paywallet/getRecords";
        sendSmsCodeUrl = AppUrls.apiHostSlash+"paywallet/sendSMSCode";
        authSmsCodeUrl = AppUrls.apiHostSlash+"paywallet/authSMSCode";
        getConfigurationUrl = AppUrls.apiHostSlash+"paywallet/getConfiguration";
    }

    public static void setPassWord(String passWord, String passConfirm, HttpCallback callback) {
        RequestParams params = new RequestParams();
        // Both the password and its confirmation are sent exactly as given.
        params.putString("passWord", passWord);
        params.putString("passConfirm", passConfirm);
        params.setTag("wallet_setPassWord");
        HttpClient.request(setPassWordUrl, params, callback);
    }

    public static void getWallet(HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.setTag("wallet_getWallet");
        HttpClient.request(getWalletUrl, params, callback);
    }

    public static void activeWallet(String passWord, String passConfirm, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.putString("passWord", passWord);
        params.putString("passConfirm", passConfirm);
        // authType is always sent as the fixed string 0.
        params.putString("authType", "0");
        params.setTag("wallet_activeWallet");
        HttpClient.request(activeWalletUrl, params, callback);
    }

    /**
     * 创建充值订单
     */
    public static void createCharge(String channel, int amount, String ip, String params, HttpCallback callback) {
        RequestParams p = new RequestParams();
        p.putString("channel", channel);
        // amount is sent as an int and mark carries the caller's params string unchanged;
        // deviceType is fixed at 1.
        p.putInt("amount", amount);
        p.putString("clientIp", ip);
        p.putString("mark", params);
        p.putInt("deviceType", 1);
        p.setTag("wallet_createCharge");
        HttpClient.request(createChargeUrl, p, callback);
    }

    /**
     * 同步查询订单的状态
     */
    public static String queryCharge(String orderId) {
        RequestParams p = new RequestParams();
        p.putString("orderId", orderId);
        p.setTag("wallet_querySyncCharge");
        // Returns whatever requestSync returns, so the caller gets the result directly and waits
        // for it instead of receiving a callback.
        return HttpClient.requestSync(queryChargeUrl, p);
    }

    /**
     * 获取账户流水记录
     */
    public static void getRecords(int currencyType, int showType, int pageSize, int pageNum, HttpCallback callback) {
        RequestParams params = new RequestParams();
        // All four filter and paging values are sent to the server as given.
        params.putInt("currencyType", currencyType);
        params.putInt("showType", showType);
        params.putInt("pageSize", pageSize);
        params.putInt("pageNum", pageNum);
        params.setTag("wallet_getrecords");
        HttpClient.request(getRecordsUrl, params, callback);
    }

    public static void sendSmsCode(HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.setTag("wallet_sendSMSCode");
        // No parameters are sent besides the tag.
        HttpClient.request(sendSmsCodeUrl, params, callback);
    }

    public static void authSmsCode(String code, HttpCallback callback) {
        RequestParams params = new RequestParams();
        // The code is sent as a single string field.
        params.putString("code", code);
        params.setTag("wallet_authSMSCode");
        HttpClient.request(authSmsCodeUrl, params, callback);
    }

    public static void getConfiguration(HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.setTag("wallet_getConfiguration");
        HttpClient.request(getConfigurationUrl, params, callback);
    }
}

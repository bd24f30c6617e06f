/*
 * Serializable snapshot of a user's wallet: account, identity check, balances, Alipay and WeChat
 * ids, status, and running totals for charges, spending, income and withdrawals. The JSON
 * constructor copies each field from the key of the same name, except msg, which only setMsg
 * fills. The rest of the class is plain getters and setters. The WALLET_STATUS constants give the
 * meanings of the status field.
 */
package com.calnonia.socialconnect.wallet.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 个人钱包
 */
public class WalletModel implements Serializable {
    /**
     * Keeping this number fixed lets previously serialized instances be read back; changing it
     * makes Java serialization reject them with InvalidClassException.
     */
    private static final long serialVersionUID = 7945221228523330929L;
    /**
     * 未开户
     */
    public final static int WALLET_STATUS_NOT_ACTIVE = 0;
    /**
     * 已开户
     */
    public final static int WALLET_STATUS_ACTIVATED = 1;
    /**
     * 已冻结
     */
    public final static int WALLET_STATUS_FREEZE = 2;
    /**
     * 没有钱包
     */
    public final static int WALLET_STATUS_NO_WALLET = -1;

    /**
     * The account the wallet belongs to; it is read with optLong, so ids beyond the int range are
     * kept whole.
     */
    private long accountId;
    /**
     * 手机号码
     */
    private String mobile;
    /**
     * 身份认证状态
     */
    private int realityStatus;
    /**
     * 身份认证内容
     */
    private String realityInfo;
    /**
     * 余额
     */
    private int balance;
    /**
     * 提现余额
     */
    private int cash;
    /**
     * 支付方式
     */
    private int authType;
    /**
     * 支付密码
     */
    private String passWord;
    /**
     * 钱包状态
     */
    private int status;
    /**
     * 支付宝账号
     */
    private String alipayId;
    /**
     * 微信账号
     */
    private String wechatId;
    /**
     * 总充值次数
     */
    private int chargeNum;
    /**
     * 总充值粮票
     */
    private int chargeAmount;
    /**
     * 总消费次数
     */
    private int consumeNum;
    /**
     * 总消费金额
     */
    private int consumeAmount;
    /**
     * 总收益次数
     */
    private int incomeNum;
    /**
     * 总收益粮票
     */
    private int incomeAmount;
    /**
     * 提现次数
     */
    private int transferNum;
    /**
     * 提现总金额
     */
    private int transferAmount;

    /**
     * 当日充值次数
     */
    private int chargeDayNum;

    /**
     * 最后充值日期
     */
    private String lastChargeDate;

    /**
     * 本周提现总额
     */
    private int transferWeekValue;
    /**
     * 当日提现次数
     */
    private int transferDayNum;
    /**
     * 最后提现日期
     */
    private String lastTransferDate;
    /**
     * 提现周数
     */
    private String currWeekNum;
    /**
     * 开户时间
     */
    private String createTime;
    /**
     * 更新时间
     */
    private String updateTime;
    /** 错误信息 */
    private String msg;


    /**
     * Leaves every number at 0 and every string null, so status reads as WALLET_STATUS_NOT_ACTIVE
     * until set.
     */
    public WalletModel() {
    }

    /**
     * Missing keys never throw: optInt and optLong give 0 and optString gives an empty string. A
     * wallet parsed from {} therefore has empty strings where the no-argument constructor leaves
     * nulls.
     */
    public WalletModel(JSONObject jsonObject) {
        accountId = jsonObject.optLong("accountId");
        mobile = jsonObject.optString("mobile");
        realityStatus = jsonObject.optInt("realityStatus");
        realityInfo = jsonObject.optString("realityInfo");
        // Numeric values are coerced: "12" and 12.7 both become 12, and non-numeric text becomes
        // 0.
        balance = jsonObject.optInt("balance");
        cash = jsonObject.optInt("cash");
        authType = jsonObject.optInt("authType");
        passWord = jsonObject.optString("passWord");
        // A missing or non-numeric status becomes 0, which is WALLET_STATUS_NOT_ACTIVE, not
        // WALLET_STATUS_NO_WALLET.
        status = jsonObject.optInt("status");
        alipayId = jsonObject.optString("alipayId");
        wechatId = jsonObject.optString("wechatId");
        chargeNum = jsonObject.optInt("chargeNum");
        chargeAmount = jsonObject.optInt("chargeAmount");
        consumeNum = jsonObject.optInt("consumeNum");
        consumeAmount = jsonObject.optInt("consumeAmount");
        incomeNum = jsonObject.optInt("incomeNum");
        incomeAmount = jsonObject.optInt("incomeAmount");
        transferNum = jsonObject.optInt("transferNum");
        transferAmount = jsonObject.optInt("transferAmount");
        chargeDayNum = jsonObject.optInt("chargeDayNum");
        // Dates and the week number are kept as the raw text from the JSON; nothing here parses or
        // checks them.
        lastChargeDate = jsonObject.optString("lastChargeDate");
        transferWeekValue = jsonObject.optInt("transferWeekValue");
        transferDayNum = jsonObject.optInt("transferDayNum");
        lastTransferDate = jsonObject.optString("lastTransferDate");
        currWeekNum = jsonObject.optString("currWeekNum");
        createTime = jsonObject.optString("createTime");
        // msg is not read here, so getMsg on a parsed model returns null until setMsg is called.
        updateTime = jsonObject.optString("updateTime");
    }

    public long getAccountId() {
        return accountId;
    }

    public String getAlipayId() {
        return alipayId;
    }

    public int getAuthType() {
        return authType;
    }

    /**
     * balance is returned as parsed, with no conversion by any rate from WalletServerConfig.
     */
    public int getBalance() {
        return balance;
    }

    /**
     * cash is an int held apart from balance; neither is derived from the other here.
     */
    public int getCash() {
        return cash;
    }

    public int getChargeAmount() {
        return chargeAmount;
    }

    public int getChargeDayNum() {
        return chargeDayNum;
    }

    public int getChargeNum() {
        return chargeNum;
    }

    public int getConsumeAmount() {
        return consumeAmount;
    }

    public int getConsumeNum() {
        return consumeNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrWeekNum() {
        return currWeekNum;
    }

    public int getIncomeAmount() {
        return incomeAmount;
    }

    public int getIncomeNum() {
        return incomeNum;
    }

    public String getLastChargeDate() {
        return lastChargeDate;
    }

    public String getLastTransferDate() {
        return lastTransferDate;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Returns null unless setMsg has been called, since neither constructor sets msg.
     */
    public String getMsg() {
        return msg;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getRealityInfo() {
        return realityInfo;
    }

    public int getRealityStatus() {
        return realityStatus;
    }

    /**
     * Returns the raw status; its meaning comes from the WALLET_STATUS constants, and values
     * outside them pass through unchanged.
     */
    public int getStatus() {
        return status;
    }

    public int getTransferAmount() {
        return transferAmount;
    }

    public int getTransferDayNum() {
        return transferDayNum;
    }

    public int getTransferNum() {
        return transferNum;
    }

    public int getTransferWeekValue() {
        return transferWeekValue;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public void setChargeAmount(int chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setChargeDayNum(int chargeDayNum) {
        this.chargeDayNum = chargeDayNum;
    }

    public void setChargeNum(int chargeNum) {
        this.chargeNum = chargeNum;
    }

    public void setConsumeAmount(int consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    public void setConsumeNum(int consumeNum) {
        this.consumeNum = consumeNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrWeekNum(String currWeekNum) {
        this.currWeekNum = currWeekNum;
    }

    public void setIncomeAmount(int incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public void setIncomeNum(int incomeNum) {
        this.incomeNum = incomeNum;
    }

    public void setLastChargeDate(String lastChargeDate) {
        this.lastChargeDate = lastChargeDate;
    }

    public void setLastTransferDate(String lastTransferDate) {
        this.lastTransferDate = lastTransferDate;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setRealityInfo(String realityInfo) {
        this.realityInfo = realityInfo;
    }

    public void setRealityStatus(int realityStatus) {
        this.realityStatus = realityStatus;
    }

    /**
     * Accepts any int; nothing here ties it to the WALLET_STATUS constants.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setTransferAmount(int transferAmount) {
        this.transferAmount = transferAmount;
    }

    public void setTransferDayNum(int transferDayNum) {
        this.transferDayNum = transferDayNum;
    }

    public void setTransferNum(int transferNum) {
        this.transferNum = transferNum;
    }

    public void setTransferWeekValue(int transferWeekValue) {
        this.transferWeekValue = transferWeekValue;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }
}

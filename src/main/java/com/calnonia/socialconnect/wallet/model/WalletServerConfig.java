/*
 * Charge and withdrawal settings parsed from a server JSON object: conversion ratios, per-day and
 * per-week limits, minimum and maximum values, display names and the list of charge gears. The
 * JSON constructor reads the plain numbers and names first. It then collects the gear values,
 * sorts them and builds chargeAmount from them using balanceToPeny, so that key has to be read
 * before the gears are processed. Setters change single fields and do not rebuild the derived
 * lists.
 */
package com.calnonia.socialconnect.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 粮票充值、提现配置
 */
public class WalletServerConfig implements Serializable {
    /**粮票与分的换算比例*/
    private int balanceToPeny;
    /**提现金额与分的换算比例*/
    private int cashToPeny;
    /**充值比例*/
    private int androidChargeRate;
    /**提现比例*/
    private int androidTransferRate;
    /**充值次数(单日)*/
    private int chargeDayNum;
    /**充值粮票最小值*/
    private int chargeMinValue;
    /**充值粮票最大值*/
    private int chargeMaxValue;
    /**提现次数(单日)*/
    private int transferDayNum;
    /**提现最小值*/
    private int transferMinValue;
    /**提现最大值*/
    private int transferMaxValue;
    /**提现限制(一周)*/
    private int transferWeekValue;

    /**粮票名称*/
    private String balanceName;
    /**提现名称*/
    private String cashName;
    /**充值档*/
    private List<Integer> androidChargeGears;
    /**充值档 组装*/
    private List<String> chargeAmount;

    /**
     * A fixed ratio of 100; the constructor divides by the parsed balanceToPeny field, not by this
     * constant.
     */
    public final static int BALANCETOPENYRATE=100;

    /**
     * Joins the two numbers in each chargeAmount entry.
     */
    public static final String SEPARATOR = "-";

    public WalletServerConfig(){

    }

    public WalletServerConfig(JSONObject jsonObject){
        balanceToPeny=jsonObject.optInt("balanceToPeny");
        cashToPeny=jsonObject.optInt("cashToPeny");
        androidChargeRate=jsonObject.optInt("androidChargeRate");
        androidTransferRate=jsonObject.optInt("androidTransferRate");
        chargeDayNum=jsonObject.optInt("chargeDayNum");
        chargeMinValue=jsonObject.optInt("chargeMinValue");
        chargeMaxValue=jsonObject.optInt("chargeMaxValue");
        transferDayNum=jsonObject.optInt("transferDayNum");
        transferMinValue=jsonObject.optInt("transferMinValue");
        transferMinValue=jsonObject.optInt("transferMinValue");
        transferMaxValue=jsonObject.optInt("transferMaxValue");
        transferWeekValue=jsonObject.optInt("transferWeekValue");
        balanceName=jsonObject.optString("balanceName");
        cashName=jsonObject.optString("cashName");
        // androidChargeGears must be present as a JSON object: optJSONObject returns null when it
        // is missing or not an object, and the keys() call then throws NullPointerException.
        JSONObject mJSONObject=jsonObject.optJSONObject("androidChargeGears");
        Iterator<String> keys=mJSONObject.keys();
        int value;
        androidChargeGears=new ArrayList<Integer>();
        while (keys.hasNext()){
            // Only the values are kept and the keys are dropped; a value that is not numeric
            // becomes 0.
            value=mJSONObject.optInt(keys.next());
            androidChargeGears.add(value);
        }
        // Sorting ascending makes the order independent of JSON key order: {"b":3000,"a":600}
        // gives [600, 3000]. Duplicate values are kept.
        Collections.sort(androidChargeGears);
        chargeAmount=new ArrayList<String>();
        for(Integer gear:androidChargeGears){
            // Integer division builds the entries, so a gear of 650 with balanceToPeny 100 gives
            // "6-6". A balanceToPeny of 0, as when the key is missing, throws ArithmeticException
            // at the first gear.
            chargeAmount.add(gear/balanceToPeny+SEPARATOR+gear/balanceToPeny);
        }
    }


    /**
     * Returns the stored list itself, so changes the caller makes to it change this config.
     */
    public List<Integer> getAndroidChargeGears() {
        return androidChargeGears;
    }

    public int getAndroidChargeRate() {
        return androidChargeRate;
    }

    public int getAndroidTransferRate() {
        return androidTransferRate;
    }

    public String getBalanceName() {
        return balanceName;
    }

    public int getBalanceToPeny() {
        return balanceToPeny;
    }

    public String getCashName() {
        return cashName;
    }

    public int getCashToPeny() {
        return cashToPeny;
    }

    public List<String> getChargeAmount() {
        return chargeAmount;
    }

    public int getChargeDayNum() {
        return chargeDayNum;
    }

    public int getChargeMaxValue() {
        return chargeMaxValue;
    }

    public int getChargeMinValue() {
        return chargeMinValue;
    }

    public int getTransferDayNum() {
        return transferDayNum;
    }

    public int getTransferMaxValue() {
        return transferMaxValue;
    }

    public int getTransferMinValue() {
        return transferMinValue;
    }

    public int getTransferWeekValue() {
        return transferWeekValue;
    }

    /**
     * Replaces the gears without rebuilding chargeAmount, which keeps the entries the constructor
     * built.
     */
    public void setAndroidChargeGears(List<Integer> androidChargeGears) {
        this.androidChargeGears = androidChargeGears;
    }

    public void setAndroidChargeRate(int androidChargeRate) {
        this.androidChargeRate = androidChargeRate;
    }

    public void setAndroidTransferRate(int androidTransferRate) {
        this.androidTransferRate = androidTransferRate;
    }

    public void setBalanceName(String balanceName) {
        this.balanceName = balanceName;
    }

    /**
     * Changing the ratio afterwards does not recompute chargeAmount.
     */
    public void setBalanceToPeny(int balanceToPeny) {
        this.balanceToPeny = balanceToPeny;
    }

    public void setCashName(String cashName) {
        this.cashName = cashName;
    }

    public void setCashToPeny(int cashToPeny) {
        this.cashToPeny = cashToPeny;
    }

    public void setChargeAmount(List<String> chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setChargeDayNum(int chargeDayNum) {
        this.chargeDayNum = chargeDayNum;
    }

    public void setChargeMaxValue(int chargeMaxValue) {
        this.chargeMaxValue = chargeMaxValue;
    }

    public void setChargeMinValue(int chargeMinValue) {
        this.chargeMinValue = chargeMinValue;
    }

    public void setTransferDayNum(int transferDayNum) {
        this.transferDayNum = transferDayNum;
    }

    public void setTransferMaxValue(int transferMaxValue) {
        this.transferMaxValue = transferMaxValue;
    }

    public void setTransferMinValue(int transferMinValue) {
        this.transferMinValue = transferMinValue;
    }

    public void setTransferWeekValue(int transferWeekValue) {
        this.transferWeekValue = transferWeekValue;
    }

}

/*
 * Holds one set of balance, income and status figures. They are filled either from a JSON object
 * or field by field through the setters. The class is Serializable so it can be passed as a whole.
 */
package com.calnonia.socialconnect.equity;

import java.io.Serializable;

import org.json.JSONObject;

public class EquityModel implements Serializable{
	private static final long serialVersionUID = 7945221228523330929L;
	private String status;
	private String binds;
	private double balance;
	private double income;
	private double todayIncome;
	private double totalIncome;
	/**
	 * optDouble returns NaN and optString an empty string for a missing or mismatched key, so a
	 * partial object still builds; a null result throws.
	 */
	public EquityModel(JSONObject result){
		balance = result.optDouble("balance");
		income = result.optDouble("income");
		status = result.optString("status");
		binds = result.optString("binds");
		todayIncome = result.optDouble("todayIncome");
		totalIncome = result.optDouble("totalIncome");
	}
	public double getBalance() {
		return balance;
	}
	public String getBinds() {
		return binds;
	}
	public double getIncome() {
		return income;
	}
	public String getStatus() {
		return status;
	}
	public double getTodayIncome() {
		return todayIncome;
	}
	public double getTotalIncome() {
		return totalIncome;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	public void setBinds(String binds) {
		this.binds = binds;
	}
	public void setIncome(double income) {
		this.income = income;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTodayIncome(double todayIncome) {
		this.todayIncome = todayIncome;
	}
	public void setTotalIncome(double totalIncome) {
		this.totalIncome = totalIncome;
	}
	/**
	 * Leaves the strings null and the doubles at 0.0 until the setters run.
	 */
	public EquityModel() {
	}
}

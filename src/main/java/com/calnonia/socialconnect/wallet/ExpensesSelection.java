/*
 * Holds one priced option: an id, a span in months, a base price, a discount factor, a separately
 * stored total and a selection flag. It is Serializable, so instances can travel as
 * Java-serialized objects. getAllExpensesBymonth computes a total from the stored fields and does
 * not depend on the allExpenses value set through setAllExpenses.
 */
package com.calnonia.socialconnect.wallet;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpensesSelection implements Serializable {

    /**
     * Fixed so Java serialization does not derive the ID from the class structure.
     */
    private static final long serialVersionUID = -5365535376269577831L;

    private long       id;// 类型id
    private int        monthNum;// 月数：1 一个月, 3 一季, 6 半年, 12 一年
    private double     expenses;//原价
    private double     allExpenses;// 折后价总额
    private double     discount; // 折扣
    private boolean    isSelect = false;

    public ExpensesSelection() {
    }

    /**
     * Leaves allExpenses at 0.0 and isSelect false until their setters are called.
     */
    public ExpensesSelection(long id, double expenses, double discount, int monthNum) {
        this.expenses = expenses;
        this.discount = discount;
        this.id = id;
        this.monthNum = monthNum;
    }

    public double getAllExpenses() {
        return allExpenses;
    }

    /**
     * Multiplies base price, discount and month count, e.g. 10.0 × 0.8 × 3 = 24.0, give or take
     * double rounding; a discount of 1.0 leaves the price unreduced.
     */
    public double getAllExpensesBymonth() {
        return expenses * discount * monthNum;
    }

    public double getDiscount() {
        return discount;
    }

    public double getExpenses() {
        return expenses;
    }

    public long getId() {
        return id;
    }

    public int getMonthNum() {
        return monthNum;
    }

    /**
     * Month counts 1, 3, 6 and 12 map to single period labels; any other count, such as 2, yields
     * the number followed by "月", so "2月".
     */
    public String getmonthNumDesc() {
        switch (monthNum) {
            case 1:
                return "月";
            case 3:
                return "季";
            case 6:
                return "半年";
            case 12:
                return "年";
            default:
                return monthNum + "月";
        }
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAllExpenses(double allExpenses) {
        this.allExpenses = allExpenses;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setExpenses(double expenses) {
        this.expenses = expenses;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMonthNum(int monthNum) {
        this.monthNum = monthNum;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public ExpensesSelection(JSONObject obj) throws JSONException {
        new ExpensesSelection(obj, 0);
    }

    public ExpensesSelection(JSONObject obj, int i) throws JSONException {

    }
}

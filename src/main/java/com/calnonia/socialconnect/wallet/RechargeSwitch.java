/*
 * Holds one recharge option: an id, an amount in RMB, the matching amount of rice and a selection
 * flag. It can be serialized.
 */
package com.calnonia.socialconnect.wallet;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeSwitch implements Serializable {

    private static final long serialVersionUID = -3668844337354225041L;
    private long id;
    /**
     * 人民币
     */
    private double rmbNum;
    /**
     * 大米
     */
    private double riceNum;
    /**
     * 是否选中
     */
    private boolean isSelect = false;

    /**
     * Leaves both amounts at 0 and isSelect false until the setters are called.
     */
    public RechargeSwitch() {
    }

    public RechargeSwitch(long id, double rmbNum, double riceNum) {
        // Sets all three values directly, with no rate applied.
        this.id = id;
        this.rmbNum = rmbNum;
        this.riceNum = riceNum;
    }

    public RechargeSwitch(long id, double rmbNum) {
        this.id = id;
        this.rmbNum = rmbNum;
        // Derives the rice amount at a fixed rate of seven per RMB; for example, rmbNum 10 gives
        // riceNum 70.
        riceNum = rmbNum * 7;
    }

    public RechargeSwitch(JSONObject json) throws JSONException {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getRiceNum() {
        return riceNum;
    }

    public void setRiceNum(double riceNum) {
        this.riceNum = riceNum;
    }

    public double getRmbNum() {
        return rmbNum;
    }

    public void setRmbNum(double rmbNum) {
        this.rmbNum = rmbNum;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

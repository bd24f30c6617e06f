/*
 * Serializable data holder for one reward activity, with an id, a name, a reward amount and a
 * finished flag, exposed through plain getters and setters. RewardsAdapter reads the name and
 * amount to fill its rows.
 */
package com.calnonia.socialconnect.equity;

import java.io.Serializable;

/**
 * 奖励活动
 */
public class RewardsModules implements Serializable {
    private static final long serialVersionUID = -657282408464904370L;
    private long id;//编号
    private String name;//名称
    /**
     * This is a double, so whole amounts carry a ".0" when joined into text, as RewardsAdapter
     * does.
     */
    private double rewardsNum;//奖励数
    private boolean isFinish;//是否完成

    public RewardsModules() {
    }

    /**
     * Sets all four fields at once. The no-argument constructor leaves them at 0, null, 0.0 and
     * false.
     */
    public RewardsModules(long id, String name, double rewardsNum,boolean isFinish) {
        this.id = id;
        this.name = name;
        this.rewardsNum = rewardsNum;
        this.isFinish=isFinish;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRewardsNum() {
        return rewardsNum;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRewardsNum(double rewardsNum) {
        this.rewardsNum = rewardsNum;
    }
}

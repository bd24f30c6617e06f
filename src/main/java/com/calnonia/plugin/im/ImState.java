/*
 * Holds one eagerly created, process-wide object with an enabled flag, a remark string and an
 * integer status. Plain getters and setters read and write these values, and the private
 * constructor keeps getInstance returning that same object.
 */
package com.calnonia.plugin.im;

public class ImState {
    private static ImState instance = new ImState();
    private boolean enabled = false;
    private String remark = "";
    private int status = 1;

    private ImState() {
    }

    public static ImState getInstance() {
        return instance;
    }

    /**
     * Restores the field initializer values false, empty and 1, so a reset object matches a fresh
     * one.
     */
    public void reset() {
        this.enabled = false;
        this.remark = "";
        this.status = 1;
    }

    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}

/*
 * Holds fixed Chinese option labels and four two-entry boolean tables, and maps 1-based option
 * codes to their entries. Each lookup subtracts one. When the index falls outside the array, it
 * catches the exception and returns the first entry. The boolToIndex methods turn true into 1 and
 * false into 2, and the boolean lookups map those codes back, since every boolean table is {true,
 * false}.
 */
package com.calnonia.plugin.im;

public abstract class GroupOptions {
    // 多选项
    public static final String[] recvMessageOptions = {"全部接收", "只提醒@我的消息", "免打扰"};
    public static final String[] friendVerifyOptions = {"允许", "拒绝", "自动加好友"};
    public static final String[] groupJoinOptions = {"任何人可以加入", "需要身份验证", "不允许加群"};
    // 开关状态
    public static final boolean[] boolFlagsA = {true, false};
    public static final boolean[] boolFlagsB = {true, false};
    public static final boolean[] boolFlagsC = {true, false};
    public static final boolean[] boolFlagsD = {true, false};
    // 分类选项
    public static final String[] groupTypes = {"公共群", "私有群", "讨论组", "联谊群", "召唤"};
    public static final String[] friendAddModes = {"允许互加好友", "禁止互加好友", "通过群主确认"};
    public static final String[] auditModes = {"群主审核", "自动批准"};

    // 下标从1开始，越界时取第一项
    public static boolean isRecvOptionOn(int flagsARaw) {
        try {
            // Example: 2 gives index 1, which is false. 0 or 3 throws
            // ArrayIndexOutOfBoundsException and falls back to true.
            return boolFlagsA[flagsARaw - 1];
        } catch (Exception e) {
            return boolFlagsA[0];
        }
    }

    // true = 1，false = 2
    public static int boolToIndexB(boolean on) {
        return on ? 1 : 2;
    }

    public static String getGroupJoinOption(int flagsH) {
        try {
            return groupJoinOptions[flagsH - 1];
        } catch (Exception e) {
            return groupJoinOptions[0];
        }
    }

    public static boolean isBoolFlagBOn(int flagsCRaw) {
        try {
            return boolFlagsB[flagsCRaw - 1];
        } catch (Exception e) {
            return boolFlagsB[0];
        }
    }

    public static int boolToIndexE(boolean on) {
        return on ? 1 : 2;
    }

    // 审核模式
    public static String getAuditMode(int index) {
        try {
            // Example: 2 gives the second mode. 3 is outside the two-entry array, so it yields the
            // first mode.
            return auditModes[index - 1];
        } catch (Exception e) {
            return auditModes[0];
        }
    }

    public static boolean isBoolFlagDOn(int flagsARaw) {
        try {
            return boolFlagsD[flagsARaw - 1];
        } catch (Exception e) {
            return boolFlagsD[0];
        }
    }

    public static int boolToIndexH(boolean on) {
        return on ? 1 : 2;
    }

}

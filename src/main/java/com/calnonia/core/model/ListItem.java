package com.calnonia.core.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 列表里按类型显示的一项；聊天消息的文件类型常量也放在这里
 */
public interface ListItem extends MultiItemEntity {

    /**
     * 聊天列表有对应显示样式的消息文件类型（0 文字 1 图片 2 动图 3 语音 4/5 视频 6 小名片 8 位置
     * 13 打招呼 15 聊天记录 17 系统消息 20/21 名片 …），不在其中的类型按未知消息显示
     */
    int[] KNOWN_FILE_TYPES = {0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 13, 15, 17, 20, 21, 23, 24, 25, 26, 27, 28,
            29, 30, 33, 34, 35, 37, 102, 103, 104, 105, 106};

    /** 自己两分钟内发出、可以撤回的消息文件类型：文字、图片、动图、语音、视频、名片、位置 */
    int[] RECALLABLE_TYPES = {0, 1, 2, 3, 4, 5, 6, 8, 20, 21};
}

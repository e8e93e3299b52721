package com.huawei.utcore.common.log;

/**
 * 触发生成的用户操作
 *
 **/
public enum UserActionType {
    /**
     * A click on the gutter icon or the quick fix of a function.
     */
    LEFT_CLICK,

    /**
     * The context menu action on a file or folder.
     */
    RIGHT_CLICK
}

/*
 * Shared constants; TimeUtil treats DAY_MILLISECONDS (24 × 60 × 60 × 1000) as the length of one
 * day.
 */
package com.lanterel.baseui.util;

public class Constants {
    public static final String AVATARFILENAME = "avatar.png";
    public static final long DAY_MILLISECONDS = 86400000;
    public static final String SEG = "::";
    public static final int FRIEND_VALID_ORDER = 3;
    public static String rankRandomTag = "rankRandomTag";
}

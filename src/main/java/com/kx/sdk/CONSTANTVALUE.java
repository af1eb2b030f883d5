/*
 * Static fields hold flags, the gold-to-yuan rate, today's red-packet count and the item settings,
 * all shared across the whole process. Only the count and the gold balance are persisted. All
 * reads and writes go through one preferences file, so every helper below throws
 * NullPointerException if it is called before initValue.
 */
package com.kx.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

/**
 * The SDK's shared state. Counters and the gold balance persist in the preferences opened by
 * initValue, which must run first (SDK.onCreate calls it).
 */
public class CONSTANTVALUE {
    // 测试模式：跳过广告
    public static boolean isTest = false;
    public static boolean isPlayingAd = false;
    // 多少金币兑换1元
    public static int GOLD_TO_MONEY = 10000;
    // 今天打开的红包数，-1 表示今天的奖励已领取
    public static int open_hb_count = 0;

    // 世界捡手机的游戏道具，由 SDK.setCustomItem 设置
    public static String GAMEITEM1_NAME = "";
    public static String GAMEITEM1_PATH = "";
    public static int GAMEITEM1_NUM = 0;
    public static String GAMEITEM2_NAME = "";
    public static String GAMEITEM2_PATH = "";
    public static int GAMEITEM2_NUM = 0;

    private static final String GOLD_COIN = "gold_coin";
    private static final Random RANDOM = new Random();
    private static SharedPreferences preferences;

    public static void initValue(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("kx_sdk_value", Context.MODE_PRIVATE);
        // The count is loaded only here. Screens that change it, such as HonBaoActivity, write it
        // back themselves.
        open_hb_count = getInt("open_hb_count", 0);
    }

    public static int getGoldCoin() {
        return getInt(GOLD_COIN, 0);
    }

    public static void addGoldCoin(int gold) {
        // Reads the balance, adds the gold and writes the sum back; a negative gold lowers the
        // balance.
        putInt(GOLD_COIN, getGoldCoin() + gold);
    }

    // Yuan as a plain JSON number, down to the fen: 15000 gold gives "1.5", 0 gives "0".
    public static String goldToMoney(int gold) {
        // Dividing to two places with DOWN truncates the result. 12345 gold is 1.2345 and becomes
        // 1.23. 99 gold is 0.0099, which truncates to 0.
        return BigDecimal.valueOf(gold).divide(BigDecimal.valueOf(GOLD_TO_MONEY), 2, RoundingMode.DOWN)
                .stripTrailingZeros().toPlainString();
    }

    // 随机金币奖励：100 到 999
    public static int randomGoldCoin() {
        return random(100, 1000);
    }

    // min <= n < max
    public static int random(int min, int max) {
        // max must be greater than min, because nextInt throws on a bound of zero or less.
        return min + RANDOM.nextInt(max - min);
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}

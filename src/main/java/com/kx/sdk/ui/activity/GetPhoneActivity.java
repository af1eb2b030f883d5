/*
 * Runs a daily reward screen where the user builds up PHONE and HONGBAO counts through a seven-day
 * sign-in, rewarded video views and a spinning lucky wheel. initView loads the saved counters from
 * CONSTANTVALUE and resets the daily ones when the stored date is not today. It then builds the
 * day tiles and the eight wheel slots from parallel static tables. onClick handles every button:
 * sign-in and extra spins are granted inside SDK reward-video callbacks, while a spin starts a
 * worker thread that picks a weighted slot and drives a Handler to animate the highlight. The
 * Handler then calls addLuckyItem, which stores the new count and has showResult show the prize;
 * showTips shows a short message for one second.
 */
package com.kx.sdk.ui.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.kx.androidsdk.SdkNotificationListener;
import com.kx.sdk.CONSTANTVALUE;
import com.kx.sdk.R;
import com.kx.sdk.SDK;
import com.kx.sdk.ui.StatusBarUtil;

import java.io.FileInputStream;
import java.io.InputStream;

public class GetPhoneActivity extends BaseCommonActivity {

    /**
     * Prize types used by the wheel tables, showResult and the SDK.onGetNewItem report; GAMEITEM1
     * and GAMEITEM2 can take their image, name and amount from CONSTANTVALUE settings.
     */
    public enum ITEM_TYPE {
        PHONE, HONGBAO, GAMEITEM1, GAMEITEM2, GAMEITEM3
    }

    private ImageView iv_get_phone_info;

    private Button bt_get_phone_sign;

    private ImageView bt_get_phone_get1;

    private Button bt_get_phone_get;

    private TextView tx_get_phone_progress;

    private View fl_get_phone_lucky_bt;

    private TextView tv_get_phone_lucky_tx;

    private ProgressBar pb_get_phone_pb2;

    private ProgressBar pb_get_phone_pb1;

    private TextView pb_get_phone_pb_txt;

    /**
     * The seven sign-in day tiles, filled in initView and greyed as days are signed.
     */
    private View[] iv_get_phone_days;

    /**
     * The eight wheel slots; slot i matches LUCKY_ITEMS[i], LUCKY_ITEM_COUNT[i] and
     * LUCKY_CHANCE[i].
     */
    private View[] iv_get_phone_lucky_items;

    private TextView tv_get_phone_tv1;

    private Button bt_get_phone_bt1;

    private TextView tv_get_phone_tv2;

    private Button bt_get_phone_bt2;

    private View get_phone_result;

    private ImageView get_phone_result_img;

    private TextView get_phone_result_txt;

    private Button bt_get_phone_bt4;

    private Button bt_get_phone_bt3;

    private View bt_get_phone_tips_info;

    private TextView bt_get_phone_tips_txt;

    /**
     * Maximum of the PHONE progress bar and the denominator in its "n/100" label.
     */
    private static final int PHONEMAXCOUNT = 100;

    private static final int HONGBAOMAXCOUNT = 100;

    /**
     * Remaining spins, saved under "lk_count"; every change must be written back, because initView
     * reloads it from storage.
     */
    private int lk_count = 0;

    /**
     * True while the spin thread runs; onClick ignores every click until the Handler receives the
     * final message.
     */
    private boolean isSpinning = false;

    /**
     * Current PHONE total, saved under "PHONE_COUNT" and shown on the first progress bar.
     */
    protected int phoneCount;

    protected int hongbaoCount;

    /**
     * Rewarded videos watched today, capped at TV_COUNT_MAX; each one grants one spin, and the
     * count is reset on a new day.
     */
    private int tv_count = 0;

    /**
     * Number of completed groups of five opened envelopes that have already been turned into spins
     * today, so initView does not grant the same group twice.
     */
    private int get_hb_count = 0;

    private static final int TV_COUNT_MAX = 3;

    private static final int HB_COUNT_MAX = 6;

    /**
     * PHONE amount awarded for each sign-in day, indexed by the saved "sign_date"; only indices 0
     * to 6 are read, because the tile loop stops at 6 and sign-in requires sign_date below 7.
     */
    private static final int[] SIGN_COUNT = {5, 5, 5, 10, 10, 15, 20, 0, 0, 0};

    /**
     * Prize type of each wheel slot, in slot order.
     */
    private static final ITEM_TYPE[] LUCKY_ITEMS = {ITEM_TYPE.HONGBAO,
            ITEM_TYPE.PHONE, ITEM_TYPE.PHONE, ITEM_TYPE.GAMEITEM2,
            ITEM_TYPE.HONGBAO, ITEM_TYPE.HONGBAO, ITEM_TYPE.PHONE,
            ITEM_TYPE.GAMEITEM1};

    /**
     * Amount of each wheel slot. The array is static and mutable, so GAMEITEM overrides written by
     * initView stay in place for as long as the process runs.
     */
    private static final int[] LUCKY_ITEM_COUNT = {1, 5, 1, 5, 5, 2, 2,
            5};

    /**
     * Relative slot weights, summing to 100; before the skip rules in spinTask apply, slot 1 gets
     * 1 share and slot 0 gets 20.
     */
    private static final int[] LUCKY_CHANCE = {20, 1, 20, 20, 1, 9, 9, 20};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up all of its views.
        setContentView(R.layout.activity_get_phone);
        StatusBarUtil.setTransparent(this, false);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // Defaults to one spin on first run.
        lk_count = CONSTANTVALUE.getInt("lk_count", 1);
        String today = String.valueOf(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()));
        // Runs on the first open of a new day: it restores at least one spin and zeroes the daily
        // video and envelope counters, both the stored copies and the static open_hb_count.
        if (!CONSTANTVALUE.getString("get_phone_last_date", "").equals(today)) {
            // Tops up to one spin but never lowers a larger saved balance.
            if (lk_count < 1) {
                CONSTANTVALUE.putInt("lk_count", 1);
                lk_count = 1;
            }
            CONSTANTVALUE.putInt("tv_count", 0);
            CONSTANTVALUE.putInt("open_hb_count", 0);
            CONSTANTVALUE.putInt("get_hb_count", 0);
            CONSTANTVALUE.open_hb_count = 0;
            CONSTANTVALUE.putString("get_phone_last_date", today);
        }

        // These are read after the reset so the daily counters pick up the zeros just written.
        phoneCount = CONSTANTVALUE.getInt("PHONE_COUNT", 0);
        hongbaoCount = CONSTANTVALUE.getInt("HONGBAO_COUNT", 0);
        get_hb_count = CONSTANTVALUE.getInt("get_hb_count", 0);
        tv_count = CONSTANTVALUE.getInt("tv_count", 0);

        iv_get_phone_info = findViewById(R.id.iv_get_phone_info);
        iv_get_phone_info.setOnClickListener(this);
        bt_get_phone_sign = findViewById(R.id.bt_get_phone_sign);
        bt_get_phone_sign.setOnClickListener(this);
        bt_get_phone_bt3 = findViewById(R.id.bt_get_phone_bt3);
        bt_get_phone_bt3.setOnClickListener(this);

        // Disabled when today is already signed; the sign handler in onClick checks the date again
        // anyway.
        if (today.equals(CONSTANTVALUE.getString("get_phone_sign_date", ""))) {
            bt_get_phone_sign.setEnabled(false);
        }

        bt_get_phone_get1 = findViewById(R.id.bt_get_phone_get1);
        bt_get_phone_get1.setOnClickListener(this);
        bt_get_phone_get = findViewById(R.id.bt_get_phone_get);
        bt_get_phone_get.setOnClickListener(this);
        tx_get_phone_progress = findViewById(R.id.tx_get_phone_progress);
        pb_get_phone_pb1 = findViewById(R.id.pb_get_phone_pb1);
        pb_get_phone_pb1.setMax(PHONEMAXCOUNT);
        pb_get_phone_pb1.setProgress(phoneCount);
        tx_get_phone_progress.setText(phoneCount + "/" + PHONEMAXCOUNT);
        fl_get_phone_lucky_bt = findViewById(R.id.fl_get_phone_lucky_bt);

        fl_get_phone_lucky_bt.setOnClickListener(this);
        tv_get_phone_lucky_tx = findViewById(R.id.tv_get_phone_lucky_tx);
        tv_get_phone_lucky_tx.setText("当前剩余" + lk_count + "次机会");

        pb_get_phone_pb2 = findViewById(R.id.pb_get_phone_pb2);
        pb_get_phone_pb2.setMax(HONGBAOMAXCOUNT);
        pb_get_phone_pb2.setProgress(hongbaoCount);

        pb_get_phone_pb_txt = findViewById(R.id.pb_get_phone_pb_txt);
        pb_get_phone_pb_txt.setText(hongbaoCount + "/" + HONGBAOMAXCOUNT);

        iv_get_phone_days = new View[7];
        iv_get_phone_days[0] = findViewById(R.id.iv_get_phone_day1);
        iv_get_phone_days[1] = findViewById(R.id.iv_get_phone_day2);
        iv_get_phone_days[2] = findViewById(R.id.iv_get_phone_day3);
        iv_get_phone_days[3] = findViewById(R.id.iv_get_phone_day4);
        iv_get_phone_days[4] = findViewById(R.id.iv_get_phone_day5);
        iv_get_phone_days[5] = findViewById(R.id.iv_get_phone_day6);
        iv_get_phone_days[6] = findViewById(R.id.iv_get_phone_day7);

        // Number of days signed so far (0..7). It is both the index of the next reward in
        // SIGN_COUNT and the count of day tiles to grey out.
        int curr_day = CONSTANTVALUE.getInt("sign_date", 0);

        for (int i = 0; i < 7; i++) {
            TextView tv_day = iv_get_phone_days[i].findViewById(R.id.tv_get_phone_item1_day);
            TextView tv_info = iv_get_phone_days[i].findViewById(R.id.tv_get_phone_item1_name);
            tv_info.setText(getResources().getString(R.string.get_phone_item0) + "*" + SIGN_COUNT[i]);
            // Days already signed are greyed with a zero-saturation colour filter, the same filter
            // the sign callback applies to a newly signed day.
            if (i < curr_day) {
                ImageView iv = iv_get_phone_days[i].findViewById(R.id.tv_get_phone_item1_item);
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                iv.setColorFilter(filter);
            }
            switch (i) {
                case 0:
                    tv_day.setText("第一天");
                    break;
                case 1:
                    tv_day.setText("第二天");
                    break;
                case 2:
                    tv_day.setText("第三天");
                    break;
                case 3:
                    tv_day.setText("第四天");
                    break;
                case 4:
                    tv_day.setText("第五天");
                    break;
                case 5:
                    tv_day.setText("第六天");
                    break;
                case 6:
                    tv_day.setText("第七天");
                    break;
            }
        }

        iv_get_phone_lucky_items = new View[8];
        iv_get_phone_lucky_items[0] = findViewById(R.id.iv_get_phone_lucky_item1);
        iv_get_phone_lucky_items[1] = findViewById(R.id.iv_get_phone_lucky_item2);
        iv_get_phone_lucky_items[2] = findViewById(R.id.iv_get_phone_lucky_item3);
        iv_get_phone_lucky_items[3] = findViewById(R.id.iv_get_phone_lucky_item4);
        iv_get_phone_lucky_items[4] = findViewById(R.id.iv_get_phone_lucky_item5);
        iv_get_phone_lucky_items[5] = findViewById(R.id.iv_get_phone_lucky_item6);
        iv_get_phone_lucky_items[6] = findViewById(R.id.iv_get_phone_lucky_item7);
        iv_get_phone_lucky_items[7] = findViewById(R.id.iv_get_phone_lucky_item8);

        // Slot 0 starts highlighted; the spin animation moves this border from slot to slot.
        iv_get_phone_lucky_items[0].findViewById(R.id.get_phone_item_bd).setVisibility(View.VISIBLE);

        // Sets each slot's icon and label from its type and amount; GAMEITEM1 and GAMEITEM2 may
        // instead use a custom image, name and amount from CONSTANTVALUE.
        for (int i = 0; i < 8; i++) {
            TextView tv_info = iv_get_phone_lucky_items[i].findViewById(R.id.tv_get_phone_item1_name);
            ImageView iv = iv_get_phone_lucky_items[i].findViewById(R.id.tv_get_phone_item1_item);
            switch (LUCKY_ITEMS[i]) {
                case PHONE:
                    iv.setImageResource(R.mipmap.get_phone_item_0);
                    tv_info.setText(getResources().getString(R.string.get_phone_item0) + "*" + LUCKY_ITEM_COUNT[i]);
                    break;
                case GAMEITEM3:
                    iv.setImageResource(R.mipmap.get_phone_item_4);
                    tv_info.setText(getResources().getString(R.string.get_phone_item4) + "*" + LUCKY_ITEM_COUNT[i]);
                    break;
                case HONGBAO:
                    iv.setImageResource(R.mipmap.get_phone_item_1);
                    tv_info.setText(getResources().getString(R.string.get_phone_item1) + "*" + LUCKY_ITEM_COUNT[i]);
                    break;
                case GAMEITEM1:
                    // A configured path beginning with "assets/" is read from the APK assets with
                    // that prefix removed; anything else is opened as a file path. A load failure is
                    // logged and falls back to the built-in image.
                    if (!CONSTANTVALUE.GAMEITEM1_PATH.isEmpty()) {
                        AssetManager am = getAssets();
                        try {
                            Bitmap bitmap;
                            InputStream in;
                            if (CONSTANTVALUE.GAMEITEM1_PATH.startsWith("assets/")) {
                                bitmap = BitmapFactory.decodeStream(in = am.open(CONSTANTVALUE.GAMEITEM1_PATH.replace("assets/", "")));
                                iv.setImageBitmap(bitmap);
                            } else {
                                bitmap = BitmapFactory.decodeStream(in = new FileInputStream(CONSTANTVALUE.GAMEITEM1_PATH));
                                iv.setImageBitmap(bitmap);
                            }
                            in.close();
                        } catch (Exception e) {
                            Log.e("", e.toString());
                            iv.setImageResource(R.mipmap.get_phone_item_2);
                        }
                        // A positive GAMEITEM1_NUM replaces the table amount. The label uses
                        // GAMEITEM1_NAME even when the image fell back to the built-in one.
                        if (CONSTANTVALUE.GAMEITEM1_NUM > 0) {
                            LUCKY_ITEM_COUNT[i] = CONSTANTVALUE.GAMEITEM1_NUM;
                        }
                        tv_info.setText(CONSTANTVALUE.GAMEITEM1_NAME + "*" + LUCKY_ITEM_COUNT[i]);
                    } else {
                        iv.setImageResource(R.mipmap.get_phone_item_2);
                        tv_info.setText(getResources().getString(R.string.get_phone_item2) + "*" + LUCKY_ITEM_COUNT[i]);
                    }

                    break;
                case GAMEITEM2:
                    // Loads the image the same way as GAMEITEM1, except that a failure here is not
                    // logged.
                    if (!CONSTANTVALUE.GAMEITEM2_PATH.isEmpty()) {
                        AssetManager am = getAssets();
                        try {
                            Bitmap bitmap;
                            InputStream in;
                            if (CONSTANTVALUE.GAMEITEM2_PATH.startsWith("assets/")) {
                                bitmap = BitmapFactory.decodeStream(in = am.open(CONSTANTVALUE.GAMEITEM2_PATH.replace("assets/", "")));
                                iv.setImageBitmap(bitmap);
                            } else {
                                bitmap = BitmapFactory.decodeStream(in = new FileInputStream(CONSTANTVALUE.GAMEITEM2_PATH));
                                iv.setImageBitmap(bitmap);
                            }
                            in.close();
                        } catch (Exception e) {
                            iv.setImageResource(R.mipmap.get_phone_item_3);
                        }
                        if (CONSTANTVALUE.GAMEITEM2_NUM > 0) {
                            LUCKY_ITEM_COUNT[i] = CONSTANTVALUE.GAMEITEM2_NUM;
                        }
                        tv_info.setText(CONSTANTVALUE.GAMEITEM2_NAME + "*" + LUCKY_ITEM_COUNT[i]);
                    } else {
                        iv.setImageResource(R.mipmap.get_phone_item_3);
                        tv_info.setText(getResources().getString(R.string.get_phone_item3) + "*" + LUCKY_ITEM_COUNT[i]);
                    }

                    break;
            }
        }

        tv_get_phone_tv1 = findViewById(R.id.tv_get_phone_tv1);
        bt_get_phone_bt1 = findViewById(R.id.bt_get_phone_bt1);
        bt_get_phone_bt1.setOnClickListener(this);

        // The video task button is disabled once TV_COUNT_MAX (3) videos have been watched today.
        if (tv_count == TV_COUNT_MAX) {
            bt_get_phone_bt1.setEnabled(false);
            bt_get_phone_bt1.setText(R.string.get_phone_wancheng);
        } else {
            bt_get_phone_bt1.setText(R.string.get_phone_guankan);
            bt_get_phone_bt1.setEnabled(true);
        }

        tv_get_phone_tv1.setText("观看视频 （" + tv_count + "/" + TV_COUNT_MAX + "）");

        tv_get_phone_tv2 = findViewById(R.id.tv_get_phone_tv2);
        bt_get_phone_bt2 = findViewById(R.id.bt_get_phone_bt2);
        bt_get_phone_bt2.setOnClickListener(this);

        // A negative open_hb_count means the envelope task reward has been claimed (the bt2
        // handler sets it to -1), so the task is shown as 6/6.
        if (CONSTANTVALUE.open_hb_count < 0) {
            bt_get_phone_bt2.setText(R.string.get_phone_lingqu);
            bt_get_phone_bt2.setEnabled(false);
            tv_get_phone_tv2.setText("打开5个红包 （6/" + HB_COUNT_MAX + "）");
        } else {
            // Integer division runs before Math.ceil, so this counts completed groups of five: 12
            // opened envelopes gives 12/5 = 2.
            int show_hb_count = (int)Math.ceil(CONSTANTVALUE.open_hb_count / 5);

            // Grants one spin per newly completed group. With get_hb_count 1 and show_hb_count 2,
            // lk_count rises by 1, get_hb_count becomes 2, and both values are stored.
            if (show_hb_count > get_hb_count) {
                lk_count += show_hb_count - get_hb_count;
                get_hb_count = show_hb_count;
                CONSTANTVALUE.putInt("get_hb_count", get_hb_count);
                CONSTANTVALUE.putInt("lk_count", lk_count);
                tv_get_phone_lucky_tx.setText("当前剩余" + lk_count + "次机会");
            }

            // The label is capped at HB_COUNT_MAX; for example, 35 opened envelopes gives 7, which
            // is shown as 6/6.
            if (show_hb_count >= HB_COUNT_MAX) {
                show_hb_count = show_hb_count > HB_COUNT_MAX ? HB_COUNT_MAX : show_hb_count;
                bt_get_phone_bt2.setText(R.string.get_phone_wancheng);
                bt_get_phone_bt2.setEnabled(false);
            } else {
                bt_get_phone_bt2.setText(R.string.get_phone_weiwancheng);
                bt_get_phone_bt2.setEnabled(false);
            }
            tv_get_phone_tv2.setText("打开5个红包 （" + show_hb_count + "/" + HB_COUNT_MAX + "）");
        }

        get_phone_result = findViewById(R.id.get_phone_result);
        get_phone_result_img = findViewById(R.id.get_phone_result_img);
        get_phone_result_txt = findViewById(R.id.get_phone_result_txt);
        bt_get_phone_bt4 = findViewById(R.id.bt_get_phone_bt4);
        bt_get_phone_bt4.setOnClickListener(this);

        bt_get_phone_tips_info = findViewById(R.id.bt_get_phone_tips_info);
        bt_get_phone_tips_txt = findViewById(R.id.bt_get_phone_tips_txt);
        // The tip overlay stays hidden until showTips is called.
        bt_get_phone_tips_info.setVisibility(View.GONE);
    }

    /**
     * id is the slot index 0 to 7 chosen by the spin. Only PHONE and HONGBAO change stored counts
     * and progress bars; every type is then shown in the result popup and passed to
     * SDK.onGetNewItem with the slot amount.
     */
    private void addLuckyItem(int id) {
        ITEM_TYPE item_type = LUCKY_ITEMS[id];
        switch (item_type) {
            case PHONE:
                phoneCount += LUCKY_ITEM_COUNT[id];
                CONSTANTVALUE.putInt("PHONE_COUNT", phoneCount);
                pb_get_phone_pb1.setProgress(phoneCount);
                tx_get_phone_progress.setText(phoneCount + "/" + PHONEMAXCOUNT);
                break;
            case HONGBAO:
                hongbaoCount += LUCKY_ITEM_COUNT[id];
                CONSTANTVALUE.putInt("HONGBAO_COUNT", hongbaoCount);
                pb_get_phone_pb2.setProgress(hongbaoCount);
                pb_get_phone_pb_txt.setText(hongbaoCount + "/" + HONGBAOMAXCOUNT);
                break;
        }
        showResult(item_type, LUCKY_ITEM_COUNT[id]);
        SDK.getInstance().onGetNewItem(item_type, LUCKY_ITEM_COUNT[id]);
    }

    @Override
    public void onClick(View v) {
        // Blocks every button, including the result close button, while the wheel is spinning.
        if (isSpinning) return;
        super.onClick(v);
        if (v == iv_get_phone_info) {
            Intent it = new Intent();
            it.setClass(this, GetPhoneTipActivity.class);
            startActivity(it);
        } else if (v == bt_get_phone_get1) {
            showTips("手机碎片不足，参与本活动可获得");
        } else if (v == bt_get_phone_get) {
            showTips("收集100个手机碎片后才能兑换");
        } else if (v == bt_get_phone_sign) {
            // Uses the same date format as initView, so the stored and current dates compare as
            // equal strings.
            final String today = String.valueOf(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()));

            if (!CONSTANTVALUE.getString("get_phone_sign_date", "").equals(today)) {
                // sign_date is captured when the button is clicked; the callback uses it both as
                // the SIGN_COUNT index and as the tile to grey.
                final int sign_date = CONSTANTVALUE.getInt("sign_date", 0);
                if (sign_date < 7) {
                    // The reward is granted only inside the callback, for the "RewardVideoAd"
                    // function with ret above -1; other function names are ignored.
                    SDK.getInstance().showRewardVideoAdListener(new SdkNotificationListener() {
                        @Override
                        public void handleMessage(Bundle bundle) {

                        }

                        @Override
                        public void callExternalInterface(String functionName, String info) {
                            JSONObject result;
                            int ret;
                            if ("RewardVideoAd".equals(functionName)) {
                                result = JSONObject.parseObject(info);
                                ret = result.getIntValue("ret");
                                if (ret > -1) {
                                    // Adds the day's amount and stores PHONE_COUNT. It advances
                                    // "sign_date" and stores today's date, so a second sign-in on
                                    // the same day shows the already-signed tip.
                                    phoneCount += SIGN_COUNT[sign_date];
                                    pb_get_phone_pb1.setProgress(phoneCount);
                                    tx_get_phone_progress.setText(phoneCount + "/" + PHONEMAXCOUNT);
                                    bt_get_phone_sign.setEnabled(false);
                                    showResult(ITEM_TYPE.PHONE, SIGN_COUNT[sign_date]);
                                    ImageView iv = iv_get_phone_days[sign_date].findViewById(R.id.tv_get_phone_item1_item);
                                    ColorMatrix matrix = new ColorMatrix();
                                    matrix.setSaturation(0);
                                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                                    iv.setColorFilter(filter);
                                    CONSTANTVALUE.putInt("PHONE_COUNT", phoneCount);
                                    CONSTANTVALUE.putInt("sign_date", sign_date + 1);
                                    CONSTANTVALUE.putString("get_phone_sign_date", today);
                                    showTips("签到成功");
                                } else {
                                    showTips("广告未加载完成，请稍后再试。");
                                }
                            }
                        }
                    });
                } else {
                    showTips("已经完成签到任务！");
                }
            } else {
                showTips("今日已签到，明日再来！");
            }
        } else if (v == fl_get_phone_lucky_bt) {
            // A spin is charged and stored up front, before the animation thread starts.
            if (lk_count > 0) {
                lk_count--;
                CONSTANTVALUE.putInt("lk_count", lk_count);
                isSpinning = true;
                // When onClick comes from a view click, this Handler binds to the main looper, so
                // handleMessage updates views there while the worker thread only sleeps and sends
                // messages.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // arg1 modulo 8 gives the slot to highlight. what 0 is an animation step;
                        // any other value is the final message that awards the prize.
                        int id = msg.arg1 % 8;
                        if (msg.what == 0) {
                            for (int i = 0; i < 8; i++) {
                                if (i == id) {
                                    iv_get_phone_lucky_items[i].findViewById(R.id.get_phone_item_bd).setVisibility(View.VISIBLE);
                                } else {
                                    iv_get_phone_lucky_items[i].findViewById(R.id.get_phone_item_bd).setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            // The final message clears isSpinning, refreshes the spin label and
                            // awards the slot.
                            isSpinning = false;
                            tv_get_phone_lucky_tx.setText("当前剩余" + lk_count + "次机会");
                            addLuckyItem(id);
                        }

                    }
                };

                Runnable spinTask = new Runnable() {
                    @Override
                    public void run() {
                        int sum = 0;
                        int luck = 0;
                        int outID = 88;
                        for (int i = 0; i < LUCKY_CHANCE.length; i++) {
                            sum += LUCKY_CHANCE[i];
                        }
                        // The draw comes from CONSTANTVALUE.random(0, sum) with sum = 100.
                        luck = CONSTANTVALUE.random(0, sum);

                        // weighted pick; phone and hongbao items are skipped once their counts are high
                        for (int i = 0; i < LUCKY_CHANCE.length; i++) {
                            // Worked example: with luck 30, slot 0 (weight 20) leaves 10, slot 1
                            // (weight 1) leaves 9, and slot 2 (weight 20) takes it because 9 < 20.
                            // That is PHONE, picked when phoneCount is under 25, which gives outID
                            // 90.
                            if (luck < LUCKY_CHANCE[i]) {
                                // A skipped slot does not subtract its weight, so the same luck
                                // value is tested against the next slots. If nothing is picked,
                                // outID stays 88 and the wheel lands on slot 0.
                                if (LUCKY_ITEMS[i] == ITEM_TYPE.PHONE) {
                                    // PHONE slots are skipped from a count of 25, and HONGBAO
                                    // slots from HONGBAOMAXCOUNT - 5 = 95.
                                    if (phoneCount >= 25) {
                                        continue;
                                    }
                                } else if (LUCKY_ITEMS[i] == ITEM_TYPE.HONGBAO) {
                                    if (hongbaoCount >= HONGBAOMAXCOUNT - 5) {
                                        continue;
                                    }
                                }
                                // 88 is 11 * 8, so (88 + i) % 8 = i: the wheel makes 11 full laps
                                // and then i more steps.
                                outID = 88 + i;
                                break;
                            } else {
                                luck -= LUCKY_CHANCE[i];
                            }
                        }

                        // The delay halves after each of the first steps, 800, 400, 200, 100, 50,
                        // and then stays at 50 because 50 is not above 80. In the last nine steps
                        // it doubles back up to 800.
                        long delay = 800;
                        for (int i = 0; i < outID; i++) {
                            try {
                                Thread.sleep(delay);
                                if (i < 10) {
                                    if (delay > 80) delay = delay / 2;
                                } else if (i > (outID - 10)) {
                                    if (delay < 800) delay = delay * 2;
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message message = new Message();
                            message.what = 0;
                            // arg1 runs from 1 to outID, so the last step highlights outID % 8,
                            // the same slot the final message awards.
                            message.arg1 = i + 1;
                            handler.sendMessage(message);
                        }

                        try {
                            // A short pause on the landed slot before the prize is awarded.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message message = new Message();
                        message.arg1 = outID;
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                };
                new Thread(spinTask).start();

            } else {
                // With no spins left, the user can watch a video to earn one, up to TV_COUNT_MAX
                // per day.
                if (tv_count < TV_COUNT_MAX) {
                    SDK.getInstance().showRewardVideoAdListener(new SdkNotificationListener() {
                        @Override
                        public void handleMessage(Bundle bundle) {

                        }

                        @Override
                        public void callExternalInterface(String functionName, String info) {
                            JSONObject result;
                            int ret;
                            if ("RewardVideoAd".equals(functionName)) {
                                result = JSONObject.parseObject(info);
                                ret = result.getIntValue("ret");
                                if (ret > -1) {
                                    tv_count++;
                                    lk_count++;
                                    CONSTANTVALUE.putInt("tv_count", tv_count);
                                    tv_get_phone_tv1.setText("观看视频 （" + tv_count + "/" + TV_COUNT_MAX + "）");
                                    if (tv_count == TV_COUNT_MAX) {
                                        bt_get_phone_bt1.setText(R.string.get_phone_wancheng);
                                        bt_get_phone_bt1.setEnabled(false);
                                    } else {
                                        bt_get_phone_bt1.setText(R.string.get_phone_guankan);
                                    }

                                    // Re-enters onClick with lk_count now at least 1, so the spin
                                    // starts at once; the spin path decrements and stores
                                    // lk_count, which is why it is not stored here.
                                    onClick(fl_get_phone_lucky_bt);
                                } else {
                                    showTips("广告未加载完成，请稍后再试。");
                                }
                            }
                        }
                    });
                } else {
                    showTips("您没有抽奖次数");
                }
            }

        } else if (v == bt_get_phone_bt1) {
            // The video task button: each video watched with ret == 0 adds one spin and one to
            // tv_count, both stored, until three are reached.
            if (tv_count == TV_COUNT_MAX) {
                bt_get_phone_bt1.setEnabled(false);
            } else {
                SDK.getInstance().showRewardVideoAdListener(new SdkNotificationListener() {
                    @Override
                    public void handleMessage(Bundle bundle) {

                    }

                    @Override
                    public void callExternalInterface(String functionName, String info) {
                        JSONObject result;
                        int ret;
                        if ("RewardVideoAd".equals(functionName)) {
                            result = JSONObject.parseObject(info);
                            ret = result.getIntValue("ret");
                            // Only ret == 0 counts here, while the other reward callbacks accept
                            // any ret above -1.
                            if (ret == 0) {
                                tv_count++;
                                lk_count++;
                                CONSTANTVALUE.putInt("tv_count", tv_count);
                                CONSTANTVALUE.putInt("lk_count", lk_count);
                                tv_get_phone_lucky_tx.setText("当前剩余" + lk_count + "次机会");
                                tv_get_phone_tv1.setText("观看视频 （" + tv_count + "/" + TV_COUNT_MAX + "）");
                                if (tv_count == TV_COUNT_MAX) {
                                    bt_get_phone_bt1.setText(R.string.get_phone_wancheng);
                                    bt_get_phone_bt1.setEnabled(false);
                                } else {
                                    bt_get_phone_bt1.setText(R.string.get_phone_guankan);
                                }
                            }
                        }
                    }
                });
            }

        } else if (v == bt_get_phone_bt2) {
            // When open_hb_count is at least 6, this grants HB_COUNT_MAX spins and sets the
            // counter to -1, which initView reads as already claimed.
            if (CONSTANTVALUE.open_hb_count >= 6) {

                CONSTANTVALUE.open_hb_count = -1;
                lk_count += HB_COUNT_MAX;
                bt_get_phone_bt2.setText(R.string.get_phone_lingqu);
                bt_get_phone_bt2.setEnabled(false);
                tv_get_phone_tv2.setText("打开5个红包 （6/" + HB_COUNT_MAX + "）");
                tv_get_phone_lucky_tx.setText("当前剩余" + lk_count + "次机会");
                CONSTANTVALUE.putInt("lk_count", lk_count);
                CONSTANTVALUE.putInt("open_hb_count", CONSTANTVALUE.open_hb_count);
            }
        } else if (v == bt_get_phone_bt4) {
            // Closes the result popup opened by showResult.
            get_phone_result.setVisibility(View.GONE);
        } else if (v == bt_get_phone_bt3) {
            showTips("收集100个红包碎片后才能兑换");
        }
    }

    /**
     * Shows the prize popup. The image follows the type: GAMEITEM1 and GAMEITEM2 reload their
     * custom image with the same "assets/" prefix rule as initView, and a load failure falls back
     * to the built-in image. The amount is shown as "X" plus the count.
     */
    private void showResult(ITEM_TYPE item_type, int count) {
        get_phone_result.setVisibility(View.VISIBLE);

        switch (item_type) {
            case PHONE:
                get_phone_result_img.setImageResource(R.mipmap.get_phone_item_0);
                break;

            case HONGBAO:
                get_phone_result_img.setImageResource(R.mipmap.get_phone_item_1);
                break;

            case GAMEITEM3:
                get_phone_result_img.setImageResource(R.mipmap.get_phone_item_4);
                break;

            case GAMEITEM1:
                if (!CONSTANTVALUE.GAMEITEM1_PATH.isEmpty()) {
                    AssetManager am = getAssets();
                    Bitmap bitmap = null;
                    try {
                        InputStream in;
                        if (CONSTANTVALUE.GAMEITEM1_PATH.startsWith("assets/")) {
                            bitmap = BitmapFactory.decodeStream(in = am.open(CONSTANTVALUE.GAMEITEM1_PATH.replace("assets/", "")));
                        } else {
                            bitmap = BitmapFactory.decodeStream(in = new FileInputStream(CONSTANTVALUE.GAMEITEM1_PATH));
                        }
                        in.close();

                        get_phone_result_img.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        get_phone_result_img.setImageResource(R.mipmap.get_phone_item_2);
                    }
                } else {
                    get_phone_result_img.setImageResource(R.mipmap.get_phone_item_2);
                }
                break;
            case GAMEITEM2:
                if (!CONSTANTVALUE.GAMEITEM2_PATH.isEmpty()) {
                    AssetManager am = getAssets();
                    Bitmap bitmap = null;
                    try {
                        InputStream in;
                        if (CONSTANTVALUE.GAMEITEM2_PATH.startsWith("assets/")) {
                            bitmap = BitmapFactory.decodeStream(in = am.open(CONSTANTVALUE.GAMEITEM2_PATH.replace("assets/", "")));
                        } else {
                            bitmap = BitmapFactory.decodeStream(in = new FileInputStream(CONSTANTVALUE.GAMEITEM2_PATH));
                        }
                        in.close();

                        get_phone_result_img.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        get_phone_result_img.setImageResource(R.mipmap.get_phone_item_3);
                    }
                } else {
                    get_phone_result_img.setImageResource(R.mipmap.get_phone_item_3);
                }
                break;
        }

        // For sign-in this is the SIGN_COUNT amount; for a spin it is the slot amount from
        // LUCKY_ITEM_COUNT.
        get_phone_result_txt.setText("X" + count);

    }

    /**
     * Shows the tip and hides it after 1000 ms. Each call posts its own hide, which hides whatever
     * tip is showing when it runs.
     */
    protected void showTips(String text) {
        bt_get_phone_tips_info.setVisibility(View.VISIBLE);
        bt_get_phone_tips_txt.setText(text);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bt_get_phone_tips_info.getVisibility() != View.GONE) {
                    bt_get_phone_tips_info.setVisibility(View.GONE);
                }
            }

        }, 1000);
    }

}

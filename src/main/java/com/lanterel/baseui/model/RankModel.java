/*
 * Produces rank-list names, coin amounts and red-bag amounts from server tables plus a per-day
 * random base. The base is a number from 10000 to 12000 saved in preferences with its creation
 * time, so it stays the same across restarts on one day and is replaced once the day changes.
 * getInstance splits the name list and loads or creates the base; setRawRank and setRawTime must
 * be called before getCoin or getRedbag.
 */
package com.lanterel.baseui.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanterel.baseui.util.Constants;
import com.lanterel.baseui.util.TimeUtil;
import com.kx.androidsdk.BaseSdk;
import com.kx.androidsdk.PreferenceHelper;

import java.util.Random;

public class RankModel {
    private RankModel(){
    }

    private static  RankModel model;
    public static RankModel getInstance(){
        if (model == null){
            synchronized (RankModel.class){
                if (model == null){
                    model = new RankModel();
                    model.names = namesrc.split(":");
                    model.initTodayRandom();
                }
            }
        }
        return model;
    }

    /**
     * The stored text has the form time:value. A time from today restores both fields; an empty
     * entry or one from another day creates a new base.
     */
    public void initTodayRandom(){
        String stored = PreferenceHelper.getStringValue(BaseSdk._context, Constants.rankRandomTag,"");
        if ("".equals(stored)){
            createTag();
        }else {
            String[] parts = stored.split(":");
            long ts = Long.parseLong(parts[0]);
            if (TimeUtil.inToday(ts)){
                randStamp = ts;
                rand = Integer.parseInt(parts[1]);
            }else {
                createTag();
            }
        }
    }

    /**
     * Checks only the in-memory time, so a view refreshing after midnight gets a new base without
     * reading preferences.
     */
    public void UIFreshRand(){
        if (!TimeUtil.inToday(randStamp)){
            createTag();
        }
    }

    private void createTag(){
        long now = System.currentTimeMillis();
        // nextInt(2001) yields 0 to 2000, so the base lies from 10000 to 12000 inclusive.
        int curRand = new Random(now).nextInt(2001) + 10000;
        PreferenceHelper.setStringValue(BaseSdk._context, Constants.rankRandomTag,now+":"+curRand);
        randStamp = now;
        rand = curRand;
    }

    /**
     * Colon-separated list; getInstance splits it into names once.
     */
    private static final String namesrc = "\u8001\u8857:\u98ce\u6765\u5c31\u5206\u5f00:\u957f\u4e45\u65e0\u68a6:\u4e07\u6c34\u5343\u5c71:\u773c\u6cea\u6811\u6d1e:\u7b11\u6211\u5b64\u964b:\u5f80\u4e8b\u96be\u538c\u5f03:\u4e00\u53e3\u70ed\u98ce:\u8d60\u98ce\u7ed9\u4f60:\u91cd\u6765\u4ee5\u540e:\u5357\u57ce\u5c11\u5e74\u00b0:\u620f\u821e:\u6eba\u6d77:\u6cea\u310b:\u6039\u60b2:\u5948\u4f55:\u7d20\u5ff5:\u661f\u661f:\u6d45\u7b11:\u5fc3\u9501:\u61d2\u764ci:\u82b1\u662f\u6211\u7684\u5fc3:\u8721\u7b14\u5c0f\u4e38\u5b50:\u9e7f\u8fb9\u644a:\u65e0\u7406\u53d6\u9599:\u5de6\u5cb8\u4e91\u70df:\u5047\u9762:\u5317\u8475\u5411\u6696:\u5c40\u5916\u4eba:\u96c5\u4fd7\u5171\u8d4f:\u5929\u771f:\u6eda\u728a\u5b50:\u662f\u6d77\u5cb8\u5440:\u7d20\u7b4f\u6d41\u5e74:\u96ea\u7cd5\u661f\u6674:\u62e3\u4e86\u65e7\u4e66:\u4e00\u5377\u67da\u5e7d\u5b50:\u8336\u5fc6\u98ce\u65f6\u8d77:\u613f\u5c71\u6d77\u5165\u6211\u5fc3:\u7eb7\u7eb7\u4f3c\u843d\u6a31:\u516d\u6708\u7684\u4e5d\u57ce:\u4e91\u9189\u6708\u5fae\u7720:\u9647\u79cb\u5fc6\u8bed:\u6728\u9c7c\u65e0\u865e:\u4e5d\u91cc\u9b3c\u8c37:\u973e\u591c\u4e0d\u5728:\u5317\u9b3c\u5357\u5899:\u98ce\u95f4\u6709\u672a:\u91ce\u5c9b\u4f59:\u5317\u5df7\u770b\u96e8:\u6742\u5c18\u4e71\u4e16:\u8033\u673a\u6211\u7684\u547d:\u613f\u747e\u65e0\u6028:\u706f\u706b\u626c\u5dde\u8def:\u661f\u52ab:\u4f59\u751f:\u5e7b\u8c61:\u5b64\u4e50:\u6df1\u610f:\u7b49\u95f2:\u6545\u662f:\u7a1a\u5c7f:\u5462\u5583:\u653e\u7a7a:\u7ea2\u8c46:\u7b80\u6c81:\u884c\u4e4b:\u9751\u6208:\u53ef\u7b11:\u77e5\u6240:\u5948\u4f55:\u522b\u6446:\u5e73\u5eb8:\u73a9\u5473:\u626e\u719f:\u5982\u521d:\u8bc9\u8d23:\u5466\u897f:\u559c\u6012:\u4e03\u590f:\u7a7a\u5531:\u8fc1\u5c31:\u5931\u4fe1:\u51c9\u5fc3:\u67e0\u6aac:\u717d\u60c5:\u770b\u900f:\u5fc3\u5f26:\u72ec\u5fc3:\u51c9\u989c:\u964c\u8def:\u79bb\u601d:\u65e7\u65f6:\u72ec\u6211:\u6854\u4e03:\u8537\u8ff7:\u5976\u6708:\u7b11\u5fd8:\u8352\u6865:\u65e0\u90aa";
    private String[] names;

    /**
     * rank indexes the split list directly, so it must be below the number of names.
     */
    public String getName(int rank){
        return names[rank];
    }

    private JSONArray rawRank;
    private JSONArray rawTime;
    private int rand;
    private long randStamp;

    public void setRawRank(JSONArray rawRank) {
        this.rawRank = rawRank;
    }

    public void setRawTime(JSONArray rawTime) {
        this.rawTime = rawTime;
    }

    /**
     * Scales the daily base by two per-mille factors, the TimePer of the row at the current hour
     * index and the RankPer of the row at rank, then truncates. With base 11000, TimePer 500 and
     * RankPer 200 the result is 11000 × 0.5 × 0.2 = 1100.
     */
    public int getCoin(int rank) {
        int hour = TimeUtil.getHour();
        float timePer = rawTime.getJSONObject(hour).getIntValue("TimePer") / 1000f;
        JSONObject rankRow = rawRank.getJSONObject(rank);
        float rankPer = rankRow.getInteger("RankPer") / 1000f;
        return (int) (rand * timePer * rankPer);
    }

    public int getRedbag(int rank) {
        return rawRank.getJSONObject(rank).getInteger("Redbag");
    }
}

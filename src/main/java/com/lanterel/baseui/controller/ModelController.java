/*
 * Singleton holding the player's saved state in two parts. GameInfo wraps the game's JSON blob
 * (red envelopes, duty id, coins, nickname, avatar URL). SDKInfo holds SDK-side counters:
 * cash-item claims, daily and quick task states, leaves, ad count and sign-in streak.
 * parseRemoteInfo must run before any getter, because both parts start null. Each record or add
 * method changes SDKInfo and then calls RedirectSDK.updateServerData, while getRemoteInfo builds
 * text in the same shape parseRemoteInfo reads; daily state is reset lazily when it is accessed.
 */
package com.lanterel.baseui.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanterel.baseui.model.CashTableModel;
import com.lanterel.baseui.util.Constants;
import com.lanterel.baseui.util.LogUtil;

import java.util.Calendar;

public class ModelController {

    private static ModelController controller = null;
    private GameInfo gameInfo;
    private SDKInfo sdkInfo;

    private String nickName = "";
    private String headUrl = "";

    private ModelController(){}

    public static ModelController getInstance(){
        if (controller == null){
            synchronized (ModelController.class){
                if (controller == null){
                    controller = new ModelController();
                }
            }
        }
        return controller;
    }

    public void parseRemoteInfo(String remoteInfo) {
        // If the text parses to null, an empty object is used instead, so both parts are built
        // from missing keys and take their defaults.
        JSONObject resObj = JSON.parseObject(remoteInfo);
        if (resObj == null) resObj = new JSONObject();
        sdkInfo = new SDKInfo(resObj.getString("sdkInfo"));
        parseGameInfo(resObj.getString("gameInfo"));
    }

    public String getGameInfo(){
        // The current name and avatar URL are written into the blob before each serialisation, so
        // the values from the last updateRoleInfo call go out with the game data.
        gameInfo.updateGameInfo("nickName", nickName);
        gameInfo.updateGameInfo("headUrl", headUrl);
        return gameInfo.toString();
    }

    public void updateCashItem(int itemId, int cnt){
        sdkInfo.updateCashItem(itemId, cnt);
    }

    public int getCashItemCnt(int itemId){
        return sdkInfo.getCashItemCnt(itemId);
    }

    void parseGameInfo(String remoteInfo){
        gameInfo = new GameInfo(remoteInfo);
    }

    public void handleExchangeCash(int cashCnt) {
        // Overwrites redEnvelopes with the current balance minus cashCnt; for example, 50 minus 20
        // stores 30.
        gameInfo.updateGameInfo("redEnvelopes", getCurCashRest() - cashCnt);
    }

    public void updateRoleInfo(String name, String url) {
        nickName = name;
        headUrl = url;
    }
    public String getNickName(){
        return nickName;
    }

    public String getHeadUrl(){
        return headUrl;
    }

    public void recordGetCash(int itemId) {
        // A per-item claim counter: an item never claimed reads 0, so the first call stores 1.
        updateCashItem(itemId, getCashItemCnt(itemId) + 1);
    }

    public int getCurCashRest() {
        return gameInfo.getCurCashRest();
    }

    //已接职位
    public int getCurOrderedLvl() {
        // Looks up the duty level for the stored dutyID and subtracts one, so level 3 gives 2.
        return CashTableModel.getInstance().getDutyLevel(gameInfo.getCurOrderId()) - 1;
    }

    public int getCoinCnt() {
        return gameInfo.getCoinCnt();
    }

    public int getDailyState(int id){
        return sdkInfo.getDailyState(id);
    }
    public void recordDailyState(int id, int state){
        sdkInfo.recordDailyState(id, state);
        RedirectSDK.getInstance().updateServerData();
    }


    public int getQuickState(int id){
        return sdkInfo.getQuickState(id);
    }

    public void recordQuickState(int id, int state){
        // JiasujiAdapter uses 0 for untouched, 1 for done and claimable and 2 for claimed.
        // checkDaily clears every quick state back to 0 when the day changes.
        sdkInfo.recordQuickState(id, state);
        RedirectSDK.getInstance().updateServerData();
    }


    public int getLeaves(){
        return sdkInfo.getLeaves();
    }

    public void addLeaves(int cnt){
        sdkInfo.addLeaves(cnt);
        RedirectSDK.getInstance().updateServerData();
    }

    public boolean isSigned(){
        return sdkInfo.isSigned();
    }

    public void increaseAdCnt(){
        sdkInfo.increaseAdCnt();
        RedirectSDK.getInstance().updateServerData();
    }

    public int getSignDays(){
        return sdkInfo.getSignDays();
    }


    class GameInfo{
        private JSONObject total;

        public GameInfo(String remoteInfo){
            total = JSON.parseObject(remoteInfo);
            if (total == null) total = new JSONObject();

            // Skipped when orderValid is already true. Otherwise it becomes true once dutyID
            // exceeds Constants.FRIEND_VALID_ORDER, and it is kept in the blob for later uploads.
            if (!total.getBooleanValue("orderValid")){
                checkOrder4FriendValid();
            }
        }

        private void checkOrder4FriendValid(){
            if (getCurOrderId() > Constants.FRIEND_VALID_ORDER){
                total.put("orderValid", true);
            }
        }

        /**
         * Writes straight into the blob, so the value appears in the next toString.
         */
        public void updateGameInfo(String key, Object value){
            total.put(key, value);
        }

        public int getCurCashRest(){
            // Missing keys read as 0 through getIntValue.
            return total.getIntValue("redEnvelopes");
        }

        public int getCurOrderId(){
            return total.getIntValue("dutyID");
        }

        public int getCoinCnt(){
            return total.getIntValue("goldCoinNum");
        }


        @Override
        public String toString() {
            return total.toString();
        }
    }

    class SDKInfo{

        JSONObject cashItem; //cash item cash cnt
        long todayStamp; //reset daily benefit after 00:00 am
        JSONObject dailyBenefit; //daily benefit
        JSONObject dailyQuick;  //quick  benefit
        int leaves; //taiye leaves
        int adCnt; //today's ad cnt
        long lastSignStamp; //last sign time stamp
        int signCnt; //consecutive sign cnt


        public SDKInfo(String remoteInfo){
            JSONObject remoteObj = JSON.parseObject(remoteInfo);
            if (remoteObj == null) {
                remoteObj = new JSONObject();
            }

            cashItem = remoteObj.getJSONObject("cashItem");
            if (cashItem == null) cashItem = new JSONObject();

            todayStamp = remoteObj.getLongValue("todayStamp");
            // A missing stamp is taken as now, so a fresh record counts as today and checkDaily
            // does not reset it.
            if (todayStamp == 0) todayStamp = System.currentTimeMillis();

            dailyBenefit = remoteObj.getJSONObject("dailyBenefit");
            if (dailyBenefit == null) dailyBenefit = new JSONObject();

            dailyQuick = remoteObj.getJSONObject("dailyQuick");
            if (dailyQuick == null) dailyQuick = new JSONObject();

            leaves = remoteObj.getIntValue("leaves");

            adCnt = remoteObj.getIntValue("adCnt");

            lastSignStamp = remoteObj.getLongValue("lastSignStamp");

            signCnt = remoteObj.getIntValue("signCnt");
        }

        public void updateCashItem(int itemId, int cashCnt){
            cashItem.put(String.valueOf(itemId), cashCnt);
        }

        public int getCashItemCnt(int itemId){
            return cashItem.getIntValue(String.valueOf(itemId));
        }

        /**
         * Called at the start of every daily read or write. When todayStamp falls outside today's
         * window, the daily and quick states and the ad count start over, and the stamp moves to
         * now. cashItem, leaves and the sign-in streak are kept.
         */
        public void checkDaily(){
            if (!inToday(todayStamp)){
                todayStamp = System.currentTimeMillis();
                dailyBenefit = new JSONObject();
                dailyQuick = new JSONObject();
                adCnt = 0;
            }
        }

        public int getDailyState(int id){
            checkDaily();
            return dailyBenefit.getIntValue(String.valueOf(id));
        }

        public void recordDailyState(int id, int state){
            checkDaily();
            dailyBenefit.put(String.valueOf(id), state);
        }

        public int getQuickState(int id) {
            checkDaily();
            return dailyQuick.getIntValue(String.valueOf(id));
        }

        public void recordQuickState(int id, int state){
            checkDaily();
            dailyQuick.put(String.valueOf(id), state);
        }

        public int getLeaves(){
            return leaves;
        }

        public void addLeaves(int cnt){
            leaves += cnt;
        }



        public void increaseAdCnt(){
            checkDaily();
            // The streak is checked before counting, so a gap is cleared first. The tenth ad of a
            // day adds one sign-in day, after which lastSignStamp lies in today and later ads that
            // day add nothing.
            checkSignDays();
            adCnt++;
            if (adCnt >= 10){
                if (!inToday(lastSignStamp)){
                    signCnt++;
                    lastSignStamp = todayStamp;
                }
            }
        }

        public boolean isSigned(){
            // True only when the last sign-in falls in today and at least 10 ads were counted.
            return inToday(lastSignStamp) && adCnt >= 10;
        }

        public int getSignDays(){
            checkSignDays();
            return signCnt;
        }

        private void checkSignDays(){
            long begin = getTodayStart();
            // The streak survives only if the last sign-in was at or after today's midnight minus
            // DAY_MILLISECONDS. Signing in last evening keeps it; signing in two days ago resets
            // both fields to 0.
            if (lastSignStamp < begin - Constants.DAY_MILLISECONDS){
                lastSignStamp = 0;
                signCnt = 0;
            }
        }

        private boolean inToday(long stamp){
            long begin = getTodayStart();
            // The window is open at midnight and closed at its end, so a stamp of exactly
            // midnight, or 0, is not today.
            return stamp > begin && stamp <= begin + Constants.DAY_MILLISECONDS;
        }

        private long getTodayStart(){
            // Uses the device's default time zone, so the day boundary is local midnight.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return cal.getTimeInMillis();
        }

        @Override
        public String toString() {
            // Writes the same eight keys the constructor reads, so the text round-trips through
            // parseRemoteInfo.
            JSONObject obj = new JSONObject();
            obj.put("cashItem", cashItem);
            obj.put("todayStamp", todayStamp);
            obj.put("dailyBenefit", dailyBenefit);
            obj.put("dailyQuick", dailyQuick);
            obj.put("leaves", leaves);
            obj.put("adCnt", adCnt);
            obj.put("lastSignStamp", lastSignStamp);
            obj.put("signCnt", signCnt);
            return obj.toString();
        }
    }

    public String getRemoteInfo(){
        JSONObject remoteObj = new JSONObject();
        // Both parts are nested as strings rather than objects, matching the getString calls in
        // parseRemoteInfo.
        remoteObj.put("gameInfo", getGameInfo());
        remoteObj.put("sdkInfo", sdkInfo.toString());
        LogUtil.log("======getRemoteInfo:" + remoteObj.toString());
        return remoteObj.toString();
    }
}

/*
 * Singleton that builds query-string URLs for the game server, sends them through
 * NetworkUtil.sendGameAPI and hands each text reply to RedirectSDK or a model. initConf must run
 * first to set the two base URLs. loginGameServer then stores the app and user ids that every
 * later request uses, and fetches saved data. That reply decides whether the player is new, and
 * the first upload of game data for a new player triggers a draw-money record fetch and a
 * share-info fetch. Replies are read as an "ok" status followed by a payload after the third
 * character or after a colon.
 */
package com.lanterel.baseui.controller;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lanterel.baseui.model.CashTableModel;
import com.lanterel.baseui.model.GetCashRecordModel;
import com.lanterel.baseui.model.ShareInfoModel;
import com.lanterel.baseui.util.LogUtil;
import com.lanterel.baseui.util.NetworkUtil;

class AccessGameServer {
    private static AccessGameServer instance = null;
    private String gameDataServer;

    //some path
    private final String getData = "getServerData?userId=%s&appId=%s";
    private final String updateData = "updateServerData?userId=%s&appId=%s&serverData=%s";
    /**
     * The balance is sent as an integer that updateAccountRest has already multiplied by 10.
     */
    private final String updateAccountRest = "updateAccount?userId=%s&appId=%s&accountBalance=%d";
    private final String drawMoneyPath = "drawMoney?userId=%s&appId=%s&drawMoney=%d";
    private final String drawRecordPath = "getDrawMoneyRecord?userId=%s&appId=%s";
    /**
     * initConf sets this to the base URL plus /server_sdk/, and draw-money and share requests use
     * it. Data requests use gameDataServer, which adds serverdata/.
     */
    private String drawMoneyServer;
    private final String getShareInfo = "share/getShareInfo?userId=%s&appId=%s";
    private final String inputInviteCode = "share/inputShareCode?userId=%s&appId=%s&shareCode=%s";


    private String userId;
    private String appId;

    /**
     * Set from the login reply by checkNewUser, and cleared after the first upload so the
     * follow-up fetches run only once.
     */
    private boolean isNewPlayer = false;

    private AccessGameServer(){}
    public static AccessGameServer getInstance(){
        if (instance == null){
            synchronized (AccessGameServer.class){
                if (instance == null){
                    instance = new AccessGameServer();
                }
            }
        }
        return instance;
    }


    void  initConf(String apiUrl){
        this.gameDataServer = apiUrl  +  "/server_sdk/serverdata/";
        this.drawMoneyServer = apiUrl + "/server_sdk/";
    }

    /**
     * The ids must be stored before getServerData, because every path template is filled from
     * them.
     */
    public void loginGameServer(String appId, String userId){
        this.appId = appId;
        this.userId = userId;
        getServerData();
    }

    public void getServerData() {

        String pathTemplate = getData;
        String path = gameDataServer + String.format(pathTemplate, userId, appId);
        LogUtil.log("=========getServerData===path===:" + path);
        NetworkUtil.sendGameAPI(path, new NetworkUtil.HttpCallback() {
            @Override
            public void onResult(String result) {
                LogUtil.log("=========getServerData===result===:" + result);
                startGame(result);
            }
        });
    }

    /**
     * A reply of "ok" or an empty reply means a new player, and the login callback gets an empty
     * string. Otherwise the first three characters are dropped, so a reply "xx:abc" passes "abc".
     */
    public void startGame(String msg){
        //{安装新用户：ok}   {老用户：返回值}
        if (!checkNewUser(msg)){
            RedirectSDK.getInstance().execLoginCallback(msg.substring(3));
        }
        else
            RedirectSDK.getInstance().execLoginCallback("");
    }

    private boolean checkNewUser(String data) {
        // Side effect: stores the result for cgGameInfo to read after the next upload.
        isNewPlayer = ("ok".equals(data) || "".equals(data));
        return isNewPlayer;
    }

    void cgGameInfo(String gameInfo){
        String pathTemplate = updateData;
        String path = gameDataServer + String.format(pathTemplate, userId, appId, gameInfo);
        LogUtil.log("=========cgGameInfo===path===:" + path);
        NetworkUtil.sendGameAPI(path, new NetworkUtil.HttpCallback() {
            @Override
            public void onResult(String result) {
                LogUtil.log("=========cgGameInfo===result===:" + result);
                // Runs only after the server has replied to the upload. The flag is cleared first,
                // so later uploads skip the follow-up requests.
                if (isNewPlayer){
                    isNewPlayer = false;
                    getInstance().getDrawMoneyRecord();
                    getInstance().getShareInfo(null);
                }
            }
        });
    }

    void updateAccountRest(int rest){
        String pathTemplate = updateAccountRest;
        // Sent as rest * 10, so 3 becomes accountBalance=30.
        String path = gameDataServer + String.format(pathTemplate, userId, appId, rest * 10);
        LogUtil.log("=========updateAccountRest===path===:" + path);
        NetworkUtil.sendGameAPI(path, new NetworkUtil.HttpCallback() {
            @Override
            public void onResult(String result) {
                LogUtil.log("=========updateAccountRest===result===:" + result);
            }
        });
    }

    void drawMoney(final CashTableModel.CashTableItem cashItem) {
        String pathTemplate = drawMoneyPath;
        // The base URL is joined to the template before formatting. The amount is cash * 10, so 5
        // becomes drawMoney=50.
        String path = String.format(drawMoneyServer + pathTemplate, userId, appId, cashItem.getCash() * 10);
        LogUtil.log("=========drawMoney===path===:" + path);
        NetworkUtil.sendGameAPI(path, new NetworkUtil.HttpCallback() {
            @Override
            public void onResult(String result) {
                LogUtil.log("=========drawMoney===result===:" + result);
                // Replies are split on colons. "ok:0" also opens the draw platform and credits
                // cash * 10 through handleGetCash. Any "ok" reply records the item claim, fires
                // the ok callback and refreshes the record.
                String[] ret = result.split(":");
                if (ret[0].equals("ok")){

                    if (Integer.parseInt(ret[1]) == 0){
                        RedirectSDK.getInstance().openDrawMoneyPlatform();
                        RedirectSDK.getInstance().handleGetCash(cashItem.getCash() * 10);
                    }
                    ModelController.getInstance().recordGetCash(cashItem.getId());
                    //exec callback
                    RedirectSDK.getInstance().execDrawMoneyCallback("ok");
                    getDrawMoneyRecord();
                }
                else{
                    // A reply that is not "ok" opens the draw-money platform; the code after the
                    // colon is read only when one is present.
                    if(ret.length > 1 && Integer.parseInt(ret[1]) == DrawMoneyRetCode.UN_FINISH_ORDER.code){
                        RedirectSDK.getInstance().openDrawMoneyPlatform();
                    }
                    else {
                        RedirectSDK.getInstance().openDrawMoneyPlatform();
                    }
                }

            }
        });
    }


    void getDrawMoneyRecord() {
        String pathTemplate = drawRecordPath;
        String path = String.format(drawMoneyServer + pathTemplate, userId, appId);
        LogUtil.log("=========getDrawMoneyRecord===path===:" + path);
        NetworkUtil.sendGameAPI(path, new NetworkUtil.HttpCallback() {
            @Override
            public void onResult(String result) {
                LogUtil.log("=========getDrawMoneyRecord===result===:" + result);
                // Parsing the record is left to GetCashRecordModel.
                GetCashRecordModel.getInstance().parseRemoteInfo(result);
            }
        });
    }

    void getShareInfo(final Handler h){
        String pathTemplate = getShareInfo;
        String path = String.format(drawMoneyServer + pathTemplate, userId, appId);
        LogUtil.log("=========getShareInfo===path===:" + path);
        NetworkUtil.sendGameAPI(path, new NetworkUtil.HttpCallback() {
            @Override
            public void onResult(String result) {
                LogUtil.log("=========getShareInfo===result===:" + result);
                // A reply shorter than three characters becomes an empty JSON object; otherwise
                // the first three characters are dropped before parsing.
                ShareInfoModel.getInstance().toShareInfo(result.length() < 3 ?
                        "{}" : result.substring(3));
                // The empty Message is sent only after the model is updated, so the receiver reads
                // fresh share info. cgGameInfo passes null, so no one is notified in that case.
                if (h != null)
                    h.sendMessage(new Message());
            }
        });
    }

    void inputInviteCode(final String shareCode, final Handler h){
        String pathTemplate = inputInviteCode;
        // The code is URI-encoded so characters such as & or spaces cannot break the query.
        String path = String.format(drawMoneyServer + pathTemplate, userId, appId, Uri.encode(shareCode));
        LogUtil.log("=========inputInviteCode===path===:" + path);
        NetworkUtil.sendGameAPI(path, new NetworkUtil.HttpCallback() {
            @Override
            public void onResult(String result) {
                LogUtil.log("=========inputInviteCode===result===:" + result);
                // Only replies starting with "ok" update the teacher info and notify the handler;
                // other replies are only logged.
                if(result.startsWith("ok")) {
                    ShareInfoModel.getInstance().setTeacherInfo(result.substring(3));
                    if (h != null)
                        h.sendMessage(new Message());
                }
            }
        });
    }


    /**
     * These codes are compared with the number after the colon in a drawMoney reply that is not
     * "ok"; only UN_FINISH_ORDER is checked here.
     */
    enum DrawMoneyRetCode{
        SUCCESS(100),
        FAIL(200),
        PARAM_ERR(300),
        TIME_LIMIT(400),
        UN_FINISH_ORDER(500);

        int code;
        DrawMoneyRetCode(int code){
            this.code = code;
        }
        public int getCode(){
            return code;
        }
    }


}

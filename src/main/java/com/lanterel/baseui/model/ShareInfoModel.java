/*
 * Holds one parsed invitation reply as a JSONObject and answers typed lookups and derived totals
 * from it. toShareInfo must run before any getter, and each later call replaces the whole object;
 * setTeacherInfo edits that same object in place.
 */
package com.lanterel.baseui.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ShareInfoModel {
    private ShareInfoModel(){

    }

    private static ShareInfoModel model;
    public static ShareInfoModel getInstance(){
        if (model == null){
            synchronized (ShareInfoModel.class){
                if (model == null){
                    model = new ShareInfoModel();
                }
            }
        }
        return model;
    }

    private JSONObject info;
    public void toShareInfo(String response){
        // Input that parses to null is replaced by an empty object, so getters then return 0 or
        // null instead of failing.
        JSONObject info = JSON.parseObject(response);
        if (info ==null){
            info = new JSONObject();
        }
        this.info = info;
    }

    public int getIntValue(String tag){
        return info.getIntValue(tag);
    }

    public long getLongValue(String tag){
        return info.getLongValue(tag);
    }


    public int getFriendCnt() {
        return getIntValue("directInvitationNum")+getIntValue("spreadNum");
    }

    public long getPreYearTotal() {
        // The cast applies before multiplying by 365, so fractions are cut first: 3 direct and 5
        // spread give 7.5 + 2.5 = 10, then 3650, while 1 direct and 0 spread give 2.5, cut to 2,
        // then 730.
        return (long) (getIntValue("directInvitationNum")*2.5+getIntValue("spreadNum")*0.5)*365;
    }

    public long getTodayTotal() {
        return getLongValue("directInvitationProfitMoney")
                + getLongValue("spreadProfitMoney");
    }

    public boolean hasTeacher() {
        // getString returns a nested object as JSON text, so an empty object appears as "{}" and
        // counts as no teacher, like a missing or empty value.
        String data = getStringValue("fatherInfo");
        return data != null && !data.equals("{}") && !"".equals(data);
    }

    public JSONObject getTeacherInfo(){
        return JSON.parseObject(getStringValue("fatherInfo"));
    }

    public void setTeacherInfo(String data){
        info.put("fatherInfo", data);
    }

    public String getStringValue(String tag) {
        return info.getString(tag);
    }

    /**
     * Indices 0, 1 and 2 select the direct, spread and not-active lists; any other index gives a
     * new empty array, while a missing key for 0 to 2 gives null.
     */
    public JSONArray getFriends(int seq) {
        JSONArray friends = null;
        switch (seq){
            case 0:
                friends = info.getJSONArray("directInvitationShareInfo");
                break;
            case 1:
                friends = info.getJSONArray("spreadShareInfo");
                break;
            case 2:
                friends = info.getJSONArray("notActiveShareInfo");
                break;
            default:
                friends = new JSONArray();
                break;
        }
        return friends;
    }
}

/*
 * Parses withdrawal records from a JSON reply into one shared list that callers read through
 * getAll. The first getInstance call starts the list empty, so getAll returns an empty list, not
 * null, before any reply is parsed.
 */
package com.lanterel.baseui.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanterel.baseui.util.TimeUtil;

import java.util.ArrayList;

public class GetCashRecordModel {
    private static GetCashRecordModel model;
    public static GetCashRecordModel getInstance(){
        if (model == null){
            synchronized (GetCashRecordModel.class){
                if (model == null){
                    model = new GetCashRecordModel();
                    model.records = new ArrayList<>();
                }
            }
        }
        return model;
    }

    private ArrayList<RecordItem> records;

    /**
     * The old list is always replaced, so an empty reply or one without "record" leaves an empty
     * list.
     */
    public void parseRemoteInfo(String response){
        JSONObject responseObj = JSON.parseObject(response);
        JSONArray jsonArray = responseObj == null ? null : responseObj.getJSONArray("record");

        records = new ArrayList<>();
        if (jsonArray == null){
            return;
        }
        for (int i = 0;i<jsonArray.size();i++){
            records.add(new RecordItem(jsonArray.getJSONObject(i)));
        }
    }

    public ArrayList<RecordItem> getAll(){
        return records;
    }

    public static class RecordItem {
        public final int cnt;
        public final int state;
        public final String timestamp;

        /**
         * Missing keys read as 0; orderTime is formatted through TimeUtil.getTime once, here, so
         * timestamp holds display text rather than the raw number.
         */
        public RecordItem(JSONObject o) {
            cnt = o.getIntValue("drawMoney");
            state = o.getIntValue("state");
            timestamp = TimeUtil.getTime(o.getLongValue("orderTime"));
        }

        /**
         * Returns only the formatted time, not the amount or state.
         */
        @Override
        public String toString() {
            return timestamp;
        }
    }
}

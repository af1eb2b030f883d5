/*
 * Keeps the enabled daily benefit entries from a JSON array in one shared instance and filters
 * them against per-item state held by ModelController. setRaws must run before getTableBeans,
 * which reads the stored list on each call and builds a new filtered list.
 */
package com.lanterel.baseui.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanterel.baseui.controller.ModelController;

import java.util.ArrayList;

public class EverydayBenefitModel {
    private EverydayBenefitModel(){

    }

    private static EverydayBenefitModel model;
    public static EverydayBenefitModel getInstance(){
        if (model == null){
            synchronized (EverydayBenefitModel.class){
                if (model == null){
                    model = new EverydayBenefitModel();
                }
            }
        }
        return model;
    }

    ArrayList<BenefitItem> all;

    /**
     * Leaves out items whose daily state from ModelController is 2; every other state keeps the
     * item, so the result changes with those states without setRaws being called again.
     */
    public ArrayList<BenefitItem> getTableBeans() {
        ArrayList<BenefitItem> list = new ArrayList<>();

        BenefitItem item;
        for (int i = 0;i<all.size();i++){
            item = all.get(i);
            if (ModelController.getInstance().getDailyState(item.id) != 2) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Only entries with Use equal to 1 are kept; getIntValue yields 0 for a missing key, so
     * entries without Use are dropped.
     */
    public void setRaws(JSONArray array) {
        all = new ArrayList<>();
        JSONObject obj;

        boolean itemState;
        for (int i = 0;i<array.size();i++){
            obj = array.getJSONObject(i);
            itemState = obj.getIntValue("Use") == 1;
            if (itemState){
                all.add(new BenefitItem(obj));
            }
        }
    }

    public class BenefitItem{
        public final int id;
        public final boolean isLucky;
        public final String title;
        public final String task;
        public final int leavesCnt;
        public final int coinCnt;
        public final int limitTimes;
        public final int taskType;

        public BenefitItem(JSONObject obj) {
            id = obj.getIntValue("DailyID");
            // Uitype 2 marks the item lucky; any other value, including a missing key read as 0,
            // does not.
            isLucky = obj.getIntValue("Uitype") == 2;
            title = obj.getString("name");
            task = obj.getString("Text");
            leavesCnt = obj.getIntValue("Reward");
            coinCnt = obj.getIntValue("Coin");
            limitTimes = obj.getIntValue("Times");
            taskType = obj.getIntValue("Type");
        }
    }
}

/*
 * Keeps enabled task entries from a JSON array in one shared instance and filters them by the
 * quick state ModelController holds for each id. setRaws replaces the list and must run before
 * getTableBeans, which builds a new filtered list on each call.
 */
package com.lanterel.baseui.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanterel.baseui.controller.ModelController;

import java.util.ArrayList;

public class JiasujiModel {
    private JiasujiModel(){

    }

    private static JiasujiModel model;
    public static JiasujiModel getInstance(){
        if (model == null){
            synchronized (JiasujiModel.class){
                if (model == null){
                    model = new JiasujiModel();
                }
            }
        }
        return model;
    }

    ArrayList<JiasujiItem> all;

    public void setRaws(JSONArray array) {
        all = new ArrayList<>();
        JSONObject obj;

        boolean itemState;
        for (int i = 0;i<array.size();i++){
            obj = array.getJSONObject(i);
            // Only Use equal to 1 keeps an entry; a missing Use reads as 0 and drops it.
            itemState = obj.getIntValue("Use") == 1;
            if (itemState){
                all.add(new JiasujiItem(obj));
            }
        }
    }

    public ArrayList<JiasujiItem> getTableBeans() {
        ArrayList<JiasujiItem> list = new ArrayList<>();

        JiasujiItem item;
        for (int i = 0;i<all.size();i++){
            item = all.get(i);
            // Items whose quick state is 2 are left out; all other states keep them.
            if (ModelController.getInstance().getQuickState(item.id) != 2) {
                list.add(item);
            }
        }
        return list;
    }

    public class JiasujiItem {
        public final int id;
        public final String title;
        public final String task;
        public final int rewardCnt;
        public final int limitTimes;
        public final int taskType;

        public JiasujiItem(JSONObject obj) {
            // The id comes from the DailyID key, the same key EverydayBenefitModel reads, and
            // getTableBeans passes it to getQuickState.
            id = obj.getIntValue("DailyID");
            title = obj.getString("name");
            task = obj.getString("Text");
            rewardCnt = obj.getIntValue("Reward");
            limitTimes = obj.getIntValue("Times");
            taskType = obj.getIntValue("Type");
        }
    }

}

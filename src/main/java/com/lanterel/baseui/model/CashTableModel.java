/*
 * Holds withdrawal items, per-count requirements and duty levels parsed from JSON arrays in one
 * lazily created shared instance. setRaws, setLeaves and setDutys each replace their list and must
 * run before the matching getters, which read the lists directly. getTableBeans and getFriendBeans
 * split the same item list into three column groups by flag, and getDailyBenefit picks the first
 * benefit item. The nested item classes read fixed JSON keys in their constructors.
 */
package com.lanterel.baseui.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CashTableModel {
    //提现项列表
    ArrayList<CashTableItem> cashs;
    //按次数的需求
    List<LeaveRequirement> leaves;
    //职业等级
    List<Duty> dutys;

    private CashTableModel() {

    }
    private static CashTableModel model;
    /**
     * Created on first call; the second null check inside the lock stops two threads that both saw
     * null from building two instances.
     */
    public static CashTableModel getInstance(){
        if (model == null){
            synchronized (CashTableModel.class){
                if (model == null){
                    model = new CashTableModel();
                }
            }
        }
        return model;
    }

    /**
     * Returns three lists in fixed order: index 0 holds COMMON, NEWPLAYER and BENEFIT items, 1
     * holds ORDER items and 2 holds SIGN items, each in the order setRaws read them. Items with
     * any other flag, such as the friend flags, appear in none of them.
     */
    public List<ArrayList<CashTableItem>> getTableBeans(){
        List<ArrayList<CashTableItem>> list = new ArrayList<>();

        ArrayList<CashTableItem> group0 = new ArrayList<>();
        ArrayList<CashTableItem> group1 = new ArrayList<>();
        ArrayList<CashTableItem> group2 = new ArrayList<>();

        CashTableItem item;
        for (int i = 0;i<cashs.size();i++){
            item = cashs.get(i);
            switch (item.flag){
                case CashItemFlag.COMMON:
                case CashItemFlag.NEWPLAYER:
                case CashItemFlag.BENEFIT:
                    group0.add(item);
                    break;
                case CashItemFlag.ORDER:
                    group1.add(item);
                    break;
                case CashItemFlag.SIGN:
                    group2.add(item);
                    break;
            }
        }

        list.add(group0);
        list.add(group1);
        list.add(group2);

        return list;
    }

    /**
     * Same split as getTableBeans but over the friend flags, so FRIENDCOL1 items land at index 0,
     * FRIENDCOL2 at 1 and FRIENDCOL3 at 2, and all other items are left out.
     */
    public List<ArrayList<CashTableItem>> getFriendBeans(){
        List<ArrayList<CashTableItem>> list = new ArrayList<>();

        ArrayList<CashTableItem> group0 = new ArrayList<>();
        ArrayList<CashTableItem> group1 = new ArrayList<>();
        ArrayList<CashTableItem> group2 = new ArrayList<>();

        CashTableItem item;
        for (int i = 0;i<cashs.size();i++){
            item = cashs.get(i);
            switch (item.flag){
                case CashItemFlag.FRIENDCOL1:
                    group0.add(item);
                    break;
                case CashItemFlag.FRIENDCOL2:
                    group1.add(item);
                    break;
                case CashItemFlag.FRIENDCOL3:
                    group2.add(item);
                    break;
            }
        }

        list.add(group0);
        list.add(group1);
        list.add(group2);

        return list;
    }

    /**
     * Builds a fresh list on each call, so earlier items are discarded rather than merged.
     */
    public void setRaws(JSONArray array) {
        cashs = new ArrayList<>();
        JSONObject obj;
        for (int i =0;i<array.size();i++){
            obj = array.getJSONObject(i);
            cashs.add(new CashTableItem(obj));
        }
    }

    /**
     * Returns the first BENEFIT-flagged item in list order, or null when there is none.
     */
    public CashTableModel.CashTableItem getDailyBenefit(){
        CashTableModel.CashTableItem item;
        for (int i = 0;i<cashs.size();i++){
            item = cashs.get(i);
            if (item.flag == CashItemFlag.BENEFIT){
                return item;
            }
        }
        return null;
    }

    public void setLeaves(JSONArray jsonArray) {
        leaves = new ArrayList<>();

        for (int i = 0;i<jsonArray.size();i++){
            leaves.add(new LeaveRequirement(jsonArray.getJSONObject(i)));
        }
    }

    public void setDutys(JSONArray jsonArray) {
        dutys = new ArrayList<>();

        for (int i = 0;i<jsonArray.size();i++){
            dutys.add(new Duty(jsonArray.getJSONObject(i)));
        }
    }

    /**
     * Returns the cnt of the first entry whose seq equals tag, otherwise the last entry's cnt.
     * With Times 1, 2, 3 mapped to 5, 10, 20, tag 2 gives 10 and tag 7 gives 20. The fallback
     * needs at least one entry.
     */
    public int getLeaveCnt(int tag){
        LeaveRequirement req;
        for (int i = 0;i<leaves.size();i++){
            req = leaves.get(i);
            if (req.seq == tag){
                return req.cnt;
            }
        }
        return leaves.get(leaves.size()-1).cnt;
    }

    /**
     * Unknown duty ids fall back to level 1.
     */
    public int getDutyLevel(int dutyId) {
        for (int i = 0;i<dutys.size();i++){
            if (dutys.get(i).id == dutyId){
                return dutys.get(i).level;
            }
        }
        return 1;
    }


    /**
     * Inner, non-static class, so each instance is tied to the enclosing model; setRaws builds
     * them on the shared instance.
     */
    public class CashTableItem {
        public int id;
        //获取的钱
        public int cashCnt;
        public int flag;
        //条件
        public int condition;
        //任务描述
        public String task;
        //标识描述
        public String tip;
        //进度
        public String progress;

        public CashTableItem(JSONObject jsonObject){
            id = 0;
            cashCnt = 0;
            flag = 0;
            condition = 1;

            // Every key read with getInteger must be present, since unboxing a missing value into
            // an int field throws; the string fields just become null.
            id = jsonObject.getInteger("WithdrawalID");
            cashCnt = jsonObject.getInteger("Redbag");
            flag = jsonObject.getInteger("Mtype");
            condition = jsonObject.getInteger("requirement1Cnt");
            tip = jsonObject.getString("Tips");
            task = jsonObject.getString("requirement1");
            progress = jsonObject.getString("requirement2");
        }

        public int getId(){
            return id;
        }

        public int getFlag(){
            return flag;
        }

        public int getCondition(){
            return condition;
        }

        public String getTask(){
            return task;
        }

        public String getFlagLabel(){
            return tip;
        }

        public int getCash(){
            return cashCnt;
        }

        /**
         * cashCnt counts tenths. Values with tenths keep the decimal, so 5 gives "0.5元" and 25
         * gives "2.5元"; whole yuan use integer division, so 30 gives "3元".
         */
        public String getCashLabel(){
            if (cashCnt%10!=0){
                return (cashCnt/10f)+"元";
            }
            return (cashCnt/10)+"元";
        }

        /**
         * String.split treats "%s" as a pattern matching that literal text, so "a%sb" gives
         * ["a","b"], and a trailing "%s" adds no empty last element: "a%s" gives ["a"].
         */
        public String[] getProgressLabel(){
            return progress.split("%s");
        }
    }

    /**
     * Values stored in CashTableItem.flag from the Mtype key and used by the grouping methods.
     */
    public class CashItemFlag {
        public static final int   COMMON = 1;
        public static final int   ORDER = 2;
        public static final int   SIGN = 3;
        public static final int   NEWPLAYER = 4;
        public static final int   BENEFIT = 5;
        public static final int   FRIENDCOL1 = 6;
        public static final int   FRIENDCOL2 = 7;
        public static final int   FRIENDCOL3 = 8;

    }

    class LeaveRequirement{
        int id;
        int seq;
        int cnt;

        /**
         * Times becomes seq, the key getLeaveCnt matches on, and Requirement becomes the cnt it
         * returns.
         */
        public LeaveRequirement(JSONObject jsonObject){
            id = jsonObject.getInteger("ID");
            seq = jsonObject.getInteger("Times");
            cnt = jsonObject.getInteger("Requirement");

        }
    }

    class Duty{
        int id;
        int level;

        public Duty(JSONObject jsonObject){

            id = jsonObject.getInteger("DutyID");
            level = jsonObject.getInteger("Level");
        }
    }
}

package jp.norrato.product.otama.api.model;

import org.json.JSONObject;

public class NotificationUnreadCount {

    private static final String FOR_YOU = "for_you";
    private static final String DEAL = "deal";
    private static final String ADMIN = "admin";
    private static final String TODO = "todo";

    private int mForMe;
    private int mDeal;
    private int mAdmin;
    private int mTodo;

    public NotificationUnreadCount(){
        mForMe = 0;
        mDeal = 0;
        mAdmin = 0;
        mTodo = 0;
    }


    public NotificationUnreadCount(JSONObject json) {
        // The JSON key for_you fills mForMe; missing keys give 0.
        mForMe = json.optInt(FOR_YOU);
        mDeal = json.optInt(DEAL);
        mAdmin = json.optInt(ADMIN);
        mTodo = json.optInt(TODO);

    }

    public int getForMe() {
        return mForMe;
    }

    public int getDeal() {
        return mDeal;
    }

    public int getAdmin() {
        return mAdmin;
    }

    public int getTodo(){ return  mTodo; }

    public void setTodo(int count){ mTodo = count; }

    public void setForMe(int count) {
        mForMe = count;
    }

    public void setDeal(int count) {
        mDeal = count;
    }

    public void setAdmin(int count) {
        mAdmin = count;
    }

    public int getAllCount() {
        return (mForMe+mDeal+mAdmin);
    }
}

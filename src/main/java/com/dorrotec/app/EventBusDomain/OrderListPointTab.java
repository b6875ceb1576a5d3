package com.dorrotec.app.EventBusDomain;

public class OrderListPointTab {
    /**
     * Set in the constructor and read back through getters; the class has no setters.
     */
    int number;
    String type;
    boolean isFeatch;

    public OrderListPointTab (int num, String type, boolean isFeatch) {
        this.number = num;
        this.type = type;
        this.isFeatch = isFeatch;
    }

    public int getNumber () {
        return  number;
    }

    public String getType(){
        return type;
    }

    public boolean getIsFeatch () {
        return isFeatch;
    }
}

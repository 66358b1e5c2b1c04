package com.bytedance.ttgame.rocketapi.pay;

/** What the game asks of the goods list: whether prices are given in the store's currency. */
public class QueryGoodsParams {
    public boolean doCurrencyAdapt;

    public boolean isDoCurrencyAdapt() {
        return doCurrencyAdapt;
    }

    public void setDoCurrencyAdapt(boolean doCurrencyAdapt) {
        this.doCurrencyAdapt = doCurrencyAdapt;
    }
}

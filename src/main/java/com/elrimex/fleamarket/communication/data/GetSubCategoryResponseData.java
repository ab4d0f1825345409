/*
 * Reply holding one page of goods plus paging counters. goods starts as an empty list, so a reply
 * with no items still gives a list. nextStartNum and totalNum read 0 until set, and setGoods
 * stores the given list itself rather than a copy.
 */
package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class GetSubCategoryResponseData extends JSONResponseData {
    private List<GoodsResponseData> goods = new ArrayList<GoodsResponseData>();
    /** 下一条记录号 */
    private long nextStartNum;
    /** 总记录数 */
    private long totalNum;

    public List<GoodsResponseData> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsResponseData> goods) {
        this.goods = goods;
    }

    public long getNextStartNum() {
        return nextStartNum;
    }

    public void setNextStartNum(long nextStartNum) {
        this.nextStartNum = nextStartNum;
    }

    public long getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(long totalNum) {
        this.totalNum = totalNum;
    }
}

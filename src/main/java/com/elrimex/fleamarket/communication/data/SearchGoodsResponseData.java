/*
 * Search reply holding one page of goods with paging counters, the same shape as the category
 * reply. goods starts as an empty list, so a search with no results still gives a list;
 * nextStartNum and totalNum read 0 until set.
 */
package com.elrimex.fleamarket.communication.data;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsResponseData extends JSONResponseData {
    private List<GoodsResponseData> goods = new ArrayList<GoodsResponseData>();
    /** 下一条记录号 */
    private long nextStartNum;
    /** 总记录数 */
    private long totalNum;

    public void setGoods(List<GoodsResponseData> goods) {
        this.goods = goods;
    }

    public List<GoodsResponseData> getGoods() {
        return goods;
    }

    public void setNextStartNum(long nextStartNum) {
        this.nextStartNum = nextStartNum;
    }

    public long getNextStartNum() {
        return nextStartNum;
    }

    public void setTotalNum(long totalNum) {
        this.totalNum = totalNum;
    }

    public long getTotalNum() {
        return totalNum;
    }

}

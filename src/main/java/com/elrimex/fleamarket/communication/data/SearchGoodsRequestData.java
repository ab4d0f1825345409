/*
 * Keyword search request aimed at /product/searchGoods. condition starts as an empty string, and
 * paging starts at offset 0 with 10 records per page; callers change the offset and page size
 * through the setters to get later pages.
 */
package com.elrimex.fleamarket.communication.data;

public class SearchGoodsRequestData extends JSONRequestData {
    /** 搜索关键字 */
    private String condition = "";
    /** 偏移量 */
    private long pageoffset = 0L;
    /** 记录数 */
    private long hitperpage = 10L;

    public SearchGoodsRequestData() {
        setRequestUrl("/product/searchGoods");
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public long getPageoffset() {
        return pageoffset;
    }

    public void setPageoffset(long pageoffset) {
        this.pageoffset = pageoffset;
    }

    public long getHitperpage() {
        return hitperpage;
    }

    public void setHitperpage(long hitperpage) {
        this.hitperpage = hitperpage;
    }
}

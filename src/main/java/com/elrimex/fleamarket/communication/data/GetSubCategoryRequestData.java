/*
 * Request for one page of a category's goods, aimed at /product/getSubCategory by the constructor.
 * Paging starts at offset 0 with 10 records per page, and categoryId stays 0 until set; user and
 * location fields come from JSONRequestData.
 */
package com.elrimex.fleamarket.communication.data;

public class GetSubCategoryRequestData extends JSONRequestData {
    /** 子类ID */
    private int categoryId;
    /** 偏移量 */
    private long pageoffset = 0L;
    /** 记录数 */
    private long hitperpage = 10L;

    public GetSubCategoryRequestData() {
        setRequestUrl("/product/getSubCategory");
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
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

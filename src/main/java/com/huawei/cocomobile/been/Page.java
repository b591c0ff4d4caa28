/*
 * Generic holder for one page of results. Items are appended with addData, and the paging flags
 * are stored exactly as the server sends them, with no check that they agree with each other.
 */
package com.huawei.cocomobile.been;

import java.util.ArrayList;

/**
 * One page of a list reply (conferences, templates, contacts): its items and the paging flags the
 * server sends (index, total, hasFirst, hasLast, hasNext, hasPrev).
 */
public class Page<T> {

    /**
     * Created empty on construction, so getData never returns null. It returns the live list
     * itself, so changes made by callers show up in the page.
     */
    private ArrayList<T> data = new ArrayList<T>();

    private int currentPage;

    private int totalPage;

    private boolean hasFirst;

    private boolean hasLast;

    private boolean hasNext;

    private boolean hasPrev;

    public Page() {
    }

    public ArrayList<T> getData() {
        return data;
    }

    public void addData(T item) {
        data.add(item);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * hasFirst and hasLast can be set but have no getters.
     */
    public void setHasFirst(boolean hasFirst) {
        this.hasFirst = hasFirst;
    }

    public void setHasLast(boolean hasLast) {
        this.hasLast = hasLast;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public boolean isHasPrev() {
        return hasPrev;
    }

    public void setHasPrev(boolean hasPrev) {
        this.hasPrev = hasPrev;
    }

    @Override
    public String toString() {
        // Reports the item count instead of the items, so a large page stays one short line.
        return "Page [currentPage=" + currentPage + ", totalPage=" + totalPage + ", size=" + data.size() + "]";
    }
}

package com.elrimex.fleamarket.view;

/**
 * Implemented by whatever reloads data when the refresh view refreshes.
 */
public interface OnRefreshListener {
    /**
     * Called when the refresh view starts refreshing.
     */
    public void onRefresh();
}

/*
 * Fills the refresh settings for the header with its layout and view ids and four messages
 * resolved from the given context, including the tab message that the footer leaves null.
 */
package com.elrimex.fleamarket.view;

import android.content.Context;

import com.elrimex.fleamarket.R;

public class RefreshHeaderViewInfo extends RefreshViewInfo {

    public RefreshHeaderViewInfo(Context context) {
        layoutResId = R.layout.refresh_header;
        drawableResId = R.id.refresh_header_image;
        messageResId = R.id.refresh_header_text;
        progressResId = R.id.refresh_header_progress;
        tabMessage = context.getString(R.string.tab_for_refresh);
        pullMessage = context.getString(R.string.pull_for_refresh);
        releaseMessage = context.getString(R.string.release_for_refresh);
        loadingMessage = context.getString(R.string.loading);
    }
}

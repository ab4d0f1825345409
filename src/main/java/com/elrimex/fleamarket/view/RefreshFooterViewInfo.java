/*
 * Fills the refresh settings for the load-more footer: its layout, image, text and progress view
 * ids, and its pull, release and loading messages. tabMessage is left unset.
 */
package com.elrimex.fleamarket.view;

import android.content.Context;

import com.elrimex.fleamarket.R;

public class RefreshFooterViewInfo extends RefreshViewInfo {

    public RefreshFooterViewInfo(Context context) {
        layoutResId = R.layout.refresh_footer;
        drawableResId = R.id.refresh_footer_image;
        messageResId = R.id.refresh_footer_text;
        progressResId = R.id.refresh_footer_progress;
        pullMessage = context.getString(R.string.pull_for_more);
        releaseMessage = context.getString(R.string.release_for_more);
        loadingMessage = context.getString(R.string.loading);
    }
}

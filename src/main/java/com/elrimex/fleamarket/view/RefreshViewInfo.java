/*
 * Plain holder of layout and view resource ids and message strings in public mutable fields,
 * filled by subclass constructors.
 */
package com.elrimex.fleamarket.view;

public class RefreshViewInfo {
    public int    layoutResId;

    public int    drawableResId;

    public int    messageResId;

    public int    progressResId;

    public String tabMessage;

    public String pullMessage;

    public String releaseMessage;

    public String loadingMessage;
}

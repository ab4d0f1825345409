/*
 * Downloads one image in the background through DownloadAccessor, saving it under
 * Setting.PICTURE_PATH with a temp path under Setting.PICTURE_TEMP. On the UI thread it then
 * decodes the saved file, stores it in the cache map carried by the holder and calls the listener.
 * doInBackground keeps the holder in a field so that onPostExecute can use it.
 */
package com.elrimex.fleamarket.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.elrimex.fleamarket.common.Setting;
import com.elrimex.fleamarket.communication.DownloadAccessor;
import com.elrimex.fleamarket.communication.data.FileRequestData;

import java.io.File;
import java.lang.ref.SoftReference;

public class ImageLoaderTask extends AsyncTask<ImageLoaderHolder, Void, String> {

    private ImageLoaderHolder       mHolder;

    private Context                 mContext;

    private ImageLoader.OnLoadListener mOnLoadListener;

    public ImageLoaderTask(Context context, ImageLoader.OnLoadListener onLoadListener) {
        mContext = context;
        mOnLoadListener = onLoadListener;
    }

    protected String doInBackground(ImageLoaderHolder... loderHolder) {
        String _return = null;
        // Only the first holder is used, and ImageLoader passes exactly one.
        mHolder = loderHolder[0];
        if (null != mHolder.getImageUrl() && 0 < mHolder.getImageUrl().length()) {
            FileRequestData requestData = new FileRequestData();
            requestData.setRequestUrl(mHolder.getImageUrl());
            requestData.setSaveFilePath(Setting.PICTURE_PATH + File.separator + mHolder.getImageName());
            requestData.setTempFilePath(Setting.PICTURE_TEMP + File.separator + mHolder.getImageName());
            DownloadAccessor downloadAccessor = new DownloadAccessor(mContext);
            Boolean ret = downloadAccessor.execute(requestData);
            // A null or false download result leaves the return value null, and onPostExecute then
            // does nothing.
            if (null != ret && ret) {
                _return = requestData.getSaveFilePath();
            }
        }
        return _return;
    }

    @Override
    protected void onPostExecute(String param) {
        if (null != param) {
            Drawable bitmap = Drawable.createFromPath(param);
            mHolder.getImageCache().put(mHolder.getImageName(), new SoftReference<Drawable>(bitmap));
            // The listener runs only if the view's tag is absent or still equals this holder's
            // position. A view rebound to another row in the meantime keeps its newer image, but
            // the cache is filled either way.
            if (null != mHolder.getImageView()
                    && (null == mHolder.getImageView().getTag() || mHolder.getPosition() == (Integer) mHolder
                            .getImageView().getTag())) {
                if (null != mOnLoadListener) {
                    mOnLoadListener.onLoad(mHolder.getImageView(), bitmap);
                }
            }
        }
        
    }
}

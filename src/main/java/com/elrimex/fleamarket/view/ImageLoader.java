/*
 * Resolves a row's image in three tiers: a map of soft references keyed by file name, then a file
 * under Setting.PICTURE_PATH, then a background ImageLoaderTask download. The first two tiers call
 * the listener immediately. For a download, the map is handed to the task through the holder, so
 * the task can fill the cache when it finishes.
 */
package com.elrimex.fleamarket.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.elrimex.fleamarket.common.Setting;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

    private Context                        mContext;

    private Map<String, SoftReference<Drawable>> mImageCache = null;

    public interface OnLoadListener {
        void onLoad(ImageView imageView, Drawable bitmap);
    }

    public ImageLoader(Context context) {
        mImageCache = new HashMap<String, SoftReference<Drawable>>();
        mContext = context;
    }

    public void loadImage(ImageLoaderHolder loderHolder, OnLoadListener onLoad) {
        // A key whose soft reference has been cleared stays in the map but counts as a miss, so
        // the image is read again from disk or downloaded.
        if (mImageCache.containsKey(loderHolder.getImageName())
                && mImageCache.get(loderHolder.getImageName()).get() != null) {
            if (null != onLoad) {
                onLoad.onLoad(loderHolder.getImageView(), mImageCache.get(loderHolder.getImageName()).get());
            }
        }
        else {
            File imageFile = new File(Setting.PICTURE_PATH, loderHolder.getImageName());
            if (imageFile.exists()) {
                Drawable image = Drawable.createFromPath(imageFile.getPath());
                mImageCache.put(loderHolder.getImageName(), new SoftReference<Drawable>(image));
                if (null != onLoad) {
                    onLoad.onLoad(loderHolder.getImageView(), image);
                }
            }
            else {
                loderHolder.setImageCache(mImageCache);
                new ImageLoaderTask(mContext, onLoad).execute(loderHolder);
            }
        }
    }

}

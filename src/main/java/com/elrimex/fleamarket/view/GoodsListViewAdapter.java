/*
 * Binds each GoodsResponseData item to a row inflated from goodslist_item and reuses rows through
 * a ViewHolder kept as the row's tag. Text fields are filled directly. The picture goes to a
 * per-adapter ImageLoader, whose listener runs at once when the image is in memory or on disk, or
 * later once ImageLoaderTask has downloaded it. The row position is put on the ImageView's tag so
 * that a late download can tell whether the view now shows another row.
 */
package com.elrimex.fleamarket.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrimex.fleamarket.R;
import com.elrimex.fleamarket.common.CommonUtil;
import com.elrimex.fleamarket.common.Constant;
import com.elrimex.fleamarket.common.FileUtil;
import com.elrimex.fleamarket.communication.data.GoodsResponseData;

import java.util.List;

public class GoodsListViewAdapter extends ArrayAdapter<GoodsResponseData> {

    private LayoutInflater mInflater;

    private Context        mContext;

    /**
     * One loader per adapter, so its in-memory image cache is shared by every row of this list.
     */
    private ImageLoader    mImageLoader;

    public GoodsListViewAdapter(Context context, List<GoodsResponseData> date) {
        super(context, 0, date);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mImageLoader = new ImageLoader(context);
    }

    /**
     * A null convertView gets a new row whose child views are looked up once. A recycled row
     * reuses the holder saved in its tag, so findViewById runs only when a row is created.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder goodsHolder = null;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.goodslist_item, parent, false);
            goodsHolder = new ViewHolder();
            goodsHolder.img_view = (ImageView) convertView.findViewById(R.id.goodsImage);
            goodsHolder.txt_description = (TextView) convertView.findViewById(R.id.goodsTittle);
            goodsHolder.txt_price = (TextView) convertView.findViewById(R.id.goodsPrice);
            goodsHolder.txt_address = (TextView) convertView.findViewById(R.id.goodsAdress);
            goodsHolder.txt_addTime = (TextView) convertView.findViewById(R.id.time);
            goodsHolder.txt_closeTrade = (TextView) convertView.findViewById(R.id.txt_closeTrade);
            convertView.setTag(goodsHolder);
        }
        else {
            goodsHolder = (ViewHolder) convertView.getTag();
        }

        final GoodsResponseData goodsData = getItem(position);
        // A non-empty subject is shown. An empty subject (length 0) falls back to the description,
        // so an item with no title still shows some text.
        goodsHolder.txt_description.setText(0 < goodsData.getSubject().length() ? goodsData.getSubject()
                : goodsData.getDescription());
        goodsHolder.txt_price.setText(CommonUtil.formatPrice(goodsData.getPrice()));
        goodsHolder.txt_addTime.setText(goodsData.getDiffTime());
        goodsHolder.txt_address.setText(goodsData.getAddress());
        // ImageLoaderTask compares this tag when a download finishes. For example, a view tagged 3
        // that is rebound to row 10 gets tag 10, so row 3's late image is not applied to it.
        goodsHolder.img_view.setTag(position);
        // Reset to the default picture first, so a recycled row does not show the previous item's
        // image while the new one loads.
        goodsHolder.img_view.setBackgroundResource(R.drawable.default_img);
        // Sell flags 1 and SOLD_CANCEL share one label and SOLD_OUT has another. Any other value hides the label
        // and clears its text, so a reused row doesn't carry the old one over.
        if(Constant.SOLD_CANCEL == goodsData.getSellFlg() || 1 ==goodsData.getSellFlg()){
        	goodsHolder.txt_closeTrade.setText(R.string.sold_not_cancel);
        	goodsHolder.txt_closeTrade.setVisibility(View.VISIBLE);
        }else if(Constant.SOLD_OUT == goodsData.getSellFlg()){
        	goodsHolder.txt_closeTrade.setText(R.string.sold_not_out);
        	goodsHolder.txt_closeTrade.setVisibility(View.VISIBLE);
        }else{
        	goodsHolder.txt_closeTrade.setVisibility(View.GONE);
        	goodsHolder.txt_closeTrade.setText("");
        }
        
        // Items with a null or empty URL keep the default picture and never reach the loader.
        if (goodsData.getImageUrl() != null && 0 < goodsData.getImageUrl().length()) {
            // The name derived from the URL serves as both the cache key and the file name under
            // the picture directory.
            String strFileName = FileUtil.getFileFullNameByUrl(goodsData.getImageUrl());
            ImageLoaderHolder loderHolder = new ImageLoaderHolder();
            loderHolder.setPosition(position);
            loderHolder.setImageUrl(goodsData.getImageUrl());
            loderHolder.setImageName(strFileName);
            loderHolder.setImageView(goodsHolder.img_view);
            // The listener may run before getView returns (cache or disk hit) or later on the UI
            // thread after a download.
            mImageLoader.loadImage(loderHolder, new ImageLoader.OnLoadListener() {
                public void onLoad(ImageView imageView, Drawable imageDrawable) {
                    imageView.setBackgroundDrawable(imageDrawable);
                }
            });
        }
        return convertView;
    }

    /**
     * The child views of one row, stored as that row view's tag.
     */
    class ViewHolder {
        public ImageView img_view;

        public TextView  txt_description;

        public TextView  txt_price;

        public TextView  txt_addTime;

        public TextView  txt_address;

        public TextView  txt_closeTrade;
    }
}

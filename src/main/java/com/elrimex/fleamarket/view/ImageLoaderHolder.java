/*
 * Plain holder of what one image load needs; every field starts null or 0 until its setter runs,
 * and nothing here checks them.
 */
package com.elrimex.fleamarket.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * 一次图片加载的参数：位置、URL、缓存文件名、显示的View和内存缓存
 */
public class ImageLoaderHolder {
	/**
	 * position is an int index kept beside the view.
	 */
	private int position;
	private String imageUrl;
	private String imageName;
	private ImageView imageView;
	/**
	 * The setter keeps the given map itself, so holders handed the same map share one cache.
	 * SoftReference values can be cleared by the garbage collector, so a present key may still
	 * yield a null Drawable.
	 */
	private Map<String, SoftReference<Drawable>> imageCache;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public Map<String, SoftReference<Drawable>> getImageCache() {
		return imageCache;
	}

	public void setImageCache(Map<String, SoftReference<Drawable>> imageCache) {
		this.imageCache = imageCache;
	}
}

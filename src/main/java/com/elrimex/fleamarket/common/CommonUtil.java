/*
 * Manages picture files in the temp and cache folders named by Setting, saves bitmaps as JPEG
 * through a temporary file, and formats prices and city names for display.
 */
package com.elrimex.fleamarket.common;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;

public class CommonUtil {
	public final static void deleteAllTempFile()	{
    	File tempFolder = new File(Setting.PICTURE_TEMP);
    	if (!tempFolder.exists())	{
    		return;
    	}
    	File[] files = tempFolder.listFiles();
    	for (File file : files)	{
    		file.delete();
    	}
    }
	
    public final static void deletePostTempFile()	{
    	File file;
    	for (int i = 1;i <= 3;i++)	{
    		// With the shown Setting constants the names are new1.jpg, new2.jpg and new3.jpg;
    		// deleting a missing file just returns false.
    		file = new File(Setting.PICTURE_TEMP, Setting.POST_PICTURE_FILE + i + Setting.PICTURE_EXTENSION);
    		file.delete();
    	}
    }
    
    public final static void cleanCacheFile() {
    	File cacheFolder = new File(Setting.PICTURE_PATH);
    	if (cacheFolder.exists()) {
    		int delFileNum = 100;
    		int cacheFileNum = cacheFolder.list().length;
    		// Trimming starts only above 200 entries and keeps the newest 100. For example, with
    		// 250 files sorted oldest first, indices 0 to 149 are deleted.
    		if (cacheFileNum > 200) {
    			File[] files = cacheFolder.listFiles();
    			try {
    				// oldest files first
    				Arrays.sort(files, new Comparator<File>() {
    					@Override
    					public int compare(File object1, File object2) {
    						long diff = object1.lastModified() - object2.lastModified();
    						// Returns the sign of the long difference rather than casting it to
    						// int, which could flip the sign for large gaps.
    						return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
    					}
    				});
    			} catch (IllegalArgumentException e){
    				// If the sort throws, delFileNum 0 makes the loop below delete every file in
    				// the folder.
    				delFileNum = 0;
    			}
    
    			for (int i = 0; i < files.length - delFileNum; i++) {
    				files[i].delete();
    			}
    		}
    	}
    }
    
    public final static boolean saveBitmapToFile(Bitmap bitmap, File file) {
    	boolean flag = false;
    	File tmpFile = new File(Setting.PICTURE_TEMP, FileUtil.getFileNameByPath(file.getPath()) + Setting.PICTURE_TEMP_EXTENSION);
    	// Both files are cleared first so stale output cannot remain and an existing target cannot
    	// block the final rename.
    	tmpFile.delete();
    	file.delete();
    	
    	tmpFile.getParentFile().mkdirs();
    	BufferedOutputStream bos = null;
    	try {
    		tmpFile.createNewFile();
        	bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
        	bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        	bos.flush();
    		bos.close();
    		bos = null;
    		// The result is true only when the JPEG was fully written and the rename succeeded; an
    		// IOException leaves it false.
    		flag = tmpFile.renameTo(file);
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		if (bos != null) {
    			try {
    				bos.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	return flag;
    }
    
    public final static String formatPrice(double price) {
    	// Gives one decimal place, so 12.34 becomes "12.3" and 5 becomes "5.0".
    	DecimalFormat nf = new DecimalFormat("0.0");
    	return (nf.format(price));
    }
    
    public final static String formatCity(String cityName) {
    	if (cityName != null) {
    		// Drops the last character, so a non-null name must have at least one character or
    		// substring throws.
    		cityName = cityName.substring(0, cityName.length() - 1);
    	}
    	return cityName;
    }
}

/*
 * Holds app-wide settings as static fields: the request base address, picture folders, file name
 * parts, image and screen sizes, a network timeout and page sizes. The non-final fields can be
 * reassigned at runtime, while the final ones are fixed constants. CommonUtil builds its temp and
 * cache paths from PICTURE_TEMP and PICTURE_PATH.
 */
package com.elrimex.fleamarket.common;

public class Setting {
	/** request url **/
	public static String REQUEST_URL = "http://mapi.company.example";
	/** Picture temporary saving path **/
	public static String PICTURE_TEMP = "";
	/** Picture saving path **/
	public static String PICTURE_PATH = "";
	/** Picture saving path **/
	public static String PICTURE_SAVE = "";
	/** Application saving path **/
	public static String APK_SAVE = "";
	/** picture and temporary picture extensions **/
	public final static String PICTURE_EXTENSION = ".jpg";
	/**
	 * saveBitmapToFile writes to a file with this suffix in PICTURE_TEMP, then renames it to the
	 * target once the JPEG is complete.
	 */
	public final static String PICTURE_TEMP_EXTENSION = ".tmp";
	/** post temp picture file **/
	public final static String POST_PICTURE_FILE = "new";
	/** PREVIEW_PIXEL_WIDTH & PREVIEW_PIXEL_HEIGHT preview size in pixels **/
    public final static int PREVIEW_PIXEL_WIDTH = 480;
    public final static int PREVIEW_PIXEL_HEIGHT = 640;
	/** SAVE_PIXEL_WIDTH & SAVE_PIXEL_HEIGHT pixel size of saved pictures **/
	public final static int SAVE_PIXEL_WIDTH = 320;
	public final static int SAVE_PIXEL_HEIGHT = 320;
	/** SAVE_SIZE_MAX & SAVE_SIZE_MIN size bounds of saved pictures **/
	public final static int SAVE_SIZE_MAX = 200;
	public final static int SAVE_SIZE_MIN = 100;
	/** default display's width&height **/
	public static int DISPLAY_WIDTH, DISPLAY_HEIGHT;
	/** status bar's height **/
	public static int STATUS_BAR_HEIGHT; 
	/** connection's timeout **/
	public static final int NETWORK_TIMEOUT = 30000;	//Milliseconds
	/** the size of obj per page **/
	public static final int NEARBY_PAGE_SIZE = 24;
	/**
	 * Nearby results use a larger page than plain lists; list and comment pages have the same
	 * size.
	 */
	public static final int LIST_PAGE_SIZE = 10;
	public static final int MSG_PAGE_SIZE = 20;
	public static final int COMMENT_PAGE_SIZE = 10;
	public static final int REMIND_NEW_INTERVAL = 60000;
}

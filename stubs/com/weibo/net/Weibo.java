// Stand-in for Weibo sign-in and posting, services that are not rebuilt here: it signs in the one
// Weibo account of this device at once, and keeps each post and answers it as sent.
package com.weibo.net;

import java.util.ArrayList;
import java.util.List;

public class Weibo {
	/** id and nickname of the Weibo account on this device */
	public static String sAccountId = "weibo-0001";
	public static String sNickname = "weibouser";

	/** the posts sent, each as its text and picture path */
	public static final List<String[]> sPosts = new ArrayList<String[]>();

	private static String sBoundId;

	/** Signs in and keeps the account bound; answers its id and nickname. */
	public static String[] authorize() {
		sBoundId = sAccountId;
		return new String[] { sAccountId, sNickname };
	}

	public static void unbind() {
		sBoundId = null;
	}

	/** The bound account's nickname, or null while none is bound. */
	public static String getBoundNickname() {
		return sBoundId == null ? null : sNickname;
	}

	/** Posts text with a picture from the bound account; false while none is bound. */
	public static boolean upload(String text, String picturePath) {
		if (sBoundId == null) {
			return false;
		}
		sPosts.add(new String[] { text, picturePath });
		return true;
	}
}

// Stand-in for QQ sign-in, a sign-in service that is not rebuilt here: it signs in the one QQ
// account of this device at once, as if the user had confirmed it in QQ.
package com.tencent.tauth;

public class Tencent {
	public interface IUiListener {
		void onComplete(String openId, String nickname);
	}

	/** openid and nickname of the QQ account on this device */
	public static String sOpenId = "qq-openid-0001";
	public static String sNickname = "qquser";

	public static void login(IUiListener listener) {
		listener.onComplete(sOpenId, sNickname);
	}
}

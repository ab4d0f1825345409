// Stand-in for the SMS service that the app's server sends phone check codes through: it keeps
// each message it sends, so a run reads the code there as the user would on the phone.
package com.elrimex.fleamarket.server;

import java.util.ArrayList;
import java.util.List;

public class SmsGateway {
	/** the messages sent, each as its number and text */
	public final List<String[]> sent = new ArrayList<String[]>();

	public synchronized void send(String mobile, String text) {
		sent.add(new String[] { mobile, text });
	}

	/** The last text sent to a number, or null. */
	public synchronized String lastTo(String mobile) {
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (sent.get(i)[0].equals(mobile)) {
				return sent.get(i)[1];
			}
		}
		return null;
	}
}

/*
 * Exercises the My tab's message, notice, favourite and own-post screens with two users. setUp
 * signs up bob, posts his bike and lamp, then signs up amy. Tests that act for amy before any
 * loginAs rely on that last sign-up leaving her current. The other party's actions are sent
 * straight through ApiAccessor, or made after switching users with loginAs. Each screen is then
 * reached by a fresh launch through myTab, or by a tab button click read with host.tab(). Lists
 * are read past their headers and footers with rows and row. Deletions go through a real long
 * press in deleteRow.
 */
package com.elrimex.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.fleamarket.activity.GoodsDetailActivity;
import com.elrimex.fleamarket.activity.GoodsListActivity;
import com.elrimex.fleamarket.activity.MenuActivity;
import com.elrimex.fleamarket.activity.MessageActivity;
import com.elrimex.fleamarket.activity.MyFavoriteActivity;
import com.elrimex.fleamarket.activity.MyMessageActivity;
import com.elrimex.fleamarket.activity.MyNoticeActivity;
import com.elrimex.fleamarket.activity.MyPostActivity;
import com.elrimex.fleamarket.communication.ApiAccessor;
import com.elrimex.fleamarket.communication.data.AddFavoriteRequestData;
import com.elrimex.fleamarket.communication.data.GoodsResponseData;
import com.elrimex.fleamarket.communication.data.SendCommentRequestData;
import com.elrimex.fleamarket.communication.data.SendMessageRequestData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
	private Host host;
	/**
	 * Ids returned by signUp, used as message recipients through setCid.
	 */
	private long bob;
	private long amy;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		bob = host.signUp("bob");
		host.post("山地自行车", 401, 300, 30.27, 120.15);
		host.post("旧台灯", 202, 20, 30.27, 120.15);
		amy = host.signUp("amy");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The my tab of a fresh start, on the screen that its button names. */
	private <T extends Activity> T myTab(int button) {
		// Menu cell 3 opens the My tab, whose first screen is the message inbox. For any other
		// button, that button is clicked on the inbox and the new screen is returned, so the
		// caller's type must match the screen the button shows.
		MenuActivity menu = host.launch();
		Host.tapItem((GridView) menu.findViewById(R.id.menu_bar), 3);
		if (button != R.id.btn_mymessage) {
			Host.click(((Activity) host.tab()).findViewById(button));
		}
		return host.tab();
	}

	/**
	 * Counts data rows only: for example, an adapter of 4 with one header and one footer gives 4 -
	 * 1 - 1 = 2.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int index) {
		// Index 0 is the first data row, shifted past the headers. The view is inflated fresh by
		// the adapter, not taken from the laid-out list.
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A finger's long press on a row, then confirm in the dialog it asks; the press opens nothing. */
	private static void deleteRow(Activity screen, ListView list, int index) {
		// Children are numbered from the first visible position. For example, one header, index 0
		// and first visible 0 give child 1. The row must be laid out, or getChildAt returns null.
		View row = list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
		long now = SystemClock.uptimeMillis();
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		// DOWN and UP at the row's centre, one second apart with the looper advanced in between,
		// make the press long enough to count as a long press rather than a tap.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
		Host.idle();
		// No activity may have started: the long press must raise the delete dialog instead of
		// opening the row.
		assertNull(shadowOf(screen).getNextStartedActivity());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	private static void send(Activity thread, String text) {
		((EditText) thread.findViewById(R.id.input_text)).setText(text);
		// Callers assert the row count right after this click, so the send must add its row
		// without a refresh.
		Host.click(thread.findViewById(R.id.input_button));
	}

	@Test
	public void messageFromADetailReachesTheSellerAndTheReplyReachesTheBuyer() {
		// The goods list is built directly with a search for the lamp, so its first data row is
		// bob's lamp and amy's message goes to bob.
		GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("condition", "台灯")).setup().get();
		Host.idle();
		ListView goods = (ListView) list.findViewById(R.id.goodsListView);
		Host.tapItem(goods, goods.getHeaderViewsCount());
		GoodsDetailActivity detail = host.next(list);
		Host.click(detail.findViewById(R.id.goods_message));
		MessageActivity thread = host.next(detail);
		send(thread, "还在吗");
		ListView messages = (ListView) thread.findViewById(R.id.ListViewMyletter);
		assertEquals(1, rows(messages));
		// A talk row pads the text with a space on each side.
		assertEquals(" 还在吗 ", text(row(messages, 0), R.id.txtTalk));

		// Switches to bob before relaunching, so his inbox shows amy's message with the new mark
		// visible.
		host.loginAs("bob");
		MyMessageActivity inbox = myTab(R.id.btn_mymessage);
		ListView conversations = (ListView) inbox.findViewById(R.id.ListViewMyletter);
		assertEquals(1, rows(conversations));
		assertEquals("amy: 还在吗", text(row(conversations, 0), R.id.txtMyMessage));
		assertEquals(View.VISIBLE, row(conversations, 0).findViewById(R.id.new_img).getVisibility());
		Host.tapItem(conversations, conversations.getHeaderViewsCount());
		MessageActivity reply = host.next(inbox);
		send(reply, "在的");
		assertEquals(2, rows((ListView) reply.findViewById(R.id.ListViewMyletter)));

		host.loginAs("amy");
		MyMessageActivity amysInbox = myTab(R.id.btn_mymessage);
		ListView amys = (ListView) amysInbox.findViewById(R.id.ListViewMyletter);
		assertEquals("bob: 在的", text(row(amys, 0), R.id.txtMyMessage));
		assertEquals(View.VISIBLE, row(amys, 0).findViewById(R.id.new_img).getVisibility());
		// Deleting amy's only conversation leaves the same list with no data rows.
		deleteRow(amysInbox, amys, 0);
		assertEquals(0, rows(amys));
	}

	@Test
	public void commentBecomesTheSellersNoticeThatCanBeDeleted() {
		SendCommentRequestData comment = new SendCommentRequestData();
		comment.setGid(host.gidOf("山地自行车"));
		comment.setContent("便宜点吗");
		// The comment is posted as amy straight through ApiAccessor, with no screen involved. It
		// is checked only on bob's notice list.
		new ApiAccessor(RuntimeEnvironment.getApplication()).execute(comment);
		host.loginAs("bob");
		MyNoticeActivity notices = myTab(R.id.btn_mynotice);
		ListView list = (ListView) notices.findViewById(R.id.notice_list);
		assertEquals(1, rows(list));
		// Uses startsWith because the row text continues past the commenter, the verb and the
		// goods name.
		assertTrue(text(row(list, 0), R.id.cname).startsWith("amy 评论了你的 山地自行车"));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.new_img).getVisibility());
		deleteRow(notices, list, 0);
		assertEquals(0, rows(list));
		// An emptied notice list toasts that there are no notices.
		assertEquals("还没有通知", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myPostsListsWhatTheUserPostedAndOpensItAsTheSeller() {
		host.loginAs("bob");
		MyPostActivity posts = myTab(R.id.btn_mypost);
		ListView list = (ListView) posts.findViewById(R.id.mypost_list);
		assertEquals(2, rows(list));
		// The lamp was posted after the bike yet is the first data row, so own posts come newest
		// first.
		assertEquals("旧台灯", ((GoodsResponseData) list.getAdapter().getItem(list.getHeaderViewsCount())).getSubject());
		Host.tapItem(list, list.getHeaderViewsCount());
		GoodsDetailActivity detail = host.next(posts);
		// Opened by its poster, the detail shows the seller panel, and the title's right button
		// reads as edit.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.seller_panel).getVisibility());
		assertEquals("编辑", text(detail.findViewById(R.id.title), R.id.title_right_btn));
	}

	@Test
	public void favouriteShowsAndItsDeleteRemovesIt() {
		AddFavoriteRequestData favourite = new AddFavoriteRequestData();
		favourite.setGid(host.gidOf("山地自行车"));
		new ApiAccessor(RuntimeEnvironment.getApplication()).execute(favourite);
		MyFavoriteActivity favourites = myTab(R.id.btn_myfavorite);
		ListView list = (ListView) favourites.findViewById(R.id.myfavorite_list);
		assertEquals(1, rows(list));
		assertEquals("山地自行车", text(row(list, 0), R.id.goodsTittle));
		deleteRow(favourites, list, 0);
		assertEquals(0, rows(list));
		// An emptied favourite list toasts that there are no favourites.
		assertEquals("还没有收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshesChangeTheListsOnlyAsTheirResultsReachTheScreen() {
		// amy has posted nothing, so the empty-state image shows until a refresh brings a post in.
		MyPostActivity posts = myTab(R.id.btn_mypost);
		ListView list = (ListView) posts.findViewById(R.id.mypost_list);
		assertEquals(View.VISIBLE, posts.findViewById(R.id.no_post_img).getVisibility());
		// Posted after the list has loaded, so only the pull below can bring it onto the screen.
		host.post("书架", 202, 80, 30.27, 120.15);
		// Each list gets drawWhileLoading before a pull of 150, and its row count is checked only
		// after the pull.
		Host.drawWhileLoading(list);
		Host.pull(list, 150);
		assertEquals(1, rows(list));
		assertEquals(View.GONE, posts.findViewById(R.id.no_post_img).getVisibility());

		// Tab buttons are clicked on the current screen and the new screen is read with
		// host.tab(), with no relaunch.
		Host.click(posts.findViewById(R.id.btn_myfavorite));
		MyFavoriteActivity favourites = host.tab();
		list = (ListView) favourites.findViewById(R.id.myfavorite_list);
		AddFavoriteRequestData favourite = new AddFavoriteRequestData();
		favourite.setGid(host.gidOf("山地自行车"));
		new ApiAccessor(RuntimeEnvironment.getApplication()).execute(favourite);
		Host.drawWhileLoading(list);
		Host.pull(list, 150);
		assertEquals(1, rows(list));

		Host.click(favourites.findViewById(R.id.btn_mynotice));
		MyNoticeActivity notices = host.tab();
		list = (ListView) notices.findViewById(R.id.notice_list);
		// bob comments on amy's shelf, and amy is restored before the pull so that her notice list
		// is the one refreshed.
		host.loginAs("bob");
		SendCommentRequestData comment = new SendCommentRequestData();
		comment.setGid(host.gidOf("书架"));
		comment.setContent("还在吗");
		new ApiAccessor(RuntimeEnvironment.getApplication()).execute(comment);
		host.loginAs("amy");
		Host.drawWhileLoading(list);
		Host.pull(list, 150);
		assertEquals(1, rows(list));

		Host.click(notices.findViewById(R.id.btn_mymessage));
		MyMessageActivity inbox = host.tab();
		list = (ListView) inbox.findViewById(R.id.ListViewMyletter);
		// bob messages amy by her id, then amy is restored before her inbox is pulled.
		host.loginAs("bob");
		SendMessageRequestData message = new SendMessageRequestData();
		message.setCid(amy);
		message.setMsg("在吗");
		new ApiAccessor(RuntimeEnvironment.getApplication()).execute(message);
		host.loginAs("amy");
		Host.drawWhileLoading(list);
		Host.pull(list, 150);
		assertEquals(1, rows(list));
		Host.tapItem(list, list.getHeaderViewsCount());
		MessageActivity thread = host.next(inbox);
		list = (ListView) thread.findViewById(R.id.ListViewMyletter);
		// In the thread, the send alone must show the reply beside the received message, giving 2
		// rows.
		Host.drawWhileLoading(list);
		send(thread, "在的");
		assertEquals(2, rows(list));
	}

	@Test
	public void newMessageAndCommentShowTheirCountsUntilRead() {
		// Both the message and the comment are sent as amy to bob before he logs in.
		SendMessageRequestData message = new SendMessageRequestData();
		message.setCid(bob);
		message.setMsg("在吗");
		new ApiAccessor(RuntimeEnvironment.getApplication()).execute(message);
		SendCommentRequestData comment = new SendCommentRequestData();
		comment.setGid(host.gidOf("山地自行车"));
		comment.setContent("便宜点吗");
		new ApiAccessor(RuntimeEnvironment.getApplication()).execute(comment);
		host.loginAs("bob");
		MyMessageActivity inbox = myTab(R.id.btn_mymessage);
		TextView badge = (TextView) host.menu.get().findViewById(R.id.new_count);
		TextView messages = (TextView) inbox.findViewById(R.id.new_message_count);
		// Right after opening, neither the menu badge nor the tab's message count is shown.
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(View.GONE, messages.getVisibility());
		// The counts appear only after the main looper advances 61 seconds, so they come from a
		// timed check, not from opening the screen. The badge totals both kinds: 1 message + 1
		// comment = 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, messages.getVisibility());
		assertEquals("1", messages.getText().toString());
		assertEquals("1", ((TextView) inbox.findViewById(R.id.new_notice_count)).getText().toString());

		ListView conversations = (ListView) inbox.findViewById(R.id.ListViewMyletter);
		// Opening the conversation reads its message. After another 61 seconds the message count
		// hides, while the unread notice count stays visible on the notice screen.
		Host.tapItem(conversations, conversations.getHeaderViewsCount());
		host.next(inbox);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(View.GONE, messages.getVisibility());
		Host.click(inbox.findViewById(R.id.btn_mynotice));
		MyNoticeActivity notices = host.tab();
		assertEquals(View.GONE, notices.findViewById(R.id.new_message_count).getVisibility());
		assertEquals(View.VISIBLE, notices.findViewById(R.id.new_notice_count).getVisibility());
	}
}

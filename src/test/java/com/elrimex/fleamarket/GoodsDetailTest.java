/*
 * Checks the goods detail screen, reached as a user reaches it, by searching and tapping a row:
 * what it shows, comments, favourites, closing a trade, calling, sharing, the map and the picture
 * viewer. setUp signs up a seller and posts one bicycle with two uploaded pictures, and leaves the
 * seller logged in. Tests that need a visitor call Host.logOut, and those that need a buyer call
 * host.signUp, which replaces the current user. Every screen is built from the intent the previous
 * one asked for, through Host.next or Robolectric.buildActivity, so extras travel as in the app.
 */
package com.elrimex.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.fleamarket.activity.GoodsDetailActivity;
import com.elrimex.fleamarket.activity.GoodsListActivity;
import com.elrimex.fleamarket.activity.LoginActivity;
import com.elrimex.fleamarket.activity.MyMapActivity;
import com.elrimex.fleamarket.activity.MyMessageActivity;
import com.elrimex.fleamarket.activity.MyPostActivity;
import com.elrimex.fleamarket.activity.ScanImageActivity;
import com.elrimex.fleamarket.activity.ShareActivity;
import com.elrimex.fleamarket.common.Setting;
import com.weibo.net.Weibo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.signUp("seller");
		// Two pictures give the gallery two items and the viewer its 2/2; a price of 300 makes
		// Host.post set an original price of 600.
		host.post("山地自行车", 401, 300, 30.27, 120.15, 2);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Searches for the goods and taps its row, as a user goes. */
	private GoodsDetailActivity openDetail() {
		// Built outside the menu with the condition extra the market search would pass.
		GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("condition", "自行车")).setup().get();
		// Lets the list's load reach the UI before its rows are read.
		Host.idle();
		ListView goods = (ListView) list.findViewById(R.id.goodsListView);
		// The first data row sits right after the headers.
		Host.tapItem(goods, goods.getHeaderViewsCount());
		// Each call builds a new detail, so it reads the server's current state.
		return host.next(list);
	}

	private static String text(View parent, int id) {
		// A TextView is looked up under a parent, so it works on the decor view and on a list row
		// alike.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsWhatTheServerHolds() {
		Host.logOut();
		GoodsDetailActivity detail = openDetail();
		View page = detail.getWindow().getDecorView();
		// The price formats, the description made of the subject plus a suffix, and the phone and
		// address all come from what Host.post sent.
		assertEquals("￥ 300.0", text(page, R.id.price));
		assertEquals("原价: 600.0", text(page, R.id.orig_price));
		assertEquals("山地自行车，九成新", text(page, R.id.description));
		assertEquals("seller", text(page, R.id.contact));
		assertEquals("13800000000", text(page, R.id.phone));
		assertEquals("文三路1号", text(page, R.id.address));
		// The view count the test expects after this single opening.
		assertEquals("1", text(page, R.id.pv));
		assertEquals("0", text(page, R.id.comment));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.no_comment).getVisibility());
		assertEquals(2, ((Gallery) detail.findViewById(R.id.photo_gallery)).getAdapter().getCount());
		// A visitor sees the favourite label and the buyer panel.
		assertEquals("收藏", text(page, R.id.title_right_btn));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.buyer_panel).getVisibility());
	}

	@Test
	public void aUsersCommentIsListedAndATooShortOneIsRefused() {
		Host.logOut();
		GoodsDetailActivity visitor = openDetail();
		Host.click(visitor.findViewById(R.id.buyer_panel).findViewById(R.id.goods_comment));
		// A visitor's comment tap must start LoginActivity instead of showing the input bar.
		assertEquals(LoginActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());

		// signUp replaces the logged-in user, so the next detail is opened as buyer.
		host.signUp("buyer");
		GoodsDetailActivity detail = openDetail();
		Host.click(detail.findViewById(R.id.buyer_panel).findViewById(R.id.goods_comment));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.input_bar).getVisibility());
		EditText input = (EditText) detail.findViewById(R.id.input_text);
		// Three ASCII bytes, one below the four-byte minimum the refusal message names.
		input.setText("abc");
		Host.click(detail.findViewById(R.id.input_button));
		assertEquals("评论长度须为4到10000字节", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ListView comments = (ListView) detail.findViewById(R.id.comment_list);
		// The comment list's reload after the post runs on a worker, with a layout pass before its
		// result arrives.
		Host.drawWhileLoading(comments);
		input.setText("还在吗？");
		Host.click(detail.findViewById(R.id.input_button));
		// A successful post raises the comment counter to 1.
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.comment));
		View row = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
		// The current user's own comment carries a suffix after the name.
		assertEquals("buyer (我)", text(row, R.id.cname));
		assertEquals("还在吗？", text(row, R.id.content));

		Host.click(row.findViewById(R.id.reply));
		// Reply fills the input with a prefix naming the commenter, ready for the reply text.
		assertEquals("回复 #buyer: ", input.getText().toString());
	}

	@Test
	public void favouriteTurnsOnAndOff() {
		host.signUp("buyer");
		GoodsDetailActivity detail = openDetail();
		TextView favourite = (TextView) detail.findViewById(R.id.title_right_btn);
		Host.click(favourite);
		assertEquals("取消收藏", favourite.getText().toString());
		// Each toggle is checked on the live button and on a newly opened detail, so the state
		// must come from the server and not only from the button.
		assertEquals("取消收藏", text(openDetail().getWindow().getDecorView(), R.id.title_right_btn));
		Host.click(favourite);
		assertEquals("收藏", favourite.getText().toString());
		assertEquals("收藏", text(openDetail().getWindow().getDecorView(), R.id.title_right_btn));
	}

	@Test
	public void closingTheTradeAsSoldShowsOnTheSellersList() {
		host.launch();
		// With the seller still logged in, menu_bar position 3 opens the tab whose my-post button
		// lists the seller's goods.
		Host.tapItem((android.widget.GridView) host.menu.get().findViewById(R.id.menu_bar), 3);
		MyMessageActivity messages = host.tab();
		Host.click(messages.findViewById(R.id.btn_mypost));
		MyPostActivity posts = host.tab();
		ListView list = (ListView) posts.findViewById(R.id.mypost_list);
		Host.tapItem(list, list.getHeaderViewsCount());
		// The intent is kept, so the detail's result can be handed back with it below.
		Intent open = shadowOf(posts).getNextStartedActivity();
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, open).setup().get();
		Host.idle();
		// The owner sees the seller panel.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.seller_panel).getVisibility());
		Host.click(detail.findViewById(R.id.goods_close));
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming with the positive button closes the trade, after which the detail must be
		// finishing.
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(detail.isFinishing());
		// The detail's result code goes to the list with the intent that started it, and the list
		// then shows the item as sold.
		shadowOf(posts).receiveResult(open, shadowOf(detail).getResultCode(), null);
		Host.idle();
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("已售出", text(row, R.id.txt_closeTrade));
		assertEquals(View.VISIBLE, row.findViewById(R.id.txt_closeTrade).getVisibility());
	}

	@Test
	public void contactDialogCallsTheSeller() {
		host.signUp("buyer");
		GoodsDetailActivity detail = openDetail();
		Host.click(detail.findViewById(R.id.goods_phone_contact));
		// The contact dialog's call view must start ACTION_CALL with a tel: uri of the phone
		// posted in setUp.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Host.click(dialog.findViewById(R.id.dialog_call));
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000000", call.getDataString());
	}

	@Test
	public void shareSendsTheGoodsTextAndPictureFromAWifiOnlyPhone() {
		// sPosts is static and collects every share, so it is emptied before counting.
		Weibo.sPosts.clear();
		// Only Wi-Fi remains, the network case this share must handle.
		Host.wifiOnly();
		GoodsDetailActivity detail = openDetail();
		Host.click(detail.findViewById(R.id.buyer_panel).findViewById(R.id.goods_share));
		ShareActivity share = host.next(detail);
		Host.click(share.findViewById(R.id.title_right_btn));
		assertEquals(1, Weibo.sPosts.size());
		// Element 0 is the text, which starts with the price; element 1 is a picture file that
		// must exist directly under Setting.PICTURE_PATH.
		assertTrue(Weibo.sPosts.get(0)[0].startsWith("只要300.0元的闲置"));
		assertTrue(new File(Weibo.sPosts.get(0)[1]).getParent().equals(Setting.PICTURE_PATH));
		assertTrue(new File(Weibo.sPosts.get(0)[1]).exists());
	}

	@Test
	public void mapAndPicturesOpenFromTheDetail() {
		Host.logOut();
		GoodsDetailActivity detail = openDetail();
		Host.click(detail.findViewById(R.id.location));
		MyMapActivity map = host.next(detail);
		// The map screen is expected to show the posted address followed by the latitude.
		assertTrue(text(map.getWindow().getDecorView(), R.id.mapView).startsWith("文三路1号\n30.27"));

		// Position 1 is the second picture, so the viewer reports 2/2.
		Host.tapItem((Gallery) detail.findViewById(R.id.photo_gallery), 1);
		ScanImageActivity pictures = host.next(detail);
		assertEquals("2/2", text(pictures.getWindow().getDecorView(), R.id.currentPage));
		Host.click(pictures.findViewById(R.id.saveBtn));
		// Saving must leave exactly one file in Setting.PICTURE_SAVE.
		assertEquals(1, new File(Setting.PICTURE_SAVE).list().length);
	}
}

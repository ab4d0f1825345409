/*
 * Covers posting goods from the menu's third cell. A post needs a photo picked from the gallery
 * through the camera screen, a two-level category, an address and prices. The tests also cover the
 * refusal shown for each missing or bad field, EXIF turning of a picked picture, and editing a
 * posted item. setUp signs up a seller, verifies a phone and launches the menu; the post screen is
 * a separate activity read with host.next(menu). Robolectric neither creates camera surfaces nor
 * returns results between activities, so pickPhoto and addPhoto fire the surface callbacks and
 * deliver each result by hand.
 */
package com.elrimex.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elrimex.fleamarket.activity.GoodsDetailActivity;
import com.elrimex.fleamarket.activity.GoodsListActivity;
import com.elrimex.fleamarket.activity.MenuActivity;
import com.elrimex.fleamarket.activity.MyPostActivity;
import com.elrimex.fleamarket.activity.PhotoActivity;
import com.elrimex.fleamarket.activity.PostActivity;
import com.elrimex.fleamarket.communication.data.GoodsResponseData;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostTest {
	private Host host;
	/**
	 * Launched in setUp, so openPostTab can be called from the first line of any test.
	 */
	private MenuActivity menu;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.signUp("seller");
		host.verify("13900000000");
		menu = host.launch();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private PostActivity openPostTab() {
		// Menu cell 2 starts PostActivity as its own activity, read from the menu with host.next.
		Host.tapItem((GridView) menu.findViewById(R.id.menu_bar), 2);
		return host.next(menu);
	}

	/** The photo button, and a picture picked from the gallery once the camera is up. */
	private PhotoActivity pickPhoto(PostActivity post, File picture) {
		Host.click(post.findViewById(R.id.take_photo_1));
		PhotoActivity photo = host.next(post);
		SurfaceView camera = (SurfaceView) photo.findViewById(R.id.camera_view);
		// The SurfaceView's surface is never created under Robolectric, so every registered
		// callback's surfaceCreated is called by hand before browsing.
		for (SurfaceHolder.Callback callback : shadowOf(camera).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(camera.getHolder());
		}
		Host.click(photo.findViewById(R.id.photo_browse));
		Intent pick = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery's answer is fed back as RESULT_OK carrying a file Uri of the picture.
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Host.idle();
		return photo;
	}

	/** A picked picture, then confirm. */
	private void addPhoto(PostActivity post) {
		PhotoActivity photo = pickPhoto(post, Host.picture(0xFF1976D2));
		// The first delete button becoming visible shows that the picture filled slot 1.
		assertEquals(View.VISIBLE, photo.findViewById(R.id.photo_delete_1).getVisibility());
		Host.click(photo.findViewById(R.id.photo_confirm));
		// Confirm sets the photo screen's result, which is handed to post by hand. The photo's own
		// starting intent is used as the request it answers.
		shadowOf(post).receiveResult(photo.getIntent(), shadowOf(photo).getResultCode(), null);
		Host.idle();
	}

	private void chooseCategory(PostActivity post) {
		Host.click(post.findViewById(R.id.post_category));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Both taps go to the same dialog's list. Index 3 picks the first level and index 4 picks
		// within the list shown next, which yields the two-level text asserted after.
		Host.tapItem(dialog.getListView(), 3);
		Host.tapItem(dialog.getListView(), 4);
	}

	@Test
	public void postedGoodsWithPhotoCategoryAndAddressShowsInMyPostsAndItsCategory() {
		PostActivity post = openPostTab();
		addPhoto(post);
		assertNotNull(((ImageButton) post.findViewById(R.id.take_photo_1)).getDrawable());
		chooseCategory(post);
		assertEquals("出行 > 自行车", ((EditText) post.findViewById(R.id.post_category)).getText().toString());
		Host.click(post.findViewById(R.id.post_address_btn));
		// host.fix() follows the address button. After it, the address field holds the looked-up
		// street address.
		host.fix();
		assertEquals("杭州市文三路3027号", ((EditText) post.findViewById(R.id.post_address)).getText().toString());
		type(post, R.id.post_price, "120");
		type(post, R.id.post_orig_price, "300.5");
		type(post, R.id.post_phone, "13912345678");
		type(post, R.id.post_description, "八成新山地车");
		// The title's right button submits. Once accepted, post starts the next screen and the new
		// goods is the first data row of host.tab()'s post list.
		Host.click(post.findViewById(R.id.title_right_btn));
		host.next(post);

		MyPostActivity mine = host.tab();
		ListView rows = (ListView) mine.findViewById(R.id.mypost_list);
		GoodsResponseData goods = (GoodsResponseData) rows.getAdapter().getItem(rows.getHeaderViewsCount());
		// The subject is built from the category name, not from the description.
		assertEquals("转让自行车", goods.getSubject());
		assertTrue(goods.getImageUrl().startsWith(host.server.url() + "/files/"));

		// Opened with the bike category's id 401 and name, so the list shows the goods just
		// posted.
		GoodsListActivity category = Robolectric.buildActivity(GoodsListActivity.class,
				new Intent().putExtra("categoryId", 401).putExtra("categoryName", "自行车")).setup().get();
		Host.idle();
		ListView list = (ListView) category.findViewById(R.id.goodsListView);
		assertEquals(goods.getImageUrl(), ((GoodsResponseData) list.getAdapter().getItem(list.getHeaderViewsCount())).getImageUrl());
		// A price typed as 120 is shown as 120.0.
		assertEquals("120.0", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.goodsPrice)).getText());

		// Reopening the post tab prefills the phone number from the last post.
		assertEquals("13912345678", ((EditText) openPostTab().findViewById(R.id.post_phone)).getText().toString());
	}

	@Test
	public void postIsRefusedUntilEveryFieldIsRight() {
		PostActivity post = openPostTab();
		Host.click(post.findViewById(R.id.title_right_btn));
		assertEquals("请拍摄至少一张照片", ShadowToast.getTextOfLatestToast());
		addPhoto(post);
		Host.click(post.findViewById(R.id.title_right_btn));
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
		chooseCategory(post);
		// Each case is price, original price, address, description and the expected toast. Each
		// row clears the previous row's fault, so the checks must run in this order. 0.05 is below
		// the 0.1 minimum, 1.25 has two decimals, '.' has no digits, and 200000000 is over
		// 100000000.
		String[][] cases = { { "", "", "", "", "请输入价格" }, { "0.05", "", "", "", "价格须在0.1到100000000之间，最多一位小数" },
				{ "1.25", "", "", "", "价格须在0.1到100000000之间，最多一位小数" }, { ".", "", "", "", "价格须在0.1到100000000之间，最多一位小数" },
				{ "12", "", "", "", "请输入原价" }, { "12", ".", "", "", "原价须在0.1到100000000之间，最多一位小数" },
				{ "12", "200000000", "", "", "原价须在0.1到100000000之间，最多一位小数" }, { "12", "20", "", "", "请输入地址" },
				{ "12", "20", "文三路", "", "请输入描述" } };
		for (String[] c : cases) {
			type(post, R.id.post_price, c[0]);
			type(post, R.id.post_orig_price, c[1]);
			type(post, R.id.post_address, c[2]);
			type(post, R.id.post_description, c[3]);
			Host.click(post.findViewById(R.id.title_right_btn));
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// No failing case may close the screen.
		assertFalse(post.isFinishing());
	}

	@Test
	public void aGalleryPictureIsTurnedAsItsExifOrientationSays() throws Exception {
		File picture = Host.picture(0xFF1976D2);
		ExifInterface exif = new ExifInterface(picture.getPath());
		// EXIF orientation 8 is a quarter turn, which swaps width and height. The turned drawable
		// is expected to be 64 wide and 48 high.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "8");
		exif.saveAttributes();
		PhotoActivity photo = pickPhoto(openPostTab(), picture);
		Drawable shown = ((ImageButton) photo.findViewById(R.id.photo_image_1)).getDrawable();
		assertEquals(64, shown.getIntrinsicWidth());
		assertEquals(48, shown.getIntrinsicHeight());
	}

	@Test
	public void editingKeepsTheSubjectAndChangesThePriceTheDetailShows() {
		host.post("山地自行车", 401, 300, 30.27, 120.15, 1);
		GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("condition", "自行车")).setup().get();
		Host.idle();
		ListView rows = (ListView) list.findViewById(R.id.goodsListView);
		Host.tapItem(rows, rows.getHeaderViewsCount());
		// peek leaves the intent for host.next to take, and keeps it to rebuild the detail after
		// the edit.
		Intent open = shadowOf(list).peekNextStartedActivity();
		GoodsDetailActivity detail = host.next(list);
		// For the poster, the detail's title button opens PostActivity in edit mode, with the old
		// price and category filled in.
		Host.click(detail.findViewById(R.id.title_right_btn));
		PostActivity edit = host.next(detail);
		assertEquals("300.0", ((EditText) edit.findViewById(R.id.post_price)).getText().toString());
		assertEquals("出行 > 自行车", ((EditText) edit.findViewById(R.id.post_category)).getText().toString());
		type(edit, R.id.post_price, "250");
		Host.click(edit.findViewById(R.id.title_right_btn));
		host.next(edit);

		// A detail rebuilt from the same intent loads the goods again and shows the new price.
		GoodsDetailActivity again = Robolectric.buildActivity(GoodsDetailActivity.class, open).setup().get();
		assertEquals("￥ 250.0", ((TextView) again.findViewById(R.id.price)).getText().toString());
		GoodsListActivity found = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("condition", "自行车")).setup().get();
		Host.idle();
		rows = (ListView) found.findViewById(R.id.goodsListView);
		// The edit changes only the price; the subject stays the one built from the category.
		assertEquals("转让自行车", ((GoodsResponseData) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getSubject());
	}
}

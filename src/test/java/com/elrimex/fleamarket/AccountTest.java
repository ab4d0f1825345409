/*
 * Robolectric tests that drive account flows through the screens: login, register form checks,
 * phone registration and its code check, QQ and Sina sign-in, and logout. user is the shared
 * AppContent, where userId -1 means nobody is logged in and verify tells whether the phone check
 * is done (0 or 1). Each step acts on a screen and passes it to host.next, whose result is used as
 * the following screen. Indices 2, 3 and 4 of menu_bar reach the post, my and more tabs.
 */
package com.elrimex.fleamarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elrimex.fleamarket.activity.ApplyAuthActivity;
import com.elrimex.fleamarket.activity.ApplyPhoneActivity;
import com.elrimex.fleamarket.activity.BaseActivity;
import com.elrimex.fleamarket.activity.ChooseAuthActivity;
import com.elrimex.fleamarket.activity.LoginActivity;
import com.elrimex.fleamarket.activity.MenuActivity;
import com.elrimex.fleamarket.activity.MoreActivity;
import com.elrimex.fleamarket.activity.MyMessageActivity;
import com.elrimex.fleamarket.activity.MyPostActivity;
import com.elrimex.fleamarket.activity.PostActivity;
import com.elrimex.fleamarket.activity.QQBindActivity;
import com.elrimex.fleamarket.activity.RegisterActivity;
import com.elrimex.fleamarket.common.AppContent;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private Host host;
	/**
	 * Shared application state, so changes made through the screens show up here directly.
	 */
	private AppContent user;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		user = BaseActivity.mApplication.mAppContent;
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Sets the text without key events; the id must name an EditText on that screen, or the cast
	 * fails.
	 */
	private static void type(BaseActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** A visitor taps the my tab and is asked to log in. */
	private LoginActivity askedToLogIn() {
		// Assigning the result to LoginActivity fails the test if the my tab opened any other
		// screen.
		MenuActivity menu = host.launch();
		Host.tapItem((GridView) menu.findViewById(R.id.menu_bar), 3);
		return host.next(menu);
	}

	@Test
	public void loginKeepsTheUserAndGoesOnWhileAWrongPasswordIsRefused() {
		// The id returned by signUp is what a later correct login must restore; logOut then
		// returns to the logged-out state.
		long id = host.signUp("alice");
		Host.logOut();
		LoginActivity login = askedToLogIn();
		type(login, R.id.username_edittext, "alice");
		type(login, R.id.password_edittext, "wrong");
		Host.click(login.findViewById(R.id.login_btn));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login shows the toast and leaves userId at -1.
		assertEquals(-1, user.getUserId());

		// secret is the password this test expects signUp to have given the account.
		type(login, R.id.password_edittext, "secret");
		Host.click(login.findViewById(R.id.login_btn));
		assertEquals(id, user.getUserId());
		assertTrue(login.isFinishing());
		// A login that started from the my tab lands on MyMessageActivity.
		host.next(login);
		assertTrue(host.tab() instanceof MyMessageActivity);
	}

	@Test
	public void registerRefusesWhatIsMissingOrWrong() {
		LoginActivity login = askedToLogIn();
		Host.click(login.findViewById(R.id.register_btn));
		RegisterActivity register = host.next(login);
		// Each row is username, password, confirmation, phone, then the expected dialog message;
		// the last phone has 12 digits. Rows are typed over one another on the same screen.
		String[][] cases = { { "", "a", "a", "1", "请输入用户名" }, { "bob", "", "", "1", "请输入密码" },
				{ "bob", "a", "b", "1", "两次输入的密码不一致" }, { "bob", "a", "a", "", "请输入手机号" },
				{ "bob", "a", "a", "139000000001", "手机号不能超过11位" } };
		for (String[] c : cases) {
			type(register, R.id.user_name_edittext, c[0]);
			type(register, R.id.password_register_edittext, c[1]);
			type(register, R.id.password_confirm_edittext, c[2]);
			type(register, R.id.register_way_edittext, c[3]);
			Host.click(register.findViewById(R.id.register_btn03));
			assertEquals(c[4], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		// After the switch the same field asks for an email, so leaving it empty gives the email
		// message instead.
		Host.click(register.findViewById(R.id.register_way_switch_click));
		type(register, R.id.register_way_edittext, "");
		Host.click(register.findViewById(R.id.register_btn03));
		assertEquals("请输入邮箱地址", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(-1, user.getUserId());
	}

	@Test
	public void phoneRegistrationIsVerifiedByTheCodeSentAndNoOther() {
		LoginActivity login = askedToLogIn();
		Host.click(login.findViewById(R.id.register_btn));
		RegisterActivity register = host.next(login);
		type(register, R.id.user_name_edittext, "carol");
		type(register, R.id.password_register_edittext, "pw");
		type(register, R.id.password_confirm_edittext, "pw");
		type(register, R.id.register_way_edittext, "13900000000");
		Host.click(register.findViewById(R.id.register_btn03));
		// Registering by phone logs in before any check, so userId is set while verify is still 0.
		assertNotEquals(-1, user.getUserId());
		ApplyAuthActivity check = host.next(register);
		assertEquals("13900000000", ((TextView) check.findViewById(R.id.phonenumber)).getText().toString());

		// A wrong code shows the toast, keeps the check screen open and leaves verify at 0.
		type(check, R.id.auth_code_edittext, "abc");
		Host.click(check.findViewById(R.id.complete_auth_btn));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(check.isFinishing());
		assertEquals(0, user.getVerify());

		// The code is taken as the last six characters of the latest SMS that host.server.sms
		// recorded for this number.
		String sms = host.server.sms.lastTo("13900000000");
		type(check, R.id.auth_code_edittext, sms.substring(sms.length() - 6));
		Host.click(check.findViewById(R.id.complete_auth_btn));
		assertEquals(1, user.getVerify());
		host.next(check);
		assertTrue(host.tab() instanceof MyMessageActivity);
	}

	@Test
	public void unverifiedUsersPostTabLeadsThroughThePhoneCheckToPosting() {
		host.signUp("dave");
		MenuActivity menu = host.launch();
		// For a logged-in user who is not yet verified, the post tab opens ChooseAuthActivity.
		Host.tapItem((GridView) menu.findViewById(R.id.menu_bar), 2);
		ChooseAuthActivity choose = host.next(menu);
		Host.click(choose.findViewById(R.id.choose_auth));
		ApplyPhoneActivity phone = host.next(choose);
		Host.click(phone.findViewById(R.id.achieve_auth_code_btn));
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// Twelve digits are refused with a format message; the eleven digits typed next are
		// accepted.
		type(phone, R.id.phone_number_edittext, "139000000011");
		Host.click(phone.findViewById(R.id.achieve_auth_code_btn));
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(phone, R.id.phone_number_edittext, "13900000001");
		Host.click(phone.findViewById(R.id.achieve_auth_code_btn));
		ApplyAuthActivity check = host.next(phone);
		// Once a code has been sent, the resend button on the check screen is not clickable.
		assertFalse(check.findViewById(R.id.achieve_auth_code_button).isClickable());

		String sms = host.server.sms.lastTo("13900000001");
		type(check, R.id.auth_code_edittext, sms.substring(sms.length() - 6));
		Host.click(check.findViewById(R.id.complete_auth_btn));
		host.next(check);
		// Because this check began from the post tab, finishing it leads to PostActivity.
		assertTrue(host.tab() instanceof PostActivity);
		assertEquals(1, user.getVerify());
	}

	@Test
	public void leavingThePhoneCheckByTheBackKeyLeavesTheUserUnverified() {
		host.signUp("hank");
		host.launch();
		// The check screen is built directly with only its phonenumber extra, outside any earlier
		// flow.
		ApplyAuthActivity check = Robolectric.buildActivity(ApplyAuthActivity.class, new Intent().putExtra("phonenumber", "13900000003")).setup().get();
		check.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back asks for confirmation; the positive button is taken, and Host.idle lets the queued
		// work run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(check.isFinishing());
		assertEquals(0, user.getVerify());
	}

	@Test
	public void verifiedUserLoggingInFromThePostTabGoesOnToPostingAndFromTheMyTabToMessages() {
		host.signUp("gina");
		host.verify("13900000002");
		Host.logOut();
		MenuActivity menu = host.launch();
		Host.tapItem((GridView) menu.findViewById(R.id.menu_bar), 2);
		// While logged out the post tab opens a screen that is finished at once, bringing the menu
		// back.
		host.next(menu).finish();
		Host.tapItem((GridView) menu.findViewById(R.id.menu_bar), 3);
		LoginActivity login = host.next(menu);
		type(login, R.id.username_edittext, "gina");
		type(login, R.id.password_edittext, "secret");
		Host.click(login.findViewById(R.id.login_btn));
		// A login that started from the my tab goes on to MyMessageActivity.
		host.next(login);
		assertTrue(host.tab() instanceof MyMessageActivity);

		Host.logOut();
		// The same verified user, logging in from the post tab, goes on to PostActivity.
		Host.tapItem((GridView) menu.findViewById(R.id.menu_bar), 2);
		login = host.next(menu);
		type(login, R.id.username_edittext, "gina");
		type(login, R.id.password_edittext, "secret");
		Host.click(login.findViewById(R.id.login_btn));
		host.next(login);
		assertTrue(host.tab() instanceof PostActivity);
	}

	@Test
	public void qqSignInRegistersANewAccountOrBindsAnOldOne() {
		LoginActivity login = askedToLogIn();
		Host.click(login.findViewById(R.id.qq_login_layout));
		QQBindActivity bind = host.next(login);
		// A first QQ sign-in proposes qquser as the new name; title_right_btn accepts it and
		// registers.
		assertEquals("qquser", ((EditText) bind.findViewById(R.id.new_id_edittext)).getText().toString());
		Host.click(bind.findViewById(R.id.title_right_btn));
		long qq = user.getUserId();
		assertNotEquals(-1, qq);
		host.next(bind);
		// After QQ registration the landing tab is MyPostActivity, whose btn_mymessage switches to
		// messages.
		MyPostActivity posts = host.tab();
		Host.click(posts.findViewById(R.id.btn_mymessage));
		assertTrue(host.tab() instanceof MyMessageActivity);

		Host.logOut();
		// The first LoginActivity is reused; signing in again with the same open id gives back the
		// same userId.
		Host.click(login.findViewById(R.id.qq_login_layout));
		bind = host.next(login);
		Host.click(bind.findViewById(R.id.title_right_btn));
		assertEquals(qq, user.getUserId());

		long old = host.signUp("erin");
		Host.logOut();
		// A second open id makes the sign-in look like a new QQ user, and bind_old_id picks
		// binding to an existing account.
		Tencent.sOpenId = "qq-openid-0002";
		Host.click(login.findViewById(R.id.qq_login_layout));
		bind = host.next(login);
		Host.click(bind.findViewById(R.id.bind_old_id));
		Host.click(bind.findViewById(R.id.title_right_btn));
		// Binding with empty fields is refused by a dialog; erin's name and password then bind to
		// erin's id.
		assertEquals("请输入用户名和密码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(bind, R.id.username_edittext_qq, "erin");
		type(bind, R.id.password_edittext_qq, "secret");
		Host.click(bind.findViewById(R.id.title_right_btn));
		assertEquals(old, user.getUserId());
		// The static id is set back because a static outlives the test.
		Tencent.sOpenId = "qq-openid-0001";
	}

	@Test
	public void sinaSignInLogsIn() {
		LoginActivity login = askedToLogIn();
		// Sina sign-in logs in on the single click, with no bind screen, under the name weibouser.
		Host.click(login.findViewById(R.id.sina_login_layout));
		assertNotEquals(-1, user.getUserId());
		assertEquals("weibouser", user.getUsername());
	}

	@Test
	public void logOutForgetsTheUser() {
		host.signUp("frank");
		MenuActivity menu = host.launch();
		// Index 4 of menu_bar opens MoreActivity, whose title button reads 注销 while logged in.
		Host.tapItem((GridView) menu.findViewById(R.id.menu_bar), 4);
		MoreActivity more = host.tab();
		TextView button = (TextView) more.findViewById(R.id.title_right_btn);
		assertEquals("注销", button.getText().toString());
		Host.click(button);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog logs out: userId goes back to -1, the button reads 登录 and the
		// new_count badge is hidden.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(-1, user.getUserId());
		assertEquals("登录", button.getText().toString());
		assertEquals(View.GONE, menu.findViewById(R.id.new_count).getVisibility());
	}
}

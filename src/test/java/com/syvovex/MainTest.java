/*
 * Robolectric tests that launch Main and drive its list, dialogs, drawer, menus and back key as a
 * user would, checking toasts, started intents and view state. The shared state is the app's files
 * folder: put writes message.json, bin.json or pgyer.json, which the local store and the update
 * check read. A file must therefore be written before start() or shuaxin() for the screen to see
 * it. start builds a fresh Main each time, and the other helpers work dialogs and list rows.
 */
package com.syvovex;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Limited to this package, so resolving it finds only the app's own launcher activity.
	 */
	private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.syvovex");

	/** The README's start command runs this: Main as the launcher starts it. */
	@Test
	public void launcherStartsMain() {
		assertEquals(Main.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(LAUNCHER, 0).activityInfo.name);
		Main main = start();
		// With no pgyer.json the update check finds no newer build, so the latest dialog lists
		// this release's changes.
		assertEquals("本次更新内容", title(ShadowDialog.getLatestDialog()));
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		assertEquals("M工具箱", toolbar.getTitle().toString());
		assertNotNull(toolbar.getNavigationIcon());
	}

	@Test
	public void listsMessagesNewestFirstAndKeepsThemOnError() throws Exception {
		// Written oldest first, yet row 0 must show the later createdAt, so the list is sorted
		// newest first.
		put("message.json", "[{\"createdAt\":\"2026-01-01 08:00:00\",\"message\":\"旧\"},{\"createdAt\":\"2026-01-02 08:00:00\",\"message\":\"新\"}]");
		Main main = start();
		ListView list = main.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("新", text(list, 0, R.id.m));
		assertEquals("2026-01-02 08:00:00", text(list, 0, R.id.t));

		// Text that isn't a JSON array makes the query fail: the toast shows and the adapter keeps
		// its two rows.
		put("message.json", "坏");
		main.shuaxin();
		assertTrue(ShadowToast.showedToast("获取数据时发生错误"));
		assertEquals(2, list.getAdapter().getCount());

		// 1001 rows load as 1000, so a refresh caps the list at 1000.
		put("message.json", "[" + String.join(",", Collections.nCopies(1001, "{}")) + "]");
		main.shuaxin();
		assertEquals(1000, list.getAdapter().getCount());
	}

	@Test
	public void postsMessages() throws Exception {
		Main main = start();
		ListView list = main.findViewById(R.id.list);
		post(main, "一");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		post(main, "二");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("二", text(list, 0, R.id.m));
		assertEquals("一", text(list, 1, R.id.m));

		// A folder in place of the table file makes the save fail, which must show the failure
		// toast.
		new File(main.getFilesDir(), "message.json").delete();
		new File(main.getFilesDir(), "message.json").mkdir();
		post(main, "三");
		assertTrue(ShadowToast.showedToast("很抱歉，发送失败"));
	}

	@Test
	public void pullsToRefreshOnlyAtTheTop() throws Exception {
		put("message.json", "[" + String.join(",", Collections.nCopies(50, "{}")) + "]");
		Main main = start();
		ListView list = main.findViewById(R.id.list);
		SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_list);
		// At row 30 the swipe layout is disabled once scroll callbacks run; back at row 0 it is
		// enabled again.
		list.setSelection(30);
		shadowOf(getMainLooper()).idle();
		assertFalse(swipe.isEnabled());
		list.setSelection(0);
		shadowOf(getMainLooper()).idle();
		assertTrue(swipe.isEnabled());

		put("message.json", "[{\"message\":\"新\"}]");
		// The refresh listener is private, so reflection fetches it to call it as a pull gesture
		// would.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		assertTrue(swipe.isRefreshing());
		// Within two seconds of looper time the refresh ends: the spinner stops and row 0 comes
		// from the rewritten file.
		shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertFalse(swipe.isRefreshing());
		assertEquals("新", text(list, 0, R.id.m));
	}

	@Test
	public void showsBulletins() throws Exception {
		// The rows with these objectIds fill the vpn and mmm views, and no error toast appears.
		put("bin.json", "[{\"objectId\":\"91a3f749a1\",\"bulletin\":\"甲\"},{\"objectId\":\"ba5e1a52ad\",\"bulletin\":\"乙\"}]");
		Main main = start();
		assertEquals("甲", ((TextView) main.findViewById(R.id.vpn)).getText().toString());
		assertEquals("乙", ((TextView) main.findViewById(R.id.mmm)).getText().toString());
		assertFalse(ShadowToast.showedToast("数据获取失败!"));

		// With the first row gone its lookup fails and shows the toast, while mmm is still filled.
		put("bin.json", "[{\"objectId\":\"ba5e1a52ad\",\"bulletin\":\"乙\"}]");
		main = start();
		assertTrue(ShadowToast.showedToast("数据获取失败!"));
		assertEquals("乙", ((TextView) main.findViewById(R.id.mmm)).getText().toString());
	}

	@Test
	public void fifthTapShowsHiddenViews() {
		Main main = start();
		View v = main.findViewById(R.id.vpn);
		// Four taps leave texta and card hidden; only the fifth shows both.
		for (int i = 0; i < 4; i++) {
			v.performClick();
		}
		assertEquals(View.GONE, main.findViewById(R.id.texta).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.card).getVisibility());
		v.performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.texta).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.card).getVisibility());
	}

	@Test
	public void backAsksOnceMoreAndClosesTheDrawer() {
		Main main = start();
		// A first back press only shows the press-again toast and leaves the activity running.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出M工具箱", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START);
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// With the drawer open, a full back press closes the drawer instead of exiting, though
		// back was just pressed.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertFalse(main.isFinishing());
	}

	@Test
	public void sharesThroughAChooser() {
		Main main = start();
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		toolbar.getMenu().performIdentifierAction(R.id.b, 0);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在用M工具箱"));
	}

	@Test
	public void drawerOpensTheTools() {
		Main main = start();
		Menu menu = ((NavigationView) main.findViewById(R.id.nv_main_navigation)).getMenu();
		// Parallel arrays: item i must start screens[i], whose title, once set up from that
		// intent, equals the item's.
		int[] ids = {R.id.imei, R.id.dc, R.id.wifi, R.id.znz, R.id.hongbao, R.id.quanquan, R.id.ip, R.id.jjm, R.id.t, R.id.no, R.id.about};
		Class<?>[] screens = {imeichaxun.class, dc.class, wifips.class, Compass.class, hong.class, quan.class, ip.class, jjma.class, zhongduan.class, on.class, about.class};
		for (int i = 0; i < ids.length; i++) {
			menu.performIdentifierAction(ids[i], 0);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(menu.findItem(ids[i]).getTitle(), Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), started).setup().get().getTitle());
		}
		menu.performIdentifierAction(R.id.pan, 0);
		assertEquals("http://m.sopan.me/", shadowOf(main).getNextStartedActivity().getDataString());

		menu.performIdentifierAction(R.id.ls, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("QQ临时会话聊天", title(dialog));
		// The typed number becomes the uin parameter of the chat URI that is started.
		edit(dialog).setText("10001");
		ok(dialog);
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void promptsOnlyForANewerBuild() throws Exception {
		// 1 brings no prompt but 2 does, and the check wants a versionCode above the installed
		// one, so both hold only when the installed versionCode is 1.
		put("pgyer.json", "{\"versionCode\":1}");
		start();
		assertEquals("本次更新内容", title(ShadowDialog.getLatestDialog()));

		put("pgyer.json", "{\"versionCode\":2}");
		Main main = start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("更新提示", title(dialog));
		ok(dialog);
		assertEquals("http://www.pgyer.com/syvovex", shadowOf(main).getNextStartedActivity().getDataString());
	}

	private static Main start() {
		// setup runs the start-up lifecycle with the launcher intent; each call reads the files
		// afresh.
		return Robolectric.buildActivity(Main.class, LAUNCHER).setup().get();
	}

	/** What drawing the frames would do: the drawer slides to where it goes. */
	private static void settle(DrawerLayout drawer) {
		// No frames are drawn, so looper time is advanced, computeScroll moves the drawer by its
		// scroller, and idle runs what that posted.
		shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		drawer.computeScroll();
		shadowOf(getMainLooper()).idle();
	}

	private static void put(String name, String text) throws Exception {
		// Creates or overwrites the file as UTF-8, so Chinese text reads back intact.
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath(), text.getBytes("UTF-8"));
	}

	/** Posts text through the FAB's dialog. */
	private static void post(Main main, String text) {
		main.findViewById(R.id.fab).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("发布消息", title(dialog));
		edit(dialog).setText(text);
		ok(dialog);
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs work the click posted to the main looper before results are checked.
		shadowOf(getMainLooper()).idle();
	}

	/** The text of view id in the list's row at position. */
	private static String text(ListView list, int position, int id) {
		// A null convertView asks the adapter for a new row view rather than a reused one.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static String title(android.app.Dialog dialog) {
		return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
	}

	/** The text box that the dialog holds. */
	private static EditText edit(AlertDialog dialog) {
		// The custom panel holds the view given to the dialog; its first child is taken as the
		// text box.
		return (EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
	}
}

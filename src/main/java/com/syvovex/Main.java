/*
 * Runs the app's main screen: a navigation drawer that opens the tool screens, a toolbar share
 * action, and a message board stored through Bmob. onCreate wires the views, then shuaxin loads up
 * to 1000 stored messages, newest first, into mData, which a SimpleAdapter shows in the list,
 * while getbulletin fills two text views from two stored objects fetched by fixed id. The floating
 * button opens a dialog whose text goes through sendmessage, and each finished save, like each
 * pull-to-refresh, calls shuaxin again. Pull-to-refresh is enabled only while the list's first row
 * is visible, and Back must be pressed twice within two seconds to quit. On start a notes dialog
 * shows and an update check is registered, whose listener offers the download page when a newer
 * build exists.
 */
package com.syvovex;

import adrt.ADRTLogCatReader;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Explode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SaveListener;

import com.syvovex.It.message;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Main extends AppCompatActivity
                  implements NavigationView.OnNavigationItemSelectedListener {
	/**
	 * Counts the taps routed to v; reaching exactly five reveals the hidden texta and card views.
	 */
	private int taps=0;
	private Toolbar toolbar;
	private FloatingActionButton fabBtn;
	private StringBuilder al;
	/**
	 * 初始化控件
	 */
	private ListView listview;
	/**
	 * Backing rows for the list, one map per message with keys message and time. shuaxin clears
	 * and refills this same list in place, so the adapter built over it shows the change once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<Map<String, Object>> mData = new ArrayList<>();
	private SimpleAdapter adapter;
	private Toolbar.OnMenuItemClickListener onMenuItemClick = new MenuItemClickListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Bmob is initialized before super.onCreate and before shuaxin and getbulletin start their
		// queries, because every later Bmob call depends on it.
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		Bmob.initialize(this, "YOUR_BMOB_APP_ID");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		
		
		// Both calls only start asynchronous queries, but they look up the list, vpn and mmm views
		// at once, so they need setContentView to have run first.
		shuaxin();
		getbulletin();
		final SwipeRefreshLayout swipeView = findViewById(R.id.swipe_list);//定义下拉刷新
		// Pull-to-refresh starts disabled; ScrollListener turns it on only while the first row is
		// visible, so a downward drag inside a scrolled list scrolls it rather than refreshing.
		swipeView.setEnabled(false);
		ListView listView = findViewById(R.id.list);//设置监听器

		swipeView.setOnRefreshListener(new RefreshListener(swipeView));

		listView.setOnScrollListener(new ScrollListener(swipeView));
		// texta and card stay hidden until v has been tapped five times.
		findViewById(R.id.texta).setVisibility(View.GONE);
		findViewById(R.id.card).setVisibility(View.GONE);
		initInstances();
		
		toolbar = findViewById(R.id.toolbar);
		
		setSupportActionBar(toolbar);
		
		
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
			this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		// syncState sets the toolbar's drawer icon to match whether the drawer is currently open
		// or closed.
		toggle.syncState();
		
		NavigationView navigationView = findViewById(R.id.nv_main_navigation);
		navigationView.setNavigationItemSelectedListener(this);
		//设置menu项点击事件
		toolbar.setOnMenuItemClickListener(onMenuItemClick);
		// The notes dialog is shown on every run of onCreate, so it appears again each time this
		// screen is created.
		Dialog("本次更新内容", "优化UI\n修复小细节bug\n头像显示没了，下个版本加\n这是重写版", "OK");
		// The update check reports back through UpdateListener, which shows a prompt only when
		// onUpdateAvailable is called.
		PgyUpdateManager.register(this, new UpdateListener());
		
		
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	private void toast(String s)
	{
		Toast.makeText(this, s, 5000).show();
		
	}
	
	/**
	 * Opens any URI string with ACTION_VIEW; it serves the web page, the chat scheme built in
	 * ChatClickListener and the update page. startActivity throws ActivityNotFoundException when
	 * no installed app can handle the URI.
	 */
	private void Uri(String uri)
	{
    //定义一个intent，并附带相应的数据（uri）
    final Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri));

    //启动intent
    startActivity(intent);
	}
	
	/**
	 * The null listener on the single button means pressing it only dismisses the dialog.
	 */
	private void Dialog(String title,String text,String button)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setPositiveButton(button, null);
		builder.show();
		
	}
	
	/**
	 * Time of the last Back press that showed the exit hint. It starts at 0, so the first press is
	 * always more than 2000 ms after it and only shows the hint.
	 */
	private long exitTime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		
		// Back is consumed here and goes through exit(), so one press never closes the screen. With the
		// drawer open it goes on to onBackPressed, which closes the drawer.
		if (keyCode == KeyEvent.KEYCODE_BACK && !((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START))
		{
			exit();
			return false ;}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}

	public void exit()
	{
		// Example: a press at 10000 ms with exitTime 0 shows the hint and sets exitTime to 10000;
		// a second press at 11500 is 1500 ms later and quits, while one at 12500 is 2500 ms later
		// and only shows the hint again.
		if ((System.currentTimeMillis()-exitTime) > 2000)
		{
			Toast.makeText(getApplicationContext(), "再按一次退出M工具箱", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		}
		else
		{
			finish();
			// System.exit after finish ends the whole process, not only this screen.
			System.exit(0);
		}
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 初始化实例
	 */
private void initInstances() {
	fabBtn = findViewById(R.id.fab);
		//fab按钮事件
		fabBtn.setOnClickListener(new FabClickListener());
}

/**
	 * FlatingActionButton点击事件监听器
	 */
private class FabClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		//通过AlertDialog快捷反馈
		final EditText et = new EditText(Main.this);
		// The EditText is handed to PostClickListener so its text is read when Publish is pressed,
		// not when the dialog opens.
		new AlertDialog.Builder(Main.this).setTitle("发布消息").setMessage("内容:")
			.setView(et).setNegativeButton("取消", null)
			.setPositiveButton("发布", new PostClickListener(et)).show();
	}

	/**
	 * 发布消息对话框的监听
	 */
	private class PostClickListener implements DialogInterface.OnClickListener {
		private final EditText et;

		PostClickListener(EditText et) {
			this.et = et;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			al = new StringBuilder();
			// The text is taken at the moment Publish is clicked; sendmessage saves it and reloads
			// the list once the save answers.
			sendmessage(et.getText().toString());
		}
	}
}


	/**
	 * 实现菜单栏按钮点击事件
	 */
	private class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(MenuItem menuItem) {
			// Only the share item b is handled; any other item falls through and is still reported
			// as consumed by returning true.
			switch (menuItem.getItemId()) {
				case R.id.b:
					Intent intent=new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, "我在用M工具箱\nQQ红包挂 圈圈99+ 刷QQ音乐时间什么的应有尽有\n不下载你就out了，赶快来下载吧\nwww.pgyer.com/syvovex");
					intent.setType("text/plain");
					// createChooser makes the system show its app picker each time, even when a
					// default app for plain text is set.
					startActivity(Intent.createChooser(intent, "分享到"));
					break;

				default:
					break;
			}

			return true;
		}
	}

	@Override
	@SuppressWarnings("StatementWithEmptyBody")
	public boolean onNavigationItemSelected(MenuItem item) {
	// Handle navigation view item clicks here.
	int id = item.getItemId();
	
		// Each branch maps one drawer item to an action: pan opens a web page in a viewer, ls asks
		// for a QQ number, and every other matched id opens a screen of this app.
		if (id == R.id.pan)
		{
			Uri("http://m.sopan.me/");
		}
		else if (id==R.id.imei)
		{
			// On SDK versions above KitKat the screen leaves with an Explode exit transition
			// started through makeSceneTransitionAnimation; otherwise the next screen opens
			// without it. The same pattern repeats in each screen branch below.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				getWindow().setExitTransition(new Explode());
				startActivity(new Intent(this, imeichaxun.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
			} else {
				startActivity(new Intent(this, imeichaxun.class));
			}
		}
		else if (id==R.id.dc)
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				getWindow().setExitTransition(new Explode());
				startActivity(new Intent(this, dc.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
			} else {
				startActivity(new Intent(this, dc.class));
			}
		}
		else if (id==R.id.wifi)
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				getWindow().setExitTransition(new Explode());
				startActivity(new Intent(this, wifips.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
			} else {
				startActivity(new Intent(this, wifips.class));
			}
		}
		else if (id==R.id.znz)
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				getWindow().setExitTransition(new Explode());
				startActivity(new Intent(this, Compass.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
			} else {
				startActivity(new Intent(this, Compass.class));
			}
		}
		else if (id==R.id.hongbao)
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				getWindow().setExitTransition(new Explode());
				startActivity(new Intent(this, hong.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
			} else {
				startActivity(new Intent(this, hong.class));
			}
		}
		else if (id==R.id.quanquan)
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				getWindow().setExitTransition(new Explode());
				startActivity(new Intent(this, quan.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
			} else {
				startActivity(new Intent(this, quan.class));
			}
		}
		else if (id==R.id.ls)
		{
			// The number typed here is read by ChatClickListener when OK is pressed, not when the
			// dialog opens.
			final EditText et = new EditText(this);
			new AlertDialog.Builder(this).setTitle("QQ临时会话聊天").setMessage("QQ号:")
			.setView(et).setNegativeButton("取消", null)
			.setPositiveButton("确定", new ChatClickListener(et)).show();
		}
		else if (id==R.id.ip)
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				getWindow().setExitTransition(new Explode());
				startActivity(new Intent(this, ip.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
			} else {
				startActivity(new Intent(this, ip.class));
			}
		}
		else if (id==R.id.jjm)
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				getWindow().setExitTransition(new Explode());
				startActivity(new Intent(this, jjma.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
			} else {
				startActivity(new Intent(this, jjma.class));
			}
		}
		else if (id==R.id.t)
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				getWindow().setExitTransition(new Explode());
				startActivity(new Intent(this, zhongduan.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
			} else {
				startActivity(new Intent(this, zhongduan.class));
			}
		}
		else if (id==R.id.no)
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				getWindow().setExitTransition(new Explode());
				startActivity(new Intent(this, on.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
			} else {
				startActivity(new Intent(this, on.class));
			}
		}
		else if (id==R.id.about)
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				getWindow().setExitTransition(new Explode());
				startActivity(new Intent(this, about.class), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
			} else {
				startActivity(new Intent(this, about.class));
			}
		}
		
		// Returning true for every id marks the item as selected, including ids that no branch
		// matches; nothing in this method closes the drawer.
		return true;
	}
	
	/**
	 * 临时会话对话框的监听
	 */
	private class ChatClickListener implements DialogInterface.OnClickListener {
		private final EditText et;

		ChatClickListener(EditText et) {
			this.et = et;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String qq=et.getText().toString();
			
			// The typed text is appended unchanged after uin= in the chat URI, so the chat app
			// receives exactly what the user entered.
			Uri("mqqwpa://im/chat?chat_type=wpa&uin="+qq);
			
		}
	}

	
	/**
	 * Public with a single View parameter, the form an android:onClick handler takes.
	 */
	public void v(View view)
	{
		// taps keeps counting past 5. Only the fifth tap changes anything, and the views then stay
		// visible.
		taps++;
		if(taps==5)
		{findViewById(R.id.texta).setVisibility(View.VISIBLE);
			findViewById(R.id.card).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Saves one message object holding the text. The callback runs after the save and tells
	 * success from failure only by whether e is null.
	 */
	public void sendmessage(String text)
{
	
	message b = new message();
	b.setmessage(text);
	b.save(new SaveListener<String>() {

			@Override
			public void done(String objectId, BmobException e) {
				if (e == null)
				{
					toast("发送成功");
				} else
				{
					toast("很抱歉，发送失败");
				}
				// The list is reloaded once the save has finished, so it holds the new message.
				shuaxin();
			}

		});
}

/**
 * Each call rebuilds the adapter over mData and sets it on the list, then starts an asynchronous
 * query; the rows change only when done refills mData. Ordering by -createdAt puts the newest
 * messages first, and setLimit caps the result at 1000 rows.
 */
public void shuaxin()
{
	listview=findViewById(R.id.list);
	listview.setDividerHeight(0);
	
	adapter = new SimpleAdapter(Main.this, mData, R.layout.list, new String[] {"message", "time" }, new int[] {R.id.m, R.id.t });
	listview.setAdapter(adapter);
	BmobQuery<message> query = new BmobQuery<message>();
	query.order("-createdAt");
	query.setLimit(1000);
	// NETWORK_ELSE_CACHE asks the server first and falls back to the cached result when the
	// network request fails.
	query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
//执行查询方法
	query.findObjects(new FindListener<message>() {

			@Override
			public void done(List<message> list, BmobException e) {
				// Success is judged by list being non-null; on failure mData is left untouched, so
				// the rows from the previous load stay visible.
				if (list != null)
				{
					mData.clear();
					for (message a : list) {
						HashMap < String, Object > map = new HashMap < String, Object > ();
						map.put("message", a.getmessage());
						// time holds the creation time, shown in the t view beside the message
						// text in m.
						map.put("time", a.getCreatedAt());
						mData.add(map);
					}
					adapter.notifyDataSetChanged();
				} else
				{

					toast("获取数据时发生错误");
					toast("错误信息" + e);
				}
				// A pull-to-refresh ends when its query has answered.
				((SwipeRefreshLayout) findViewById(R.id.swipe_list)).setRefreshing(false);
			}
		});
		
	}

/**
 * 查询单条数据
 */
	public void getbulletin() {
		// Two independent single-object queries by fixed id fill vpn and mmm, and their answers
		// may arrive in either order. Only the first lookup reports a failure with a toast; a
		// failed second lookup leaves mmm as it was.
		TextView vpnView= findViewById(R.id.vpn);

			BmobQuery<bin> query = new BmobQuery < bin > ();
			query.getObject("91a3f749a1", new QueryListener<bin>() {

					@Override
					public void done(bin object, BmobException e) {
						if (e == null)
						{
							vpnView.setText(object.getbulletin());
						} else
						{

							toast("数据获取失败!");
						}

					}

				});

				

				TextView mmmView= findViewById(R.id.mmm);
				BmobQuery<bin> query1 = new BmobQuery < bin > ();
				
				query1.getObject("ba5e1a52ad", new QueryListener<bin>() {

					@Override
					public void done(bin object, BmobException e) {
						if (e == null)
						{
							mmmView.setText(object.getbulletin());
						}

					}

				});

	}

        //下拉刷新
	class RefreshListener implements SwipeRefreshLayout.OnRefreshListener
{

	private final SwipeRefreshLayout swipeView;

	RefreshListener(SwipeRefreshLayout swipeView)
	{
		this.swipeView = swipeView;
	}

	@Override
	public void onRefresh() {
		// The spinner is shown here and cleared later in shuaxin's query callback, once the reload
		// has answered.
		swipeView.setRefreshing(true);
		//数据刷新
		new Handler().post(new RefreshRunnable(swipeView));

	}

	class RefreshRunnable implements Runnable {

		private final SwipeRefreshLayout swipeView;

		RefreshRunnable(SwipeRefreshLayout swipeView){
			this.swipeView = swipeView;
		}

		@Override
		 public void run() {
		//刷新完了应该放在主线程显示
             shuaxin();
		}
	}

}

//当然可能会出现一些手势冲突，根据自己程序的业务逻辑进行调整。

	class ScrollListener implements AbsListView.OnScrollListener {

		private final SwipeRefreshLayout swipeView;

		ScrollListener(SwipeRefreshLayout swipeView)
		{
			this.swipeView = swipeView;
		}

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		}

		// 仅当列表第一项可见时启用下拉刷新
		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Example: when scrolled so row 3 is at the top, firstVisibleItem is 3 and refresh is
			// disabled; back at the top it is 0 and a pull triggers RefreshListener.
			if (firstVisibleItem == 0) {
				swipeView.setEnabled(true);
			} else {
				swipeView.setEnabled(false);
			}
		}
	}
	//更新代码
	class UpdateListener extends UpdateManagerListener {

		@Override
		public void onUpdateAvailable(String result) {

			getAppBeanFromString(result);

			// Cancel only dismisses the prompt; Update goes to UpdateClickListener, which opens
			// the download page through Uri.
			new AlertDialog.Builder(Main.this)
					.setTitle("更新提示")
					.setMessage("尊敬的用户，发现新版本")
					.setNegativeButton("取消", null)
					.setPositiveButton("更新", new UpdateClickListener()).show();
		}

		@Override
		public void onNoUpdateAvailable() {

		}
		class UpdateClickListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri("http://www.pgyer.com/syvovex");
			}
		}
	}
}

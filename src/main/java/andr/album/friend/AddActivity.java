/*
 * Lets the signed-in user search for other users by keyword, page through the results, and follow
 * or unfollow them from the list. Each edit to the search box cancels the pending TimerTask and
 * schedules a new one one second later, which posts to the main-thread Handler; that resets pageNo
 * to 1 and starts UserSearchTask. The shared pageNo field decides whether a response replaces or
 * extends the adapter, and it advances only after a page arrives whose number matches. Follow and
 * unfollow tasks keep the row position and update that row's relationship flag in place, while
 * clearing the box cancels any pending search and brings back the contact and QR-code entry
 * buttons.
 */
package andr.album.friend;

import andr.album.R;
import andr.album.bean.ListResult;
import andr.album.bean.Result;
import andr.album.bean.Status;
import andr.album.bean.UserInfo;
import andr.album.config.UserInfoPrefConfig;
import andr.album.main.MainMyselfActivity;
import andr.album.overall.ThisApplication;
import andr.album.qr.CaptureActivity;
import andr.album.utils.DialogOperation;
import andr.album.utils.Graphic;
import andr.album.utils.HttpUtil;
import andr.album.utils.JsonUtils;
import andr.album.widget.TitleBar;
import andr.album.widget.TtlSmryImg;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加关注对象-联网搜索
 * 
 */
public class AddActivity extends Activity{
	/** 顶部标题bar */
	private TitleBar titleBar;
	/**输入框*/
	private EditText search;
	/**添加方式-包含来自通讯录和来自二维码按钮*/
	private LinearLayout addWay;
	/**来自通讯录的添加对象 */
	private Button fromContact;
	/**来自二维码的添加对象 */
	private Button fromQRCode;
	/**搜索结果列表 */
	private ListView list;
	/**可刷新的footer 点击该项查看更多搜索结果*/
	private TextView footer;
	/**本地的timer */
	private Timer timer;
	/** timerTask 通过查询来提供搜索结果*/
	private TimerTask searchTask;
	/** 搜索结果的数据适配器*/
	private Adapter adapter;
	/** 加载数据对话框*/
	private ProgressDialog loadingDialog;
	/** 弹窗对话框*/
	private Dialog alertDialog;
	
	/** 搜索内容*/
	private String searchContent;
	/** 请求的目标页数*/
	private int pageNo = 1;
	
	/** 搜索任务handler唯一标识*/
	private static final int HANDLER_WHAT_SEARCH = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_add);
		
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		search = (EditText) findViewById(R.id.search);
		addWay = (LinearLayout) findViewById(R.id.add_way);
		fromContact = (Button) findViewById(R.id.from_contact);
		fromQRCode = (Button) findViewById(R.id.from_qrcode);
		list = (ListView) findViewById(R.id.search_result);
		
		titleBar.setItem("添加关注对象", 0, null, -1);
		titleBar.setItemListener(this, null, null, null);
		
		search.addTextChangedListener(textWatcher);
		fromContact.setOnClickListener(fromContactListener);
		fromQRCode.setOnClickListener(fromQRCodeListener);
		
		adapter = new Adapter();
		
		footer = new TextView(this);
		int padding = Graphic.dp2px(this, 13);
		footer.setPadding(0, padding, 0, padding);
		footer.setText("查看更多");
		footer.setGravity(Gravity.CENTER);
		footer.setOnClickListener(footerListener);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// The footer is added before setAdapter because older ListView versions only accept
		// footers added first; it then sits at index adapter.getCount(), which itemListener relies
		// on.
		list.addFooterView(footer);
		
		list.setAdapter(adapter);
		list.setOnItemClickListener(itemListener);
		
		// One Timer serves every debounced search for the activity's lifetime; onDestroy cancels
		// it so no scheduled search fires after the screen is gone.
		timer = new Timer();
		
		loadingDialog = DialogOperation.progressDialogCreate(this, "提示", "正在加载...");
	}

	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
	
	/** 搜索数据唯一入口 */
    private void researchData(){
		// A new TimerTask is built on every call because java.util.Timer refuses to schedule a
		// task that was already scheduled or cancelled.
		searchTask = new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the Timer's own thread, so it only sends a message and
				// lets the Handler start the AsyncTask and touch views on the main thread.
				handler.sendEmptyMessage(HANDLER_WHAT_SEARCH);
			}
		};
		// With the one-second delay, typing "a" and then "b" within a second cancels the task for
		// "a" and leaves one search, for "ab".
		timer.schedule(searchTask, 1000);
    }
	
	/** 输入文本框取消操作*/
	private void searchCancel(){
		// The check is needed because the box can be cleared before any search was ever scheduled.
		if(searchTask != null){
			searchTask.cancel();
		}
		// Only visibility changes here; the adapter keeps its old rows until the next page-1
		// response replaces them.
		addWay.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
	}
	
	/** 输入文本框完成操作*/
	private void searchComplete(){
		// Assumes searchTask is non-null, which holds because the only caller checks it first;
		// cancelling a task that already ran has no effect.
		searchTask.cancel();
	}
	
	/** 输入文本框 输入文本改变操作*/
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Trimming makes whitespace-only input count as empty, so it cancels instead of
			// searching.
			searchContent = s.toString().trim();
			if(searchContent.equals("")){
				searchCancel();
			}else{
				// Both branches schedule a search; the first also cancels the one still pending
				// from the previous keystroke.
				if(timer!=null && searchTask!=null){
					searchComplete();
					researchData();
				}else{
					researchData();
				}
			}
		}
	};
	
	/** 来自通讯录 按钮的监听器 */
	private OnClickListener fromContactListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AddActivity.this, AddContactActivity.class);
			startActivity(intent);
		}
	};
	
	/** 来自二维码 按钮的监听器 */
	private OnClickListener fromQRCodeListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AddActivity.this, CaptureActivity.class);
			startActivity(intent);
		}
	};
	
	/** 搜索结果列表列表项点击监听器*/
	private OnItemClickListener itemListener = new OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A position equal to the row count can only be the footer, so it fetches the next
			// page with the current pageNo.
			if(position == adapter.getCount()){
				new UserSearchTask().execute(searchContent);
			}else{
				Intent intent = new Intent(AddActivity.this, MainMyselfActivity.class);
				UserInfo ui = adapter.getItem(position);
				// The user's own row opens the profile in remote mode; any other row first clears
				// the shared otherUser and opens in other-user mode.
				if(ui.getUserId().equals(ThisApplication.thisApp.thisUser.getUserId())){
					intent.putExtra(MainMyselfActivity.TAG_USER, MainMyselfActivity.TAG_USER_REMOTE);
				}else{
					ThisApplication.thisApp.otherUser = null;
					intent.putExtra(MainMyselfActivity.TAG_USER, MainMyselfActivity.TAG_USER_OTHER);
					intent.putExtra(MainMyselfActivity.TAG_USER_BELONG, MainMyselfActivity.TAG_USER_BELONG_OTHER);
				}
				intent.putExtra("tag_user_id", ui.getUserId());
				intent.putExtra("showTitle", true);
				startActivity(intent);
			}
		}
	};
	
	/** 搜索结果列表可刷新 footer的点击监听器*/
	private OnClickListener footerListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Unlike the Handler path, the footer does not reset pageNo, so it requests the page
			// after the last one shown.
			new UserSearchTask().execute(searchContent);
		}
		
	};
	
	/** 子项关注按钮的点击监听器*/
    private OnClickListener followListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is read as an Integer adapter index; getView passes the row position to
			// setItemListener together with this listener.
			int tag = (Integer) v.getTag();
			UserInfo ui = adapter.getItem(tag);
			// The position goes to the task so its result updates the same row that was tapped.
			new FocusUserTask(tag).execute(ui.getUserId());
		}
	};
	
	/** 子项取消关注按钮的点击监听器*/
    private OnClickListener disFollowListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			int tag = (Integer) v.getTag();
			UserInfo ui = adapter.getItem(tag);
			new UnFocusUserTask(tag).execute(ui.getUserId());
		}	
	};
	
	/** 计时器服务*/
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
			//输入框 搜索
			case HANDLER_WHAT_SEARCH:
				// A debounced search always starts from page 1, so its response replaces the list
				// instead of appending to it.
				pageNo = 1;
				new UserSearchTask().execute(searchContent);
				break;
			}
		}
    };
	
	
	/** 找到指定用户的搜索结果异步任务*/
    private class UserSearchTask extends AsyncTask<String, String, String>{
    	/**
    	 * The keyword used is kept for the "not found" toasts, since searchContent may change
    	 * while the request runs.
    	 */
    	String keyword = "";

    	@Override
		protected void onPreExecute() {
    		super.onPreExecute();
    		footer.setText("正在加载...");
    	}

        @Override
        protected String doInBackground(String... params) {
        	String pageSize = "10";
        	keyword = params[0];
        	String keywordEncode = params[0];
        	// If encoding throws, the raw keyword is put in the URL unchanged.
        	try {
            	keywordEncode = HttpUtil.thisURLEncoder(keywordEncode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// pageNo here is the page being requested; onPostExecute accepts the response only if
			// the server's currentPage equals it as a string.
			String url = HttpUtil.BASE_URL + "/search/user.do?accessToken=" + ThisApplication.getThisAccessToken()
					+ "&keyword=" + keywordEncode 
					+ "&pageSize=" + pageSize 
					+ "&pageNo=" + pageNo;
            return HttpUtil.queryStringForGet(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            
            footer.setText("查看更多");
            if(!HttpUtil.FocusHandleResult(AddActivity.this, result, true)){
            
            	ListResult<UserInfo> resultForJson = null;
            	try {
					resultForJson = JsonUtils.parseOfflineUserInfosDataFromJson(result);
				} catch (Exception e) {
					HttpUtil.showErrMsg(AddActivity.this);
					return;
				}
				if(resultForJson==null){
				//null解析不了
					Toast.makeText(AddActivity.this, "无数据", 
							Toast.LENGTH_SHORT).show();
					
				}else if(resultForJson.getPageTurn().getCurrentPage().equals(pageNo+"")){
				//分页结果与我期望的一致
					List<UserInfo> users = resultForJson.getList();
					// An empty page shows both the null-result message and a "用户不存在" dialog, and
					// pageNo stays where it was.
					if(users==null || users.isEmpty()){
					//未找到结果
						HttpUtil.showNullMsg(AddActivity.this);
						alertDialog = DialogOperation.AlertWindowCreate(AddActivity.this, "提示", 
								"用户不存在", "确定", null);
						alertDialog.show();
					}else{
					//找到结果
						if(users!=null && users.size()!=0){
							// Page 1 replaces the adapter data; later pages append to it.
							if(pageNo == 1){
								adapter.setData(users);
							}else{
								adapter.addData(users);
							}
							addWay.setVisibility(View.GONE);
							list.setVisibility(View.VISIBLE);
							// pageNo advances only after a page is shown, so a failed or empty
							// request can be retried from the footer for the same page.
							pageNo++;
						}
						else
						Toast.makeText(AddActivity.this, "找不到 "+keyword+"的相关用户", 
								Toast.LENGTH_SHORT).show();
					}
					
				}else{
				//结束
					if(pageNo == 1){
						Toast.makeText(AddActivity.this, "找不到 "+keyword+" 的相关用户", 
								Toast.LENGTH_SHORT).show();
					}
					footer.setText("没有更多");
				}
            }
        }
    }
    
    /** 搜索结果列表 数据适配器*/
    private class Adapter extends BaseAdapter{
    	
    	private List<UserInfo> list = new ArrayList<UserInfo>();
    	
    	public void setData(List<UserInfo> data){
    		// The list passed in is stored as is, so later addData calls append into the list
    		// object taken from the first-page response.
    		list = data;
    		this.notifyDataSetChanged();
    	}
    	
    	public void addData(List<UserInfo> data){
    		list.addAll(data);
    		this.notifyDataSetChanged();
    	}
    	
    	@Override
    	public int getCount() {
    		return list.size();
    	}

    	@Override
    	public UserInfo getItem(int position) {
    		return list.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		// Row ids are simply positions; no stable id comes from UserInfo.
    		return position;
    	}

    	@SuppressWarnings("deprecation")
		@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// Recycled rows keep whatever the previous row set, which is why every branch below
    		// sets the tail summary, including the default that clears it.
    		if(convertView==null){
    			convertView = new TtlSmryImg(AddActivity.this);
    			int padding = Graphic.dp2px(AddActivity.this, 10);
    			((TtlSmryImg)convertView).setItemPadding(padding, 0, padding, 0);
    		}
    		
    		UserInfo ui = list.get(position);
    		
    		//昵称
			((TtlSmryImg)convertView).setItem(ui.getUserNickName(), null, null);
			//关注关系
			String relationship = ui.getRelationshipFlag();
			// A missing flag is treated as "-1".
			if(relationship == null){
				relationship = "-1";
			}
			//本人
			if(ui.getUserId().equals(ThisApplication.thisApp.thisUser.getUserId())){
				// The user's own row is forced to "0" whatever the server sent, so
				// getRelationshipAvailable decides its button from that value alone.
				relationship = "0";
			}
			// Mapped value 0 shows a "+关注" button wired to followListener, 1 shows "-关注" wired to
			// disFollowListener, and anything else shows no button.
			switch (Status.getRelationshipAvailable(relationship)) {
			case 0:
				((TtlSmryImg)convertView).setItemTailSummary("+关注", null);
				((TtlSmryImg)convertView).setItemTailSummaryBg(0, R.drawable.bg_btn_follow);
				((TtlSmryImg)convertView).setItemTailSummaryColor(0, getResources().getColor(R.color.white));
				((TtlSmryImg)convertView).setItemListener(TtlSmryImg.POSITION_TAIL_SUMMARY_LEFT, position, followListener);
				break;
				
			case 1:
				((TtlSmryImg)convertView).setItemTailSummary("-关注", null);
				((TtlSmryImg)convertView).setItemTailSummaryBg(0, R.drawable.bg_btn_disfollow);
				((TtlSmryImg)convertView).setItemTailSummaryColor(0, getResources().getColor(R.color.white));
				((TtlSmryImg)convertView).setItemListener(TtlSmryImg.POSITION_TAIL_SUMMARY_LEFT, position, disFollowListener);
				break;
				
			default:
				((TtlSmryImg)convertView).setItemTailSummary(null, null);
				break;
			}
			
    		return convertView;
    	}

    }
	
	/** 关注用户异步任务 */
	private class FocusUserTask extends AsyncTask<String, String, String> {
		
		private int position;
		
		public FocusUserTask(int position){
			this.position = position;
		}
		
		@Override
		protected String doInBackground(String... params) {
			UserInfoPrefConfig.initConfig(AddActivity.this);
			String userId = null;
			if (params.length > 0)
				userId = params[0];
			String url = HttpUtil.BASE_URL + "/friendship/create.do?accessToken="
					+ ThisApplication.getThisAccessToken()
					+ "&userId=" + userId;
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(!HttpUtil.FocusHandleResult(AddActivity.this, result, false)){

				Result resultForJson = null;
				try {
					resultForJson = JsonUtils.parseOfflineResultDataFromJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(resultForJson!=null){
					if(resultForJson.getResult().equals("true")){
						Toast.makeText(AddActivity.this, "关注成功！", Toast.LENGTH_SHORT).show();
						UserInfo ui = adapter.getItem(position);
						// After a successful follow, a flag of "2" becomes "3" and any other flag
						// becomes "1"; redrawing then picks the button that
						// getRelationshipAvailable maps to.
						if("2".equals(ui.getRelationshipFlag()))
							ui.setRelationshipFlag("3");
						else
							ui.setRelationshipFlag("1");
						adapter.notifyDataSetChanged();
						
						// The app-wide follow count goes up by one only when the server reports
						// "true".
						ThisApplication.thisApp.operateFollowNum(true, 1);
					}
					else
						Toast.makeText(AddActivity.this, "关注失败，请重试。", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
		
	}

	/** 取消关注用户异步任务 */
	private class UnFocusUserTask extends AsyncTask<String, String, String> {
		
		private int position;
		
		public UnFocusUserTask(int position){
			this.position = position;
		}
		
		@Override
		protected String doInBackground(String... params) {
			UserInfoPrefConfig.initConfig(AddActivity.this);
			String userId = null;
			if (params.length > 0)
				userId = params[0];
			String url = HttpUtil.BASE_URL + "/friendship/destroy.do?accessToken="
					+ ThisApplication.getThisAccessToken()
					+ "&userId=" + userId;
			return HttpUtil.queryStringForGet(url);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(!HttpUtil.FocusHandleResult(AddActivity.this, result, false)){

				Result resultForJson = null;
				try {
					resultForJson = JsonUtils.parseOfflineResultDataFromJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(resultForJson!=null){
					if(resultForJson.getResult().equals("true")){
						Toast.makeText(AddActivity.this, "成功取消关注！", Toast.LENGTH_SHORT).show();
						UserInfo ui = adapter.getItem(position);
						// Unfollowing reverses the follow transitions: "3" goes back to "2" and
						// any other flag becomes "-1".
						if(ui.getRelationshipFlag().equals("3"))
							ui.setRelationshipFlag("2");
						else
							ui.setRelationshipFlag("-1");
						adapter.notifyDataSetChanged();
						// The app-wide follow count goes down by one, mirroring FocusUserTask.
						ThisApplication.thisApp.operateFollowNum(false, 1);
					}
					else
						Toast.makeText(AddActivity.this, "取消关注失败，请重试。", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
		
	}
    
}

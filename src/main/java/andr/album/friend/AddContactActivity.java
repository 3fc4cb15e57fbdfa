/*
 * Lists the phone's contacts as follow candidates. readContactTask reads and filters contacts into
 * peoples, then starts getUserInfosTask, which looks up one page of 50 numbers on the server and
 * publishes each contact into the adapter as it goes. Tapping a row starts FocusUserTask for a
 * matched user, shows a toast for one already followed, or offers an SMS invite for an unmatched
 * contact. pageNo and peoples are shared by the tasks, and the footer starts each further page.
 * All three tasks share loadingDialog, and whether it is showing also decides whether the lookup
 * loop keeps going.
 */
package andr.album.friend;

import andr.album.R;
import andr.album.bean.ListResult;
import andr.album.bean.UserInfo;
import andr.album.config.UserInfoPrefConfig;
import andr.album.object.People;
import andr.album.overall.ThisApplication;
import andr.album.utils.DataUtil;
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
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加关注——联系人列表
 */
public class AddContactActivity extends Activity {
	private TitleBar titleBar;
	private ListView list;
	private List<People> peoples;
	private Adapter adapter;
	private ProgressDialog loadingDialog;
	/**
	 * pageNo starts at 1 and advances after every lookup page; with pageSize 50, page 2 covers
	 * peoples indices 50 to 99.
	 */
	private int pageNo = 1, pageSize = 50;
	private TextView footer;
	private Dialog confirmDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		
		titleBar = (TitleBar) this.findViewById(R.id.title_bar);
		list = (ListView) this.findViewById(R.id.list);
		
		titleBar.setItem("添加关注对象", 0, null, -1);
		titleBar.setItemListener(this, null, null, null);
		
		peoples = new ArrayList<People>();
		adapter = new Adapter();
		
		footer = new TextView(this);
		int padding = Graphic.dp2px(this, 13);
		footer.setPadding(0, padding, 0, padding);
		footer.setText("查看更多");
		footer.setGravity(Gravity.CENTER);
		footer.setOnClickListener(footerListener);
		footer.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The footer is added before setAdapter, which older ListView versions require for footer
		// views to appear.
		list.addFooterView(footer);
		list.setAdapter(adapter);
		list.setOnItemClickListener(itemListener);
		
		// Only contacts are read here; readContactTask.onPostExecute then starts the first server
		// lookup page.
		new readContactTask().execute();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void onDestroy() {
		super.onDestroy();
		
		// Dismissing here keeps a showing progress dialog from outliving the activity's window.
		if(loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	
	/**
	 * Holds only rows already looked up, separate from peoples, which holds every filtered
	 * contact; getUserInfosTask.onProgressUpdate appends or inserts into it.
	 */
	private class Adapter extends BaseAdapter {
		private List<People> list;
		
		public Adapter() {
			super();
			
			list = new ArrayList<People>();
		}
		
		public void setData(List<People> people) {
			list = people;
		}
		
		public void addData(People user) {
			list.add(user);
		}
		
		public void addDataAt(int index, People user) {
			list.add(index, user);
		};
		
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public People getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(convertView == null) {
				convertView = new TtlSmryImg(AddContactActivity.this);
			}
			People p = this.getItem(position);
			
			((TtlSmryImg) convertView).setItem(p.getName(), null, null);
			
			// A null userInfo means no server account matched the number, so the row offers an
			// invite instead of a follow.
			if(p.userInfo != null) {
				String flag = p.userInfo.getRelationshipFlag();
				// A missing flag is treated as -1, which groups with 2 as addable.
				if( flag == null )
					flag = "-1";
				
				int status = Integer.parseInt(flag);
				// Flags -1 and 2 show the purple add action, 1 and 3 the green added marker, and 0
				// or any other value an empty gray tail; onItemClick uses the same grouping.
				switch (status) {
				case -1:
				case 2:
					// 可以点击进行添加
					((TtlSmryImg) convertView).setItemTailText("添加");
					((TtlSmryImg) convertView).setItemMiddleLogo(R.drawable.widget_tail_add);
					((TtlSmryImg) convertView).setItemTailTextColor(AddContactActivity.this.getResources()
							.getColor(R.color.tail_text_purple));			// tail text颜色Color
					((TtlSmryImg) convertView).setItemTailImage(R.drawable.widget_tail_arrow_purple);
					break;

				case 1:
				case 3:
					// 禁止点击
					((TtlSmryImg) convertView).setItemTailText("已添加");
					((TtlSmryImg) convertView).setItemMiddleLogo(-1);
					((TtlSmryImg) convertView).setItemTailTextColor(AddContactActivity.this.getResources().getColor(R.color.tail_text_green));			// tail text颜色Color
					((TtlSmryImg) convertView).setItemTailImage(R.drawable.widget_tail_arrow_green);
					break;
				case 0:
				default:
					((TtlSmryImg) convertView).setItemTailText("");
					((TtlSmryImg) convertView).setItemMiddleLogo(-1);
					((TtlSmryImg) convertView).setItemTailTextColor(AddContactActivity.this.getResources().getColor(R.color.gray));			// tail text颜色Color
					((TtlSmryImg) convertView).setItemTailImage(R.drawable.tail_arrow);
				}
				
			} else {
				((TtlSmryImg) convertView).setItemTailText("邀请");
				((TtlSmryImg) convertView).setItemMiddleLogo(-1);
				((TtlSmryImg) convertView).setItemTailTextColor(AddContactActivity.this.getResources().getColor(R.color.tail_text_green));			// tail text颜色Color
				((TtlSmryImg) convertView).setItemTailImage(R.drawable.widget_tail_arrow_green);
			}
			
			
			
			return convertView;
		}
	}
	
	/**
	 * position is passed to FocusUserTask as a string so its onPostExecute can update the same row
	 * after the request returns.
	 */
	private OnItemClickListener itemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			
			People p = adapter.getItem(position);
			if(p.userInfo != null) {
				String flag = p.userInfo.getRelationshipFlag();
				
				if( flag == null )
					flag = "-1";
				
				int status = Integer.parseInt(flag);
				// Mirrors getView: -1 and 2 send a follow request, 1 and 3 only toast, and 0 or
				// other values do nothing.
				switch (status) {
				case -1:
				case 2:
					// 可以点击进行添加
					new FocusUserTask().execute(p.userInfo.getUserId(), position+"");
					break;

				case 1:
				case 3:
					// 禁止点击
					Toast.makeText(AddContactActivity.this, "已关注此好友", Toast.LENGTH_SHORT).show();
					break;
				case 0:
				default:
					// 不做任何处理
				}
				
			} else {	// 邀请
				// The dialog is kept in confirmDialog so its own confirm listener can dismiss it
				// before opening the SMS composer for that row's number.
				confirmDialog = DialogOperation.ConfirmationWindowCreate(AddContactActivity.this,
						"提示", "将要发送短信邀请好友加入，确定继续？", "取消", "确定", null, new OnClickListener() {
					
							@Override
							public void onClick(View v) {
								if(confirmDialog != null && confirmDialog.isShowing())
									confirmDialog.dismiss();
								
								sendSMS(adapter.getItem(position).getPhoneNumber());
							}
				});
				
				confirmDialog.show();
			}
			
		}
	};
	
	private OnClickListener footerListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each tap loads the next page; once pageNo is past the end, the loop runs zero times
			// and only the footer text is updated.
			new getUserInfosTask().execute();
		}
	};
	
	private void sendSMS(String number) {
		// ACTION_SENDTO with an smsto URI opens an SMS composer addressed to the number, with the
		// body filled in from sms_body; the user still sends it.
		Uri smsUri = Uri.parse("smsto:" + number);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsUri);
		intent.putExtra("sms_body", "茄子相册邀请信息测试。");
		startActivity(intent);
	}
	
	private class readContactTask extends AsyncTask<Void, Integer, String> {

		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        //准备加载
	        loadingDialog = DialogOperation.progressDialogCreate(
	        						AddContactActivity.this, "提示", "正在加载...");
	        loadingDialog.show();
	    }
		
		@Override
		protected String doInBackground(Void... params) {
			Cursor cursor = DataUtil.queryContact(AddContactActivity.this, 0);
			
			// Leaves the cursor before the first row so the while loop visits every row from the
			// first.
			cursor.moveToPrevious();
	        while (cursor.moveToNext()) {
	        	boolean add = true;
	        	People ppl = new People();
	        	
	            String contactName = cursor.getString(cursor.getColumnIndex(
	            		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
	            ppl.setName(contactName);
	            
	            String contactPhoneNumber = cursor.getString(cursor.getColumnIndex(
	            		ContactsContract.CommonDataKinds.Phone.NUMBER));
	            ppl.setPhoneNumber(contactPhoneNumber);
	            
	            // 过滤当前用户、非1开头的号码或重复的手机联系人
	            if( add ) {
	            	if( ppl.getPhoneNumber().equals(
	            			ThisApplication.thisApp.thisUser.getUserName()) )
	            		add = false;
	            }
	            if( add ) {
	            	if( ! ppl.getPhoneNumber().startsWith("1") )
	            		add = false;
	            }
	            if( add ) {
	            	if( ppl.getPhoneNumber().contains(" ") )	// 去除带空格的号码
	            		add = false;
	            }
	            // The duplicate check scans peoples linearly, so n contacts cost up to about n²/2
	            // comparisons.
	            for (People p : peoples) {
	            	if(! add)
	            		break;
	            	
            		if( p.getPhoneNumber().equals(ppl.getPhoneNumber()) )
	            			add = false;
				}
	            
	            if( add )
	            	peoples.add(ppl);
	        }
	        cursor.close();
	        
			return null;
		}

		@Override
	    protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// The first lookup page starts only after all contacts are collected; the dialog from
			// onPreExecute is still showing and is reused.
			new getUserInfosTask().execute();
		}
		
	}
	
	private class getUserInfosTask extends AsyncTask<String, People, String> {

		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        
	        // Reshows the shared dialog for footer-triggered pages; for the first page it is
	        // already showing.
	        if( loadingDialog != null && ! loadingDialog.isShowing() )
	        	loadingDialog.show();
	    }
		
		@Override
		protected String doInBackground(String... params) {
			// 联网获取信息
			for(int i = (pageNo - 1) * pageSize;
					i < pageNo * pageSize && i < peoples.size(); i++) {
				People ppl = peoples.get(i);
				
				// Sends one search request per contact, using the trimmed, URL-encoded phone
				// number as the keyword.
				String url = HttpUtil.BASE_URL + "/search/user.do?accessToken="
						+ ThisApplication.getThisAccessToken() + "&keyword=" + HttpUtil
						.thisURLEncoder(ppl.getPhoneNumber().trim());
				String result = HttpUtil.queryStringForGet(url);
				// The response is parsed only when FocusHandleResult returns false, and the first
				// user in the list is taken as the match; on a parse failure, userInfo stays null
				// and the row becomes an invite.
				if (!HttpUtil.FocusHandleResult(AddContactActivity.this, result, false)) {
					ListResult<UserInfo> users = null;
					try {
						users = JsonUtils.parseOfflineUserInfosDataFromJson(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (users != null && users.getList() != null && !users.getList().isEmpty()) {
						ppl.userInfo = users.getList().get(0);
					}
				}
				
				// Dismissing loadingDialog, as onDestroy does, ends the loop here before this
				// contact is published.
				if( loadingDialog == null || ! loadingDialog.isShowing() )
		        	return null;
				
				this.publishProgress(ppl);
			}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(final People... values) {
			super.onProgressUpdate(values);
			
			if(list == null || adapter == null)
        		return;
			list.setVisibility(View.VISIBLE);
			
			// Matched users are inserted at index 0, so they sit above invite-only contacts, and
			// later matches land above earlier ones.
			People ppl = values[0];
			if( ppl.userInfo == null )
				adapter.addData(ppl);
			else
				adapter.addDataAt(0, ppl);
			
			adapter.notifyDataSetChanged();
		}

		@Override
	    protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if( loadingDialog != null && loadingDialog.isShowing() )
				loadingDialog.dismiss();
				
			// After page 1 with 70 contacts, pageNo is 2 and 50 < 70, so the footer shows "查看更多".
			// After page 2, pageNo is 3 and 100 ≥ 70, so it shows "没有更多".
			pageNo++;
			// With no rows at all, the whole list, footer included, is hidden.
			if( adapter.getCount() == 0 )
        		list.setVisibility(View.GONE);
			
			if((pageNo - 1) * pageSize < peoples.size())
				footer.setText("查看更多");
			else
				footer.setText("没有更多");
		}
		
	}
	
	/**
	 * 添加关注用户
	 */
	private class FocusUserTask extends AsyncTask<String, String, String> {

		/**
		 * The row index, kept as a string from params[1] for onPostExecute.
		 */
		private String position;
		
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        
	        // Replaces the shared loadingDialog with a new "adding" dialog, so later dismiss calls
	        // act on this one.
	        loadingDialog = DialogOperation.progressDialogCreate(AddContactActivity.this, "提示", "正在添加...");					
	        if(loadingDialog != null && !loadingDialog.isShowing())
	        	loadingDialog.show();
	    }
		
		@Override
		protected String doInBackground(String... params) {
			UserInfoPrefConfig.initConfig(AddContactActivity.this);
			String userId = null;
			if (params.length > 0) {
				userId = params[0];
			}
			// Callers must pass both userId and the row position.
			position = params[1];
			String url = HttpUtil.BASE_URL + "/friendship/create.do?accessToken="
					+ ThisApplication.getThisAccessToken() + "&userId=" + userId;
			return HttpUtil.queryStringForGet(url);
		}
		 
		@Override
	    protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			
			// The response is parsed only when FocusHandleResult returns false; a result field of
			// "true" counts as success.
			if(!HttpUtil.FocusHandleResult(AddContactActivity.this, result, true)) {
				andr.album.bean.Result resultForJson = null;
				try {
					resultForJson = JsonUtils.parseOfflineResultDataFromJson(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(resultForJson != null) {
					if(resultForJson.getResult().equals("true")) {
						Toast.makeText(AddContactActivity.this, "关注成功！", Toast.LENGTH_SHORT).show();
												
						People p = adapter.getItem(Integer.parseInt(position));
						
						String flag = p.userInfo.getRelationshipFlag();
						if( flag == null )
							flag = "-1";
						int status = Integer.parseInt(flag);
						// Flag -1 becomes 1 and flag 2 becomes 3, moving the row from the add
						// group to the added group in getView; other values are left as they are.
						switch (status) {
						case -1:
							p.userInfo.setRelationshipFlag("1");
							break;

						case 2:
							p.userInfo.setRelationshipFlag("3");
							break;
							
						case -2:
						case 0:
						case 1:
						case 3:
						default:
							// 不做任何处理
						}
						
						adapter.notifyDataSetChanged();

						//刷新自己的关注数量
						ThisApplication.thisApp.operateFollowNum(true, 1);
					}else
						Toast.makeText(AddContactActivity.this, "关注失败，请重试。", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}

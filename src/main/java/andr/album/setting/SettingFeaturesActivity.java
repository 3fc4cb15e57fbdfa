/*
 * Shows a swipeable series of five feature pages. The button on the last page either finishes the
 * screen or tries an automatic login, depending on the integer tag the launching intent carried.
 * onCreate reads the tag, builds one FeatureView per page and hands them to a ViewPagerAdapter;
 * when the tag is missing it finishes at once. The last page's button calls doExitFeature, which
 * starts loginTask for the start-up tag. loginTask's onPostExecute stores the token and user
 * settings and opens MainActivity through loginSuccess, or opens LoginActivity when the login
 * fails. Analytics sessions are reported in onResume and onPause.
 */
package andr.album.setting;

import andr.album.LoginActivity;
import andr.album.R;
import andr.album.adapter.ViewPagerAdapter;
import andr.album.bean.LoginResult;
import andr.album.bean.UserInfo;
import andr.album.config.UserInfoPrefConfig;
import andr.album.main.MainActivity;
import andr.album.overall.ThisApplication;
import andr.album.utils.HttpUtil;
import andr.album.widget.FeatureView;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SettingFeaturesActivity extends Activity {

	/**
	 * 加入按钮监听器
	 */
	private View.OnClickListener doJoinInListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			doExitFeature();
		}			
	};   

    //----------------------------------------------------
    // 常量、变量
    //----------------------------------------------------
    
    //------------ 参数变量 ----------------
    
	public static final String TAG_ACTIVITY = "tag_activity";	// activity传递
	/**
	 * -1 means the launching intent lacked the extra; onCreate finishes in that case.
	 */
	public static final int TAG_ACTIVITY_DEFAULT = -1;	// 默认
	public static final int TAG_ACTIVITY_START_UP = 0;	// 开机向导
	/**
	 * Every tag other than START_UP, VIEW_UP included, makes the final button simply finish the
	 * screen.
	 */
	public static final int TAG_ACTIVITY_VIEW_UP = 1;	// 关于中（查看）
	
	/**
	 * Read once in onCreate; doExitFeature branches on it.
	 */
	private int tagActivity;	// 所传来的tag
	private Intent startIntent;

    /*-----------------------------------------------

                private  Parameters Defining
     
    -----------------------------------------------*/
    
	private int count = 5;	// 屏数
	
    private ViewPager viewPager;	// 翻页视图
                
    /*-----------------------------------------------

                Activity Override Methods
     
    -----------------------------------------------*/  

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_features);
        
        startIntent = getIntent();
        tagActivity = startIntent.getIntExtra(TAG_ACTIVITY, TAG_ACTIVITY_DEFAULT);
        
        // Example: with tag 0 or 1 the pages are built; with no extra the default -1 ends the
        // activity before any view is looked up.
        if(tagActivity != TAG_ACTIVITY_DEFAULT){
			
        	// 1. 取控件
            
    		viewPager = (ViewPager) findViewById(R.id.view_pager);
    		
            // 2. 呈现数据
            
    		List<View> views = new ArrayList<View>();
    		// Index i uses drawable feature_(i+1); the switch has no default, so raising count
    		// above 5 adds FeatureViews with no item set.
    		for( int i = 0; i < count; i++ ){
    			FeatureView v = new FeatureView(this);
    			
    			// 图片载入
    			
    			switch(i){
    				case 0:
    					v.setItem(R.drawable.feature_1, null);
    					break;
    					
    				case 1:
    					v.setItem(R.drawable.feature_2, null);
    					break;
    					
    				case 2:
    					v.setItem(R.drawable.feature_3, null);
    					break;
    					
    				case 3:
    					v.setItem(R.drawable.feature_4, null);
    					break;
    					
    				// Only the last page gets button text and the listener, so it is the single
    				// way out of the pager.
    				case 4:
    					v.setItem(R.drawable.feature_5, "进入茄子");
    					v.setItemListener(doJoinInListener);
    					break;
    			}
    			
    			views.add(v);
    		}
    		
    		// The adapter field is declared at the end of the class.
    		adapter = new ViewPagerAdapter(this,views);
    		viewPager.setAdapter(adapter);
    		
        }else{	// 未传入tag
        	
        	this.finish();
        	return;
        }
    }
	
    /*------------------------------------------
	  
			Resume and Pause
	 
	---------------------------------------------*/
	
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
	
    /*------------------------------------------
	  
			Activity Destroy
	 
	---------------------------------------------*/	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    /*------------------------------------------
	  
			Do Jump，退出当前屏，并切换
	 
	---------------------------------------------*/	

	private void doExitFeature(){
		// Uses the tag read at creation: START_UP goes on to automatic login, and any other value
		// returns to the caller by finishing.
		switch(tagActivity){
			case TAG_ACTIVITY_START_UP:
		    	// 启动自动登录

		    	new loginTask().execute();
		    	break;
		    	
		    default:
		    	this.finish();
		    	break;
		}
	}

    /**
     * 登录成功后，跳转
     * @param userInfo
     * @param autoLogin 传给主界面的自动登录标记
     */
    private void loginSuccess(UserInfo userInfo, boolean autoLogin) {
    	// Set before MainActivity is started, so the user object is in place when that screen
    	// launches.
    	ThisApplication.thisApp.thisUser = userInfo;	// 当前用户信息
    	
    	// 1. 跳主相册界面
    	
        Intent jumpIntent = new Intent(this, MainActivity.class);
        // The only caller passes false, so MainActivity gets tag_auto_login set to false on this
        // path.
        jumpIntent.putExtra("tag_auto_login", autoLogin);
        startActivity(jumpIntent);
        
        // 2. 关闭当前界面
        
        this.finish();
    }	
    
    /*-------------------------------------------
	  
			Login Sync Convert For AutoLogin
	 
	---------------------------------------------*/
    
    private class loginTask extends AsyncTask<String, String, LoginResult>{

		/**
		 * Runs the blocking HttpUtil auto-login off the UI thread; the params are not used.
		 */
		@Override
		protected LoginResult doInBackground(String... params) {
			
			// 同步请求，得登录结果

			return HttpUtil.doAutoLogin(SettingFeaturesActivity.this);
		}        
		
		@Override
		protected void onPostExecute(LoginResult result) {
			super.onPostExecute(result);

			// Success needs both a result and its user info; a result without user info counts as
			// a failure.
			if(result != null && result.getUserInfo() != null){
				
				// The token is stored and the settings saved before navigation, so both are in
				// place when MainActivity starts.
				ThisApplication.setThisAccessToken(result);

				// 登录结果处理

				UserInfo userInfo = result.getUserInfo();
				UserInfoPrefConfig.saveLoginSetting(SettingFeaturesActivity.this, userInfo);
				loginSuccess(userInfo, false);
			}else{	// 自动登录失败
				
				// 1. 跳转至登录界面
				
				startActivity(new Intent(SettingFeaturesActivity.this, LoginActivity.class));
				
				// 2. 关闭当前界面
				
				SettingFeaturesActivity.this.finish();
			}
		}
    	
    }     
    
    /*------------------------------------------

    			 翻页控制
     
    -------------------------------------------*/
    
    private ViewPagerAdapter adapter;

}

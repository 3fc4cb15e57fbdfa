/*
 * Fetches the current user's QR-code image from the server, shows it scaled to the screen width,
 * and lets the user share it as an image file. onCreate hides the image and starts getQRCodeTask
 * with the user id. That task decodes the HTTP response into qrcodeBitmap, and its onPostExecute
 * scales and shows the image or writes a failure message to summaryQR. The title bar's share item
 * runs shareQRCodeTask only once qrcodeBitmap is set. That task writes the bitmap to a file under
 * the app's private temp path and opens a share chooser with it.
 */
package andr.album.setting;

import andr.album.utils.HttpUtil;
import andr.album.R;
import andr.album.overall.ThisApplication;
import andr.album.overall.ThisField;
import andr.album.utils.DialogOperation;
import andr.album.utils.FileUtil;
import andr.album.utils.Graphic;
import andr.album.widget.TitleBar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SettingQRCodeActivity extends Activity {
    
    /*-----------------------------------------------

                Parameter Definitions
     
    -----------------------------------------------*/      
    
    private Bitmap qrcodeBitmap;
    /**
     * Created in getQRCodeTask.onPreExecute, and dismissed in its onPostExecute or in onDestroy.
     */
    private ProgressDialog loadingDialog;
    
    /**
     * Rebuilt on each share from fixed text and the user name's hash, so the same user always gets
     * the same file name.
     */
    private String QRCodePath;
    
    /*-----------------------------------------------

                Control Definitions
     
    -----------------------------------------------*/    
    
    private TitleBar titleBar;
    private TextView summaryQR;
    
    private ImageView imageQR;

    /*-----------------------------------------------

                Listener Definitions
     
    -----------------------------------------------*/      
    
	private View.OnClickListener shareListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			// Stays null until a fetch decodes an image, so until then the share button only shows
			// a toast.
			if(qrcodeBitmap != null){
				
				new shareQRCodeTask().execute();
			}else{	// 未获取到二维码
				
				Toast.makeText(SettingQRCodeActivity.this, "请确保二维码正确", Toast.LENGTH_SHORT).show();
			}		
		}
	};
    
    /*-----------------------------------------------

                Override Method
     
    -----------------------------------------------*/  

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_qrcode);
        
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        imageQR = (ImageView) findViewById(R.id.image_qr);
        summaryQR = (TextView) findViewById(R.id.summary_qr);
        
		// 标题栏设置
		
		titleBar.setItem("二维码名片", 0, "分享", -1);
		titleBar.setItemListener(this, null, shareListener, null);
		
		// ** 首次获取属性为隐藏

		imageQR.setVisibility(View.GONE);

		// ** 向服务器请求二维码
		
		new getQRCodeTask().execute(ThisApplication.thisApp.thisUser.getUserId());
    }
    
    /*-----------------------------------------------

                Rewrite resume pause method
     
    -----------------------------------------------*/ 	
    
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
		
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	/*-----------------------------------------------
	  
				Get QRCode
	 
    -----------------------------------------------*/	
	
	private class getQRCodeTask extends AsyncTask<String, String ,Boolean>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			loadingDialog = DialogOperation.progressDialogCreate(SettingQRCodeActivity.this, "提示", "正在获取名片...");
			loadingDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			try{
				// 1. 参数构造配置
				
				String userId = params[0];
				String baseUrl = HttpUtil.BASE_URL + "/QRCode/user.do";
				// The access token and user id go into the query string; the logged line leaves
				// the token out.
				String url = baseUrl+"?accessToken="+ThisApplication.getThisAccessToken()+"&userId="+userId;
		        Log.d("http", baseUrl+"?userId="+userId);
		        
		        // 2. 利用URL对象去请求
		        
		        URL httpUrl = new URL(url);
		        HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
		        conn.setDoInput(true);
		        conn.connect();
		        
		        // 3. 取结果
		        
                InputStream inputStream = conn.getInputStream();  
                
                // 4. 结果处理
                
                qrcodeBitmap = BitmapFactory.decodeStream(inputStream);	// 解码得到二维码图片
                // Closed only on the success path; when an exception is thrown the stream and
                // connection are left to the catch block, which only logs.
                inputStream.close();
                conn.disconnect();
                
			}catch(Exception e){
				
				e.printStackTrace();
				// Any exception returns false, but onPostExecute ignores the Boolean and checks
				// qrcodeBitmap instead.
				return false;
			}			

			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result){
			super.onPostExecute(result);
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			// BitmapFactory.decodeStream returns null for data it can't decode, so a non-image
			// response also ends up showing the failure text.
			if(qrcodeBitmap != null){	// 获取成功
				
				// 5. 控件设置
				
				float screenW = Graphic.getScreenWH(SettingQRCodeActivity.this, 0);
				int w = qrcodeBitmap.getWidth();
				int h = qrcodeBitmap.getHeight();

				// getScreenWH with 0 is used as the screen width. Example: on a 1080-pixel screen
				// a 300×300 code gets the scale 1080*0.6/300 = 2.16 in each direction, giving
				// about 648×648. Width and height are scaled separately, so any code ends up
				// square at 60% of the screen width.
				float scaleW = (float)(screenW*0.6/w);
				float scaleH = (float)(screenW*0.6/h);	// 为屏宽的60%
				
				Matrix m = new Matrix();
				m.postScale(scaleW, scaleH);
				
				// The scaled, filtered copy replaces the field, so sharing writes the enlarged
				// image.
				qrcodeBitmap = Bitmap.createBitmap(qrcodeBitmap, 0, 0, w, h, m, true);				
				
				imageQR.setImageBitmap(qrcodeBitmap);
				imageQR.setVisibility(View.VISIBLE);
			}else{
				
				imageQR.setVisibility(View.GONE);
				summaryQR.setText("二维码名片获取失败");
			}
		}
	}
    
	/*------------------------------------------
	  
				Share QRCode
	 
	---------------------------------------------*/	
	
	private class shareQRCodeTask extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		
		@Override
		protected String doInBackground(String... params) {

			// Example: for user name "abc" the path ends with QR_, the hash of "user", _, the hash
			// of "abc" and .jpg; String.hashCode can be negative, which puts a minus sign in the
			// name.
			QRCodePath = ThisField.PATH_APP_TEMP_PRIVATE + "QR_"+ "user".hashCode() 
					+"_" + ThisApplication.thisApp.thisUser.getUserName().hashCode() + ".jpg";
	        File f = new File(QRCodePath);
	        
	        // An existing file is deleted first; a failed delete is only printed, and createNewPic
	        // still runs.
	        if(f.exists()){	// 存在，删除
	        	
	            try {
					FileUtil.del(QRCodePath);
				} catch (IOException e) {
					
					e.printStackTrace();
				}     	
	        }
	        
	        boolean createDone = Graphic.createNewPic(QRCodePath, qrcodeBitmap, true);
			// Null tells onPostExecute to show a toast instead of sharing.
			return createDone ? QRCodePath : null;
		}
		
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);

			if(result != null){
				
				// 1. 跳转分享
				
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setType("image/*");	// 指定分享数据类型为图片
				intent.putExtra(Intent.EXTRA_SUBJECT, "茄子");
				intent.putExtra(Intent.EXTRA_TEXT,"这是我在茄子相册的二维码，扫一扫加我为好友吧！");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(result)));
				
				SettingQRCodeActivity.this.startActivity(Intent.createChooser(intent, "分享二维码"));
			}else{	// 分享失败
				
				Toast.makeText(SettingQRCodeActivity.this, "分享初始化出错，请确认二维码。", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

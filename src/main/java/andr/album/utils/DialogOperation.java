/*
 * Builds title-less dialogs and popup windows in code, and sizes and places them on screen. Every
 * Dialog factory ends in DialogCreate, which picks a style from the position constant.
 * DialogCreate then hands the dialog to DialogParams, which sizes the window as fractions of the
 * display and offsets it for top or bottom placement. The alert, confirmation and edit builders
 * first assemble a vertical panel from the private view helpers: a wrapper, a title, a summary or
 * edit field, a divider and a button row. They then call DialogCreate and attach click listeners,
 * which default to dismissing the dialog. Nothing here calls show(); callers do that.
 */
package andr.album.utils;

import andr.album.R;
import andr.album.widget.DividerLine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 所有与Dialog相关的操作类
 */

public class DialogOperation 
{
	/** 对话框位置 - 居顶 */
	public static final int POSITION_TOP = 0;
	/** 对话框位置 - 居中 */
	public static final int POSITION_CENTER = 1;
	/** 对话框位置 - 居底 */
	public static final int POSITION_BOTTOM = 2;
	
	/** 创建一个对话框（不包括控件）[可熄灭][可于对话框外点击取消][居中][100%宽度] */
	public static final Dialog DialogCreate(Context mContext)
	{
		// Layout id 0 means no content view, width 0 falls back to full screen width, and height 0
		// leaves the window height as it was.
		return DialogCreate(mContext, 0, true, true, 0, 0, POSITION_CENTER);
	}
	
	/** 创建一个对话框 
	 * 
	 * @param mContext 上下文
	 * @param layoutId 对话框的布局id（不需要则传递0）
	 * @param dialogCancelable 点击系统退出键是否可以置灭对话框
	 * @param outsideCancelalbe 点击对话框以外的屏幕区域（周围部分）是否可以置灭对话框
	 * @param width 对话框宽度占屏幕宽度的百分比（填写0值则默认按100%来处理）（填写0.0 ~ 1.0的值）
	 * @param height 对话框高度占屏幕高度的百分比（填写0值则默认按自适应处理）（填写0.0 ~ 1.0的值）
	 * @param position 对话框位置
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static final Dialog DialogCreate(Context mContext, int layoutId, boolean dialogCancelable, 
											boolean outsideCancelalbe, double width, double height, int position)
	{
		// The theme goes into the constructor because a Dialog's theme is fixed when it is built;
		// any position other than top or bottom gets the centred style.
		final Dialog dialog = new Dialog(mContext, getDialogStyleByPosition(position));
		// requestWindowFeature must come before setContentView, because the platform throws if a
		// feature is requested after content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// Only 0 is treated as "no layout"; in that case the dialog has no content until the
		// caller sets one.
		if (layoutId != 0)
		{
			dialog.setContentView(layoutId);
		}
		dialog.setCancelable(dialogCancelable);
		dialog.setCanceledOnTouchOutside(outsideCancelalbe);
		// Window size and offset are applied last, after the content and cancel flags are set.
		return DialogParams(mContext, dialog, width, height, position);
	}
	
	/** 创建一个对话框
	 * 
	 * @param mContext 上下文
	 * @param contentView 对话框的视图（不需要则传递null）
	 * @param dialogCancelable 点击系统退出键是否可以置灭对话框
	 * @param outsideCancelalbe 点击对话框以外的屏幕区域（周围部分）是否可以置灭对话框
	 * @param width 对话框宽度占屏幕宽度的百分比（填写 0.0 ~ 1.0，填写0则表示100%宽度）
	 * @param height 对话框高度占屏幕高度的百分比（填写 0.0 ~ 1.0，填写0则表示自适应高度）
	 * @param position 对话框位置
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static final Dialog DialogCreate(Context mContext, View contentView, boolean dialogCancelable, 
			  								boolean outsideCancelalbe, double width, double height, int position)	
	{
		// Same steps as the layout-id overload, but with a ready-built view; the alert,
		// confirmation and edit builders below use this overload.
		final Dialog dialog = new Dialog(mContext, getDialogStyleByPosition(position));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		if (contentView != null)
		{
			dialog.setContentView(contentView);
		}
		dialog.setCancelable(dialogCancelable);
		dialog.setCanceledOnTouchOutside(outsideCancelalbe);
		return DialogParams(mContext, dialog, width, height, position);
	}
	
	/** 获取对话框位置对应的样式 */
	private static final int getDialogStyleByPosition(int position) 
	{
		// The default covers POSITION_CENTER and also any unknown position value.
		int style = R.style.ThisDialogStyle;
		if (position == POSITION_TOP)
		{
			style = R.style.ThisDialogStyle_AtTop;
		}
		if (position == POSITION_BOTTOM)
		{
			style = R.style.ThisDialogStyle_AtBottom;
		}
		return style;
	}
	
	/** 利用Window来对Dialog做一些设定或调整 */
	private static final Dialog DialogParams(Context mContext, Dialog dialog, double w, double h, int position)
	{
		// 获取屏幕宽度，然后通过计算比例来调整Dialog宽度
		int width = 0;
		// Pixel sizes of the whole display, from the application context's resources, are the base
		// for both fractions.
		int height = 0;
		Resources resources = mContext.getApplicationContext().getResources(); 
		DisplayMetrics dm = resources.getDisplayMetrics();
		width = dm.widthPixels; 
		height = dm.heightPixels; 
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Width starts at the full screen width and is replaced only when w is strictly between 0
		// and 1, so 0, 1 or any value outside that range mean 100%. Example: on a 1080 px wide
		// screen, w 0.9 gives (int)(1080 * 0.9) = 972.
		params.width = width;
		if (w > 0 && w < 1) {
			params.width = (int) (width * w);
		}
		// Height is set only for a fraction strictly between 0 and 1; otherwise the height already
		// in the window attributes is kept. Example: on a 1920 px tall screen, h 0.5 gives 960.
		if (h > 0 && h < 1) {
			params.height = (int) (height * h);
		}
		params.x = 0;
		// Centre uses no offset; bottom uses +height and every other position uses -height, for
		// example +1920 or -1920 on a 1920 px tall screen.
		if (position == POSITION_CENTER) 
		{
			params.y = 0;  // 居中
		}
		else
		{
			// 居底时向下移动一个屏幕的高度，其余位置向上移动一个屏幕的高度
			int tmpH = height;
			// Any position that is neither centre nor bottom is handled as top here.
			if (position != POSITION_BOTTOM)
			{
				tmpH = -tmpH;
			}
			params.y = tmpH;
		}
		// The edited attributes take effect only once they are written back to the window.
		dialog.getWindow().setAttributes(params);
		return dialog;
	}
	
	/** 设置对话框为Menu类型风格 */
	public static final void setDialogToMenuType(final Dialog menu, DialogInterface.OnKeyListener listener)
	{
		// A caller's listener fully replaces the default menu-key toggle.
		if (listener != null)
		{
			menu.setOnKeyListener(listener);
		}
		else
		{
			// With the default listener, the menu key dismisses the dialog when it is showing and
			// shows it otherwise.
			menu.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean isOK = false;
					switch (keyCode) {
					case KeyEvent.KEYCODE_MENU:
						if(menu.isShowing()){
							menu.dismiss();
						}else{
							menu.show();
						}
						isOK = true;
						break;
					}
					// Only the menu key is consumed; any other key, including back, returns false
					// and goes on to the dialog's normal handling.
					return isOK;
				}
			});
		}
	}
	
	/** 创建一个进度条和消息窗口（但需要手动调用show()函数才能显示） 
	 * 
	 * @param title 标题文字，设置为null则默认使用“提示”
	 * @param message 消息文字，设置为null则默认使用“正在处理，请稍等...”
	 * @return
	 */
	public static final ProgressDialog progressDialogCreate(Context mContext, String title, String message)
	{
		// A null title or message is replaced with a fixed default text; an empty string is kept
		// as given.
		String tTitle = title;
		String tMessage = message;
		if (title == null)
		{
			tTitle = "提示";
		}
		if (message == null)
		{
			tMessage = "正在处理，请稍等...";
		}
		// The dialog is configured but not shown; the caller must call show() and later dismiss
		// it.
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setTitle(tTitle);
		pd.setMessage(tMessage);
		return pd;
	}
	
	/** 创建一个信息展示对话框（适用于只通知信息，不做确认或取消操作的对话框）
	 * 
	 * @param title 标题文本
	 * @param info_text 详情信息文本
	 * @param btn_text 按钮文本
	 * @param l 按钮点击监听，如果设置null则默认实现消失对话框的操作
	 * @return
	 */
	public static final Dialog AlertWindowCreate(Context mContext, String title, String info_text, 
			String btn_text, View.OnClickListener l)
	{
		// One padding unit, the value Graphic.dp2px returns for 10, sets all spacing; button
		// padding is twice this unit.
		int padding = Graphic.dp2px(mContext, 10);
		LinearLayout contentView = getWrap(mContext, padding);	
		
		TextView tvTitle = getTitle(mContext, title, padding);
		final TextView tvSummary = getSummary(mContext, info_text, padding);
		DividerLine line = new DividerLine(mContext);
		final LinearLayout wrapBtn = getWrapBtn(mContext, padding);
		// Single button with white text and the green background; it has weight 1, so it fills the
		// button row.
		final Button btn = getButton(mContext, btn_text, padding * 2, R.color.white, R.drawable.bg_btn_green);
		wrapBtn.addView(btn);
		
		// The order of addView calls sets the vertical order: title, text, divider, buttons.
		contentView.addView(tvTitle);
		contentView.addView(tvSummary);
		contentView.addView(line);
		contentView.addView(wrapBtn);
		
		// The dialog can be cancelled by back and by an outside touch; it is 90% of screen width,
		// keeps its height unchanged and is centred.
		final Dialog dialog = DialogCreate(mContext, contentView, true, true, 0.9, 0, POSITION_CENTER);
		// Listeners are attached after the dialog exists so that the default one can close it; a
		// caller-supplied listener must dismiss the dialog itself if that is wanted.
		if (l != null)
		{
			btn.setOnClickListener(l);
		}
		else
		{
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed only while it is showing, so a second click does
					// nothing.
					if (dialog!=null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
		
		return dialog;
	}
	
	/** 创建一个确认对话框 
	 * 
	 * @param context 上下文
	 * @param title 标题文本
	 * @param info_text 详情信息文本
	 * @param leftBtnText 左边按钮的文本
	 * @param rightBtnText 右边按钮的文本
	 * @param leftL 左边按钮的监听事件（如果设置null则默认动作为消失对话框）
	 * @param rightL 右边按钮的监听事件（如果设置null则默认动作为消失对话框）
	 * @return
	 */
	public static final Dialog ConfirmationWindowCreate(Context mContext, String title, String info_text, 
		String leftBtnText, String rightBtnText, View.OnClickListener leftL, View.OnClickListener rightL)
	{
		// Same panel structure as the alert dialog, but with two buttons: gray on the left, green
		// on the right.
		int padding = Graphic.dp2px(mContext, 10);
		LinearLayout contentView = getWrap(mContext, padding);	
		
		TextView tvTitle = getTitle(mContext, title, padding);
		final TextView tvSummary = getSummary(mContext, info_text, padding);
		DividerLine line = new DividerLine(mContext);
		final LinearLayout wrapBtn = getWrapBtn(mContext, padding);
		final Button leftBtn = getButton(mContext, leftBtnText, padding * 2, R.color.white, R.drawable.bg_btn_gray);
		// An empty spacer with a minimum width of Graphic.dp2px(5) keeps the two buttons apart;
		// both buttons have weight 1, so they split the rest of the row equally.
		LinearLayout blank = new LinearLayout(mContext);
		blank.setMinimumWidth(Graphic.dp2px(mContext, 5));
		final Button rightBtn = getButton(mContext, rightBtnText, padding * 2, R.color.white, R.drawable.bg_btn_green);
		wrapBtn.addView(leftBtn);
		wrapBtn.addView(blank);
		wrapBtn.addView(rightBtn);
		
		contentView.addView(tvTitle);
		contentView.addView(tvSummary);
		contentView.addView(line);
		contentView.addView(wrapBtn);
		
		// Same window settings as the alert dialog.
		final Dialog dialog = DialogCreate(mContext, contentView, true, true, 0.9, 0, POSITION_CENTER);
		
		// Each button falls back to dismissing the dialog on its own when its listener is null.
		if (leftL != null)
		{
			leftBtn.setOnClickListener(leftL);
		}
		else
		{
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog!=null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
		if (rightL != null)
		{
			rightBtn.setOnClickListener(rightL);
		}
		else
		{
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog!=null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
		
		return dialog;
	}
	
	/** 创建一个编辑框对话框 
	 * 
	 * @param context 上下文
	 * @param title 标题文本
	 * @param defaultText EditText的默认文字内容，不需要设置null
	 * @param hintText 提示文字，显示在EditText中，当EditText表示空状态时才显示
	 * @param leftBtnText 左边按钮的文本
	 * @param rightBtnText 右边按钮的文本
	 * @param leftL 左边按钮的监听事件（如果设置null则默认动作为消失对话框）
	 * @param rightL 右边按钮的监听事件（如果设置null则默认动作为消失对话框）
	 * @return
	 */
	public static final Dialog EditWindowCreate(Context mContext, String title, String defaultText, String hintText,
												String leftBtnText, String rightBtnText, 
												View.OnClickListener leftL, View.OnClickListener rightL)
	{
		int padding = Graphic.dp2px(mContext, 10);
		LinearLayout contentView = getWrap(mContext, padding);
		TextView tvTitle = getTitle(mContext, title, padding);
		EditText et = getEditText(mContext, defaultText, hintText, padding);
		// The edit field is the only view given an id here, so a listener can reach it with
		// dialog.findViewById(R.id.text) to read the entered text.
		et.setId(R.id.text);
		DividerLine line = new DividerLine(mContext);
		final LinearLayout wrapBtn = getWrapBtn(mContext, padding);
		final Button leftBtn = getButton(mContext, leftBtnText, padding * 2, R.color.white, R.drawable.bg_btn_gray);
		LinearLayout blank = new LinearLayout(mContext);
		blank.setMinimumWidth(Graphic.dp2px(mContext, 5));
		final Button rightBtn = getButton(mContext, rightBtnText, padding * 2, R.color.white, R.drawable.bg_btn_green);
		wrapBtn.addView(leftBtn);
		wrapBtn.addView(blank);
		wrapBtn.addView(rightBtn);
		
		contentView.addView(tvTitle);
		contentView.addView(et);
		contentView.addView(line);
		contentView.addView(wrapBtn);
		
		// Same window settings as the other builders: cancellable, 90% width, centred.
		final Dialog dialog = DialogCreate(mContext, contentView, true, true, 0.9, 0, POSITION_CENTER);
		
		if (leftL != null)
		{
			leftBtn.setOnClickListener(leftL);
		}
		else
		{
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog!=null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
		if (rightL != null)
		{
			rightBtn.setOnClickListener(rightL);
		}
		else
		{
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog!=null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
		
		return dialog;
	}
	
	/** 获取一个最外层包裹视图，用来封装建立根视图 */
	@SuppressWarnings("deprecation")
	private static final LinearLayout getWrap(Context mContext, int padding)
	{
		// Root panel: vertical, children centred horizontally, panel background, and top and
		// bottom padding of twice the unit with none at the sides.
		LinearLayout contentView = new LinearLayout(mContext);
		contentView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 
				   				 					 LayoutParams.FILL_PARENT));
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundResource(R.drawable.bg_panel);
		contentView.setPadding(0, padding * 2, 0, padding * 2);
		contentView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		return contentView;
	}
	
	/** 获取一个标题视图 */
	private static final TextView getTitle(Context mContext, String titleText, int padding)
	{
		TextView title = new TextView(mContext);
		title.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 
											   LayoutParams.WRAP_CONTENT));
		// Size 20 in the TextView default unit; setSingleLine keeps a long title on one line
		// instead of wrapping it.
		title.setTextSize(20);
		title.setTextColor(mContext.getResources().getColor(R.color.black));
		title.setSingleLine();
		title.setText(titleText);
		title.setPadding(padding, padding, padding, padding);
		return title;
	}
	
	/** 获取一个详情视图 */
	private static final TextView getSummary(Context mContext, String summaryText, int padding)
	{
		TextView summary = new TextView(mContext);
		summary.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 
				   								 LayoutParams.WRAP_CONTENT));
		summary.setTextSize(15);
		summary.setTextColor(mContext.getResources().getColor(R.color.black));
		summary.setText(summaryText);
		// No top padding, because the title above already has bottom padding.
		summary.setPadding(padding, 0, padding, padding);
		return summary;
	}
	
	/** 获取一个EditText视图
	 * 
	 * @param mContext 上下文
	 * @param defaultText EditText的默认文字内容，不需要设置null
	 * @param hintText 提示文字，显示在EditText中，当EditText表示空状态时才显示
	 * @param padding 内边距
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private static final EditText getEditText(Context mContext, String defaultText, String hintText, int padding)
	{
		EditText et = new EditText(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
				   								 LayoutParams.WRAP_CONTENT);
		// Margins inset the field from the panel edges; the padding inside the field is set
		// separately below.
		lp.setMargins(padding, 0, padding, padding);
		et.setLayoutParams(lp);
		et.setBackgroundResource(R.drawable.bg_edit);
		et.setPadding(padding, padding, padding, padding);
		// A null default text or hint leaves that property unset.
		if (defaultText != null)
		{
			et.setText(defaultText);
		}
		if (hintText != null)
		{
			et.setHint(hintText);
		}
		return et;
	}
	
	/** 获取一个标准的对话框按钮面板
	 * 
	 * @param mContext 上下文
	 * @param padding 内边距
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private static final LinearLayout getWrapBtn(Context mContext, int padding)
	{
		LinearLayout wrapBtn = new LinearLayout(mContext);
		wrapBtn.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
												 LayoutParams.WRAP_CONTENT));
		wrapBtn.setOrientation(LinearLayout.HORIZONTAL);
		// No bottom padding; the root panel's bottom padding closes off the dialog.
		wrapBtn.setPadding(padding, padding, padding, 0);
		return wrapBtn;
	}
	
	/** 获取一个按钮视图
	 * 
	 * @param mContext 上下文
	 * @param text 按钮文本
	 * @param padding 内边距
	 * @param textColorResId 按钮文本颜色的资源id
	 * @param btnBgResId 按钮背景图的资源id
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private static final Button getButton(Context mContext, String text, int padding, 
			int textColorResId, int btnBgResId)
	{
		Button btn = new Button(mContext);
		// Weight 1 inside the horizontal button row lets buttons share the row width equally.
		btn.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
											 LayoutParams.WRAP_CONTENT, 1));
		btn.setTextSize(18);
		btn.setTextColor(mContext.getResources().getColor(textColorResId));
		// Vertical padding adds a raw 10 px to the given padding; the builders pass twice the unit
		// padding.
		btn.setPadding(padding, padding + 10, padding, padding + 10);
		btn.setText(text);
		btn.setBackgroundResource(btnBgResId);
		btn.setMinHeight(Graphic.dp2px(mContext, 35));
		return btn;
	}
	
	/** 弹窗初始化 */
	@SuppressWarnings("deprecation")
	public static final PopupWindow WindowCreate(Context context,
			View contentView, int width, int height, boolean focusable) 
	{
		// The content view, size and focusability are applied as given; nothing is shown until the
		// caller positions the window.
		PopupWindow window = new PopupWindow(context);
		window.setContentView(contentView);
		window.setWidth(width);
		window.setHeight(height);
		window.setFocusable(focusable);
		// An empty BitmapDrawable gives the popup a background that draws nothing.
		window.setBackgroundDrawable(new BitmapDrawable());
		return window;
	}
	
	/** 创建一个弹出窗口列表 */
	@SuppressWarnings("deprecation")
	public static final PopupWindow ListWindowCreate(Context context, String[] contents, int width,
			int height, boolean focusable, View.OnClickListener clickListener) {

		LinearLayout contentView = new LinearLayout(context);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		contentView.setOrientation(LinearLayout.VERTICAL);
		// Right gravity plus 10 px of right padding holds the list box against the right edge.
		contentView.setGravity(Gravity.RIGHT);
		contentView.setPadding(0, 0, 10, 0);

		LinearLayout wrapList = new LinearLayout(context);
		wrapList.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		wrapList.setOrientation(LinearLayout.VERTICAL);
		wrapList.setBackgroundResource(R.drawable.bg_popup_window);

		//将列表的item加入根视图
		for (int i = 0; i < contents.length; i++) {
			// A divider goes before every row except the first, so n items get n-1 dividers; an
			// empty array gives an empty list box.
			if (i > 0)
				wrapList.addView(new DividerLine(context));
			TextView tv = new TextView(context);
			// Each row is tagged with its index as an Integer, so one shared listener can tell
			// rows apart through v.getTag().
			tv.setTag(Integer.valueOf(i));
			tv.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, Graphic.dp2px(context, 5), 0, Graphic.dp2px(context, 5));
			tv.setTextSize(15);
			tv.setTextColor(context.getResources().getColor(R.color.black));
			tv.setText(contents[i]);
			tv.setBackgroundResource(R.drawable.bg_panel_list);

			// With a null listener, no click handling is attached to the rows.
			if (clickListener != null) {
				tv.setOnClickListener(clickListener);
			}
			wrapList.addView(tv);
		}
		contentView.addView(wrapList);
		
		// The assembled list is wrapped by WindowCreate with the caller's size and focus settings.
		PopupWindow popupWindow = WindowCreate(context,
				contentView, width, height, focusable);
		return popupWindow;
	}
	
}

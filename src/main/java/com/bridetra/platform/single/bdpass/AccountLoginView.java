/*
 * Builds and runs the account login screen. initWithData inflates the layout, and initViews looks
 * up every widget, fills in the last saved username, builds the history drop-down and routes
 * clicks to onClick. The text watchers and onFocusChange keep the clear buttons and the login
 * button in step with the fields. A login click checks both fields, shows a loading indicator and
 * passes a LoginDTO to the Sapi account service. Saved usernames are kept as one comma-separated
 * preference string: HistoryAdapter reads it into usernameHistory, and deleting an entry writes it
 * back. Quick play asks the server over HTTP for a generated account.
 */
package com.bridetra.platform.single.bdpass;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.dto.LoginDTO;
import com.bridetra.platform.single.component.HttpRequester;
import com.bridetra.platform.single.component.RequestCallback;
import com.bridetra.platform.single.client.ClientInfo;
import com.bridetra.platform.single.popup.QuickPlayStarter;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.view.ClickThrottle;
import com.bridetra.platform.single.viewtype.ErrorInfo;
import com.bridetra.platform.single.viewtype.ViewType;

import java.util.ArrayList;

public class AccountLoginView extends BdPassBaseView
implements View.OnFocusChangeListener
{

	private LinearLayout verifyCodeLayout;
	private Button forgotPwdButton;
	
	// 历史用户名的弹出框
	PopupWindow historyPopup;
	private ListView historyList;
	private HistoryAdapter historyAdapter;
	private View foldContainer;
	ImageButton foldButton;
	
	
	private Button registerPhoneButton;
	private TextView registerText;
	private TextView tryPlayText;
	ImageView clearUsernameButton;  //清空用户名按钮
	ImageView clearPasswordButton;  //清空密码按钮
	EditText usernameInput;  //用户名输入框
	EditText passwordInput;  //密码输入框
	private EditText verifyInput;    //验证码输入框
	ImageView verifyImage;     //验证码图片
	private String password;
	private ImageButton backButton2;  //返回按钮
	private CheckBox rememberCheckBox;   //记住登录状态的选项
	Button loginButton;  //登录按钮
	LinearLayout loginBody;  //登录页面的布局
	ImageButton captchaButton;
	private String appleAppKey = "<app-key>";
	private String appleAppPrefix = "<app-prefix>";
	// 历史用户名弹出框是否显示
	boolean popupShowing;

	boolean active = true;

	/**
	 * Holds the username read by the most recent login click.
	 */
	String username;
    
	// 历史登陆账号
    ArrayList<String> usernameHistory;


    public AccountLoginView(Context context) {
		super(context);
	}
    
	private void updateStatus(int loginResultCode) {
	}

    

    private void showHistoryDropDown(View anchor) {
        if (historyAdapter.getCount() > 0) {
            historyPopup.showAsDropDown(anchor);
        }
    }

	/**
	 * 使用Sapi进行登陆
	 * @param logintype 登陆的类型
	 */
	private void login(LoginDTO.LoginType logintype) {
		// A field whose text is null is left unset in the DTO. The captcha text is sent even while
		// the captcha row is hidden.
		LoginDTO dto = new LoginDTO();
		if (usernameInput.getText() != null) {
			dto.account = usernameInput.getText().toString();
		}
		if (passwordInput.getText() != null) {
			dto.password = passwordInput.getText().toString();
		}
		if (verifyInput.getText() != null) {
			dto.captcha = verifyInput.getText().toString();
		}
		dto.loginType = logintype;

		// Logs out any current Sapi session first, so the login call starts from a signed-out
		// state. The result is delivered to LoginResultCallback.
		SapiAccountManager.getInstance().logout();
		SapiAccountManager.getInstance().getAccountService()
				.login(new LoginResultCallback(this), dto);
	}

	/**
	 * 显示或者隐藏验证码
	 * @param visible
	 */
	void setVerifyCodeVisible(boolean visible) {
		verifyCodeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Disables or enables the inputs.
	 */
	private void setInputsDisabled(boolean disabled) {
		// Disabling also clears focus from all three fields. Enabling does not give focus back, so
		// the user must tap a field again.
		if (disabled) {
			usernameInput.setEnabled(false);
			passwordInput.setEnabled(false);
			verifyInput.setEnabled(false);
			captchaButton.setEnabled(false);
			loginButton.setEnabled(false);
			passwordInput.clearFocus();
			verifyInput.clearFocus();
			usernameInput.clearFocus();
		} else {
			usernameInput.setEnabled(true);
			passwordInput.setEnabled(true);
			verifyInput.setEnabled(true);
			loginButton.setEnabled(true);
			captchaButton.setEnabled(true);
		}
	}

	private void initViews() 
	{
		// Must run first, because it reads mShowView, which initWithData sets just before calling
		// this method.
		bindAllCustomerServices();
		//标题以及返回按钮关闭按钮的初始化
		initTitleViews();
		//和登陆框有关的初始化
		loginBody = (LinearLayout) findViewById(ResourceHelper
				.getViewId(mContext, "dk_login_body"));
		titleText.setText(ResourceHelper
				.getStringId(mContext, "bd_account_login"));
		// 清空用户名的按钮
		clearUsernameButton = (ImageView) findViewById(ResourceHelper
				.getViewId(mContext, "dk_clear_username_btn"));
		// 清空密码的按钮
		clearPasswordButton = (ImageView) findViewById(ResourceHelper
				.getViewId(mContext, "dk_clear_password_btn"));
		// Both fields report focus changes to onFocusChange, which hides their clear buttons when
		// focus leaves.
		usernameInput = (EditText) findViewById(getResourceId("bd_account_input_edit"));
		usernameInput.setOnFocusChangeListener(this);
		passwordInput = (EditText) findViewById(getResourceId("bd_pwd_input_edit"));
		passwordInput.setOnFocusChangeListener(this);
		//得到用户名输入框得焦点
		boolean hasFocus = usernameInput.requestFocus();
		//如果焦点在用户名输入框上并且用户名输入框的内容不为空，则显示清空用户名按钮
		if (usernameInput.getText().length() > 0 && hasFocus) {
			clearUsernameButton.setVisibility(View.VISIBLE);
		} else {
			clearUsernameButton.setVisibility(View.INVISIBLE);
		}
		//当用户名输入框的内容改变时会改变状态
		usernameInput.addTextChangedListener(new UsernameTextWatcher(this));
		passwordInput.addTextChangedListener(new PasswordTextWatcher(this));

		//验证码界面初始化
		verifyInput = (EditText) findViewById(getResourceId("bd_verify_input_login_baidu_edit"));
		verifyImage = (ImageView) findViewById(getResourceId("bd_verifycode_img"));
		verifyCodeLayout = (LinearLayout) findViewById(getResourceId("account_verifycode_layout"));
		captchaButton = (ImageButton) findViewById(getResourceId("bd_verify_input_login_baidu"));
		//下面是和按钮有关的初始化
		loginButton = (Button) findViewById(getResourceId("bd_btn_login"));
		//忘记密码按钮
		forgotPwdButton = (Button) findViewById(getResourceId("bd_btn_forgot_pwd"));
		//注册手机快速注册按钮
		registerPhoneButton = (Button) findViewById(getResourceId("bd_btn_register_phone"));

		backButton2 = (ImageButton) findViewById(getResourceId("bd_login_account_back"));
		backButton2.setVisibility(View.GONE);

		registerText = (TextView) findViewById(getResourceId("bd_btn_register"));
		tryPlayText = (TextView) findViewById(getResourceId("bd_try_play"));
		//顺便执行试玩按钮功能初始化
		int lastLoginType = BDPassSdk.lastLoginType; //上次得登陆类型
		// The try-play link is shown only when BDPassSdk.lastLoginType equals 1.
		if (1 == lastLoginType) 
		{
			tryPlayText.setVisibility(View.VISIBLE);
		} else {
			tryPlayText.setVisibility(View.GONE);
		}

		foldContainer = findViewById(getResourceId("bd_account_pop_fold_unfold_container"));  //显示历史用户名的布局
		foldButton = (ImageButton) findViewById(getResourceId("bd_account_pop_fold_unfold"));  //显示历史用户名的按钮
		foldButton.setBackgroundResource(ResourceHelper.getDrawableId(
				mContext, "dk_image_btn_unfold"));   

		// 有历史登录保存自动填充用户名
		String savedUsername = PreferenceStore.getInstance(mContext).getString(
				"dk_save_login_username").trim();
		// When no history is saved, the fold button is hidden, so the drop-down cannot be opened.
		if (savedUsername.equals("") || savedUsername == null) 
		{
			foldButton.setVisibility(View.INVISIBLE);
		} else {
			String[] usersArr = savedUsername.split(",");
			String username = usersArr[usersArr.length - 1];
			usernameInput.setText(username);
			foldButton.setVisibility(View.VISIBLE);
		}

		// 历史用户名弹出框初始化(显示历史登陆的用户名)
		if (historyPopup == null) {
			historyList = new ListView(mContext);
			historyList.setCacheColorHint(0);
			historyList.setDivider(new ColorDrawable(Color.LTGRAY));
			historyList.setDividerHeight(1);
			historyList.setSelector(ResourceHelper.getColorId(mContext,
					"dk_transparent"));
			historyAdapter = new HistoryAdapter(mContext);
			historyList.setAdapter(historyAdapter);
			historyList.setOnItemClickListener(new HistoryItemClickListener(
					this));
			// The popup is focusable, and it gets a background drawable plus outside-touch
			// handling so that a tap outside it can dismiss it.
			historyPopup = new PopupWindow(historyList,
					usernameInput.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,
					true);
			Drawable bg = mContext.getResources().getDrawable(
					ResourceHelper.getDrawableId(mContext, "dk_pop_bg"));
			historyPopup.setBackgroundDrawable(bg);

			// Runs on every dismissal, including outside touches, so popupShowing and the fold
			// icon cannot fall out of step.
			historyPopup.setOnDismissListener(new PopupDismissListener(this));

			historyPopup.setOutsideTouchable(true);
		}

		setVerifyCodeVisible(false);
		// Listeners are attached only after every widget has been looked up, because onClick
		// dereferences those fields.
		setListener();
		//添加统计项
		StatisticsManager.getInstance().onEvent("statistics_login_show_uv", "", "", 1);
	}

	/**
	 * 保存用户登陆状态的记住密码的状态
	 */
	private void saveRememberState() {
		if (rememberCheckBox.isChecked()) {
			PreferenceStore.getInstance(mContext).putBoolean(
					"dk_remember_login_state", true);
		} else {
			PreferenceStore.getInstance(mContext).putBoolean(
					"dk_remember_login_state", false);
		}
	}

	/**
	 * 刷新验证码，这个用于向后台发送请求
	 */
	final void refreshCaptcha() {
		// Disables the refresh button first. The request is sent only when the service already
		// holds a non-empty captcha key; otherwise the button is simply left disabled.
		captchaButton.setEnabled(false);
		if (!TextUtils.isEmpty(SapiAccountManager.getInstance()
				.getAccountService().getCaptchaKey())) {
			SapiAccountManager.getInstance().getAccountService()
					.getCaptcha(new CaptchaCallback(this));
		}
	}

	private void bindTitleListeners() 
	{
		// These title widgets come from initTitleViews, which must have run first.
		baiduAccountText.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		closeContainer.setOnClickListener(this);
	}


	@Override
	protected void bindAllCustomerServices() 
	{
		// Depends on mShowView, so the layout must be inflated before this runs. The dial listener
		// receives a "tel:" URI built from the shown number.
		bottomLayout = (LinearLayout) mShowView.findViewById(ResourceHelper.getViewId(mContext,"dk_custom_bottom"));
		customerServiceText = (TextView)findViewById(ResourceHelper.getViewId(mContext, "dk_customer_service"));
		customerServiceText.setText("400-555-0100");
		String phone = "tel:"+"400-555-0100";
		customerServiceText.setOnClickListener(new DialClickListener(this, phone));
		
	}


	@Override
	protected void initTitleViews() 
	{
		closeImage = (ImageView) findViewById(ResourceHelper.getViewId(mContext,"dk_close"));
		// Uses the same view id as backButton2, which initViews later hides.
		backButton = (ImageButton) findViewById(ResourceHelper.getViewId(mContext,"bd_login_account_back"));
		closeImage.setBackgroundResource(ResourceHelper.getDrawableId(
				mContext, "dk_payment_btn_close_selector_2"));
		closeContainer = findViewById(ResourceHelper.getViewId(mContext,"dk_close_container"));
		headLayout = (FrameLayout) findViewById(ResourceHelper.getViewId(mContext,"dk_head"));
		titleText = (TextView) headLayout.findViewById(ResourceHelper.getViewId(mContext,"dk_titlebar_text"));
		bdTitleLayout = (LinearLayout) headLayout.findViewById(getResourceId("dk_login_bd_title"));
		titleText = (TextView) headLayout.findViewById(getResourceId("dk_titlebar_text"));
		baiduAccountText = (TextView) headLayout.findViewById(getResourceId("dk_baidu_account_text"));
		baiduAccountLine = (LinearLayout) headLayout.findViewById(getResourceId("dk_baidu_account_line"));
		otherAccountLine = (LinearLayout) headLayout.findViewById(getResourceId("dk_other_account_line"));
		
	}

	@Override
	public void initWithData(Object data) 
	{
		//加载 dk_login_view布局文件
		mShowView = (ViewGroup) View.inflate(mContext,ResourceHelper.getLayoutId(mContext,"dk_login_view"), null);
		initViews();
	}

	@Override
	public void onClick(View v) 
	{
		// Ids are resolved by resource name on every click, not taken from R constants, and each
		// branch compares against one name.
		int viewId = v.getId();
		//Captcha是验证码
		
		if (viewId == getResourceId("bd_verify_input_login_baidu")) 
		{
			refreshCaptcha();
		}
		//当点击登陆按钮时
		else if (viewId == getResourceId("bd_btn_login")) 
		{
			StatisticsManager.getInstance().onEvent("statistics_login_clicked", "", "", 1);
			username  = usernameInput.getText().toString(); //输入的用户名
			password =  passwordInput.getText().toString(); //输入的密码
			//当用户名和密码都有值的时候
			if(!(username.equals(""))&&!(username ==null))
			{
				//如果密码不为空
				if(! (password.equals(""))&& !(password ==null))
				{
					//显示进度条   登陆中.....
					((DKAccountContainerActivity)mContext).showLoading(mContext.getString(ResourceHelper.getStringId(mContext, "dk_logining")));
					// MERGE is the only login type this screen uses.
					login(LoginDTO.LoginType.MERGE);	
				}else
				{
					//设置Toast的显示内容和显示时间
					ToastUtil.show(mContext, "请输入密码！", Toast.LENGTH_LONG);
					focusPasswordInput(); 	//对密码输入框得到焦点
				}			
			}else {
				//设置Toast的显示内容和显示时间
				ToastUtil.show(mContext, "请输入用户名或手机号或邮箱地址！", Toast.LENGTH_LONG);
				focusUsernameInput();	 //对用户名输入框获得焦点
			}
			
		}else if (viewId == getResourceId("bd_account_pop_fold_unfold_container")) {
			// The container forwards to the fold button, so a tap on either one runs the toggle
			// branch below.
			foldButton.performClick();
		} else if (viewId == getResourceId("bd_account_pop_fold_unfold")) {
			if (historyPopup != null) {

				if (historyPopup.isShowing() || popupShowing) {
					// Dismissing also fires PopupDismissListener, which resets the same flag and
					// icon.
					historyPopup.dismiss();
					popupShowing = false;
					foldButton.setBackgroundResource(ResourceHelper
							.getDrawableId(mContext, "dk_image_btn_unfold"));
				} else if (!historyPopup.isShowing()
						&& historyAdapter.getCount() > 0) {
					historyPopup.setWidth(usernameInput.getWidth());
					// 显示是小尖尖位置的调整
					historyPopup.showAsDropDown(usernameInput, 0, 2);
					foldButton.setBackgroundResource(ResourceHelper
							.getDrawableId(mContext, "dk_image_btn_fold"));
					popupShowing = true;
				}

			}
		}else if(viewId == ResourceHelper
				.getViewId(mContext, "dk_close"))  //当点击的是关闭按钮时而不是点击的区域
		{
			((DKAccountContainerActivity) mContext).getController().clearViews();
			((DKAccountContainerActivity) mContext).getController().close();
			// Clears and closes the controller's views, then reports result code 7002.
			BDPassSdk.getInstance().notifyResult(mContext,"",7002);
		}else if(viewId == ResourceHelper.getViewId(mContext,
				"dk_close_container")){  	//当点击区域时
			// Routes into the dk_close branch above, so tapping the area behaves the same as
			// tapping the icon.
			closeImage.performClick();
			
		}else if (viewId == getResourceId("bd_btn_forgot_pwd")) 
		{
			((DKAccountContainerActivity) mContext).getController().showView(ViewType.VT_AccountForgetPwd, null);
		} 
		else if(viewId == getResourceId("bd_btn_register_phone"))
		{
			StatisticsManager.getInstance().onEvent("statistics_phone_login_successed_pv", "", "", 1);
			((DKAccountContainerActivity) mContext).getController().showView(ViewType.VT_AccountPhoneFastReg, null);
		}else if(viewId == getResourceId("bd_btn_register"))
		{
			StatisticsManager.getInstance().onEvent("statistics_username_register_url_pv", "", "", 1);
			//显示用户名注册界面
			((DKAccountContainerActivity) mContext).getController().showView(ViewType.VT_AccountReg, null);
		}
		else if(viewId == getResourceId("bd_try_play"))
		{
			StatisticsManager.getInstance().onEvent("statistics_quick_paly", "", "", 1);
			//显示进度条
			((DKAccountContainerActivity) mContext).showLoading("正在创建快速试玩账号...");
			//开始进行快速游戏试玩的操作
			new QuickPlayCallback().startQuickPlay(mContext);
		}
		else if(viewId == getResourceId("dk_clear_username_btn"))
		{
			// Clearing the username also empties the password, because UsernameTextWatcher clears
			// it when the username becomes blank.
			usernameInput.setText("");
		}else if(viewId == getResourceId("dk_clear_password_btn"))
		{
			passwordInput.setText("");
		}
	}

	@Override
	public void onError(ErrorInfo errorInfo, int operator) 
	{
		
	}
	
	@Override
	public void updateWithData(ErrorInfo errorInfo, Object data) 
	{
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		// When ClickThrottle reports a rapid click, the event is dropped and the clear buttons
		// keep their current visibility.
		if(ClickThrottle.getInstance().isRapidClick())
		{
			return;
		}
		int viewId = v.getId();
		if(viewId == ResourceHelper.getViewId(mContext,"bd_account_input_edit"))
		{
			InputHelper.updateVisibility(clearUsernameButton,usernameInput);
			if (!hasFocus) {
				// Whatever InputHelper decides, a field that loses focus always hides its clear
				// button.
				clearUsernameButton.setVisibility(View.INVISIBLE);
			}
		}else if(viewId == ResourceHelper.getViewId(mContext,"bd_pwd_input_edit"))
		{
			InputHelper.updateVisibility(clearPasswordButton,passwordInput);
			if (!hasFocus) {
				clearPasswordButton.setVisibility(View.INVISIBLE);
			}
		}
		
	}

	@Override
	protected void setListener() 
	{
		//监听标题相关事件
		bindTitleListeners();
		// Every listener here is this view, and onClick tells the sources apart by id.
		captchaButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgotPwdButton.setOnClickListener(this);
		registerPhoneButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		tryPlayText.setOnClickListener(this);
		foldButton.setOnClickListener(this);
		foldContainer.setOnClickListener(this);
		clearUsernameButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
	}

	@Override
	protected void setViewType() 
	{
		mViewType= ViewType.VT_Accountlogin;
	}
	
	private void focusUsernameInput() {
		usernameInput.requestFocus();
	}
	
	private void focusPasswordInput(){
		passwordInput.requestFocus();
	}
	
	
	
	// 历史登陆账户适配器
	private class HistoryAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public HistoryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			// Replaces the outer usernameHistory with the saved names in reverse order. For
			// example, "a,b,c" becomes [c, b, a], so position 0 is the most recent name.
			usernameHistory = new ArrayList<String>();
			// 获取以逗号分割的多个用户名
			String multipleUsername = PreferenceStore.getInstance(mContext)
					.getString("dk_save_login_username");
			if (!multipleUsername.equals("") && multipleUsername != null) {
				String[] usernameArr = multipleUsername.split(",");
				for (int i = usernameArr.length - 1; i >= 0; i--)
					usernameHistory.add(usernameArr[i]);
			}
		}

		@Override
		public int getCount() {
			return usernameHistory.size();
		}

		@Override
		public Object getItem(int position) {
			// Always returns null, so callers read usernameHistory by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private TextView itemText;
			private ImageView deleteIcon;
			private View deleteContainer;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View view;
			if (null == convertView) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(ResourceHelper.getLayoutId(mContext,
						"dk_simple_adapter_item"), null);
				// 文字的布局，删除的布局
				view.setLongClickable(false);
				view.setFocusable(false);
				view.setFocusableInTouchMode(false);

				viewHolder.itemText = (TextView) view
						.findViewById(ResourceHelper.getViewId(mContext,
								"dk_adapter_item_textview"));
				viewHolder.deleteIcon = (ImageView) view
						.findViewById(ResourceHelper.getViewId(mContext,
								"dK_adaper_item_delete"));
				viewHolder.deleteContainer = view
						.findViewById(ResourceHelper.getViewId(mContext,
								"dK_adaper_item_delete_container"));
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			// New delete listeners are attached on every bind, so a recycled row always deletes
			// the position it currently shows.
			viewHolder.deleteIcon.setOnClickListener(new DeleteItemListener(
					position, this));
			viewHolder.deleteContainer.setOnClickListener(new DeleteItemListener(
					position, this));

			String text = usernameHistory.get(position);
			viewHolder.itemText.setText(text);

			return view;
		}

		class DeleteItemListener implements View.OnClickListener {

			private int position;
			private BaseAdapter adapter;

			public DeleteItemListener(int position, BaseAdapter adapter) {
				this.position = position;
				this.adapter = adapter;
			}

			@Override
			public void onClick(View v) {
				String um = usernameHistory.get(position);
				String textInUsernameInput = usernameInput.getText().toString();
				// If the deleted name is currently in the username field, the field is cleared as
				// well.
				boolean bEquals = um.equals(textInUsernameInput);
				if (bEquals) {
					usernameInput.setText("");
				}

				usernameHistory.remove(position);

				// 重新拼接剩余的历史用户名
				String multipleUsername = "";
				if (usernameHistory.size() > 0) {
					// Walks the list backwards to restore oldest-first order, adding a trailing
					// comma after each name. For example, [c, a] is stored as "a,c,". An empty
					// list stores "", which hides the fold button the next time initViews runs.
					for (int i = usernameHistory.size() - 1; i >= 0; i--) {
						multipleUsername = multipleUsername
								+ usernameHistory.get(i);
						multipleUsername = multipleUsername + ",";
					}
				}

				// 存储剩余的历史登陆账户
				PreferenceStore.getInstance(mContext).putString(
						"dk_save_login_username", multipleUsername);
				adapter.notifyDataSetChanged();

				// When the last entry is removed, the open popup is closed and the fold button is
				// hidden.
				if (adapter.getCount() == 0 && historyPopup.isShowing()) {
					historyPopup.dismiss();
					foldButton.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 快速试玩账号creat的时候需要用到的相关的callback方法
	 */
	private class QuickPlayCallback
	implements RequestCallback, QuickPlayStarter{
		// Handle the quick play result.
		@Override
		public void onRequestSuccess(int requestCode,
				com.bridetra.platform.single.component.order.Response resp,
				int responseCode) {
			//当快速试玩账号创建成功时
			if (requestCode == 150) {
			    // Request code 150 matches the tag that startQuickPlay sends. The response is cast
			    // to AccountData.
			    final AccountData data = (AccountData) resp;

			    // A null response or a non-zero result code takes the failure path: the shared
			    // quick-play account is cleared, the loading indicator closes, a toast is shown
			    // and result code 7001 is reported.
			    if (data == null || resp.getResultCode()!= 0) 
			    {
			    	//设置在界面上共享的快速试玩账号为空字符串
					PreferenceStore.getInstance(mContext).putString(
							"share_quick_playing", "");
					//取消进度条
					((DKAccountContainerActivity)mContext).dismissLoading();
					ToastUtil.show(mContext, "账号生成失败，请稍后再试!", Toast.LENGTH_LONG);
					//调用sdk主控制类Bdpasssdk的notifyResult执行相关的方法
					BDPassSdk.getInstance().notifyResult(mContext,
							"", 7001);
					return;
				}
			    //保存快速试玩账号，然后退出本界面
			    StatisticsManager.getInstance().onEvent("statistics_quick_play_success", "", "",1);
			    // The account name is read from getEmail and the password from getName, then both
			    // are passed on with result code 7007.
			    String username = data.getEmail();
			    String password = data.getName();
			    //当前的快速试玩账户username
			    PreferenceStore.getInstance(mContext).putString("share_quick_playing", username);
			    //取消进度条
				((DKAccountContainerActivity)mContext).dismissLoading();
				//关闭容器
				((DKAccountContainerActivity)mContext).finish();
				//通知快速试玩结果
				BDPassSdk.getInstance().showWelcomeAndNotify(
						mContext,username,password,7007);
			} else { // Quick play failed, without any name and password.
				PreferenceStore.getInstance(mContext).putString(
						"share_quick_playing", "");
				//取消进度条
				((DKAccountContainerActivity)mContext).dismissLoading();
				ToastUtil.show(mContext, "账号生成失败，请稍后再试!", Toast.LENGTH_LONG);
				//调用sdk主控制类Bdpasssdk的notifyResult执行相关的方法
				BDPassSdk.getInstance().notifyResult(mContext,
						"", 7001);
			}
		}

		/**
		 * 向服务端请求一个随机的账户密码,创建快速试玩用户账号
		 */
		@Override
		public void startQuickPlay(Context context) {
			// The request body comes from ClientInfo, and the tag 150 passed here routes the reply
			// into onRequestSuccess.
			String requestData = ClientInfo.getInstance().getRequestData();
			HttpRequester.getInstance().request("https://gamesdk.example/standalone/fastPlay", 150,
					requestData, this);
		}

		@Override
		public void onStatusChanged(RequestCallback.LoginStatus status, int code) {
			
		}

		@Override
		public void onError(int reqCode,int httpStatus, int errCode,String errMsg) 
		{
			//设置在界面上共享的快速试玩账号为空字符串
			PreferenceStore.getInstance(mContext).putString(
					"share_quick_playing", "");
			//取消进度条
			((DKAccountContainerActivity)mContext).dismissLoading();
			// For error code 10028 the server's own message is shown. Any other error shows the
			// generic failure toast. Both paths report 7001.
			if (errCode == 10028) 
			{
				ToastUtil.show(mContext, errMsg, Toast.LENGTH_LONG);
			} else
			{
				ToastUtil.show(mContext, "账号生成失败，请稍后再试!", Toast.LENGTH_LONG);
			}
			//调用sdk主控制类Bdpasssdk的notifyResult执行相关的方法
			BDPassSdk.getInstance().notifyResult(mContext,"", 7001);
		}

		@Override
		public void onProgress(long current, long total, int tag) {
			
		}
	}
}

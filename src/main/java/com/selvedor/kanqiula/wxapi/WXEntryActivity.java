/*
 * Login screen offering WeChat and Weibo authorization, which also serves as the WeChat SDK's
 * callback activity. A WeChat tap sends a SendAuth request, and the result comes back through
 * handleIntent in onCreate or onNewIntent and then onResp. A Weibo tap runs an SSO flow whose
 * result returns through onActivityResult. Either path starts a login task, and loggedIn stores
 * the returned user in UserSession, restarts the push service and closes the screen.
 */
package com.selvedor.kanqiula.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.UserSession;
import com.selvedor.kanqiula.push.Pushservice;
import com.selvedor.kanqiula.response.LoginnResponse;
import com.selvedor.kanqiula.response.UserInfo;
import com.selvedor.kanqiula.task.LogionTask;
import com.selvedor.kanqiula.task.LogionWXTask;
import com.selvedor.kanqiula.ui.BaseActivity;
import com.selvedor.kanqiula.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 新版登录界面（type 3）：微信或微博授权后，把令牌交给服务器登录（login/weixin、login/weibo），
 * 服务器以Cookie(USER_UID、USER_SIGN)建立会话。微信客户端授权后也回到这个界面（微信SDK约定的入口）。
 * 关闭时结果总是RESULT_OK，调用方自己检查是否已登录。
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";

	private IWXAPI api;
	private SsoHandler ssoHandler;
	/** 打开时的登录用户：另一个登录界面登录成功后，这个界面也关闭 */
	private UserInfo userAtStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_entry);
		((TextView) findViewById(R.id.title_content)).setText(R.string.login_title);
		findViewById(R.id.title_right_layout).setVisibility(View.GONE);
		findViewById(R.id.title_left_layout).setOnClickListener(clickListener);
		findViewById(R.id.wx_login).setOnClickListener(clickListener);
		findViewById(R.id.weibo_login).setOnClickListener(clickListener);
		// The result is set before any flow starts, so every way of closing, including the back
		// control in the title, returns RESULT_OK.
		setResult(RESULT_OK);
		// Kept by reference: onResume compares it with != against the current user object.
		userAtStart = UserSession.getUserInfo();
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
		api.registerApp(WX_APP_ID);
		// When WeChat launches this activity to deliver an auth result, that result is in this
		// intent.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest delivery when the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new user object from a login made on another screen closes this one. The comparison is
		// by identity, so a different object for the same account also counts.
		if (UserSession.isLoggedIn() && UserSession.getUserInfo() != userAtStart) {
			finish();
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left_layout) {
				finish();
			} else if (v.getId() == R.id.wx_login) {
				// Without the WeChat app the request cannot be sent, so the tap only shows a
				// toast.
				if (!api.isWXAppInstalled()) {
					Toast.makeText(WXEntryActivity.this, R.string.wx_not_installed, Toast.LENGTH_SHORT).show();
					return;
				}
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "kanqiula";
				api.sendReq(req);
			} else if (v.getId() == R.id.weibo_login) {
				weiboLogin();
			}
		}
	};

	private void weiboLogin() {
		// The stored Weibo token is cleared first, so a failed or cancelled authorization leaves
		// no earlier token behind.
		AccessTokenKeeper.clear(this);
		// The handler is built once and reused, because onActivityResult must reach the same
		// instance that started the authorization.
		if (ssoHandler == null) {
			WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY",
					"https://api.weibo.com/oauth2/default.html", "email");
			ssoHandler = new SsoHandler(this, new WeiboAuth(this, authInfo));
		}
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				if (token.isSessionValid()) {
					AccessTokenKeeper.writeAccessToken(WXEntryActivity.this, token);
					new LogionTask(WXEntryActivity.this, true, token.getToken()) {
						@Override
						protected void onSuccess(Object result) {
							loggedIn((LoginnResponse) result);
						}
					}.execute(new Void[0]);
				} else {
					Toast.makeText(WXEntryActivity.this, R.string.weibosdk_demo_toast_auth_failed, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel() {
				Toast.makeText(WXEntryActivity.this, R.string.login_cancel, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Toast.makeText(WXEntryActivity.this, R.string.weibosdk_demo_toast_auth_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Weibo SSO returns through the activity result. Before the first Weibo tap there is no
		// handler, and the result is ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/** 微信授权的结果：授权码和openid交给服务器登录 */
	@Override
	public void onResp(BaseResp resp) {
		// Only a successful auth response starts a login. A successful response of another type
		// falls through to the cancel toast, as does any error other than denial.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
			new LogionWXTask(this, true, ((SendAuth.Resp) resp).code, resp.openId) {
				@Override
				protected void onSuccess(Object result) {
					loggedIn((LoginnResponse) result);
				}
			}.execute(new Void[0]);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
			Toast.makeText(this, R.string.login_denied, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.login_cancel, Toast.LENGTH_SHORT).show();
		}
	}

	private void loggedIn(LoginnResponse response) {
		// A null response, or one without data, leaves the session untouched and the screen open.
		if (response != null && response.data != null) {
			UserSession.setUserInfo(response.data);
			// The push service is restarted only after the new user has been stored.
			Pushservice.restartPushService(this);
			Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}

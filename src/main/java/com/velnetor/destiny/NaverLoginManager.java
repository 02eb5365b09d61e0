/*
 * Wraps the Naver OAuth login library for a Unity game. onCreate stores the activity, registers
 * this object as Instance and initialises the shared OAuthLogin, which every other method uses.
 * login opens the sign-in screen. On success, the handler passes the access token to Unity.
 * verifier, refresh and deleteToken run their network calls on AsyncTask background threads.
 */
package com.velnetor.destiny;

import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginDefine;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.unity3d.player.UnityPlayer;

import jp.co.selterio.harem4.android.MainActivity;

public class NaverLoginManager {
	public static NaverLoginManager Instance;

	// 클라이언트 ID , PW, 타이틀 설정하는 부분
	private static String OAUTH_CLIENT_ID = "YOUR_CLIENT_ID";
	private static String OAUTH_CLIENT_SECRET = "YOUR_CLIENT_SECRET";
	private static String OAUTH_CLIENT_NAME = "천명전설";

	// 네이버 Login관련 변수들
	private static OAuthLogin mOAuthLoginInstance;
	static MainActivity _activity;

	/**
	 * Must run before any other method, because login, logout and the tasks all depend on the
	 * activity and the OAuthLogin that are set up here.
	 */
	public void onCreate(MainActivity activity) {
		Instance = this;
		_activity = activity;
		
		OAuthLoginDefine.DEVELOPER_VERSION = true;
		
		initData();
	}

	/**
	 * Keeps the soft keyboard hidden each time the activity resumes.
	 */
	public void onResume(){
		_activity.getWindow().setSoftInputMode ( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
	}


	public void login() {
		mOAuthLoginInstance.startOauthLoginActivity(_activity, mOAuthLoginHandler);
	}

	public void verifier() {
		new RequestApiTask().execute();
	}

	public void refresh() {
		new RefreshTokenTask().execute();
	}

	public void logout() {
		mOAuthLoginInstance.logout(_activity);
	}

	public void deleteToken() {
		new DeleteTokenTask().execute();
	}

	// OAuthLoginHandler를 startOAuthLoginActivity() 메서드 호출 시 파라미터로 전달하거나 OAuthLogin 인스턴스 객체의
	// setOAuthLoginHandler() 메서드를 호출하여 등록합니다.
	private static OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
		@Override
		public void run(boolean success) {
			// On success, the access token becomes the argument of LoginNaverSDKTagSuc on the
			// Unity object FirstLoadContent.
			if (success) {
				String accessToken = mOAuthLoginInstance
						.getAccessToken(_activity);
				String refreshToken = mOAuthLoginInstance
						.getRefreshToken(_activity);
				long expiresAt = mOAuthLoginInstance
						.getExpiresAt(_activity);
				String tokenType = mOAuthLoginInstance
						.getTokenType(_activity);
				UnityPlayer.UnitySendMessage("FirstLoadContent","LoginNaverSDKTagSuc",accessToken);
			} else {
				// On failure, the library's last error code and description are shown as a toast
				// and are not sent to Unity.
				String errorCode = mOAuthLoginInstance
						.getLastErrorCode(_activity).getCode();
				String errorDesc = mOAuthLoginInstance
						.getLastErrorDesc(_activity);
				Toast.makeText(_activity,
						"errorCode:" + errorCode + ", errorDesc:" + errorDesc,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private class RequestApiTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {
			// Calls the hash ID endpoint with the stored access token; the string that requestApi
			// returns is passed to onPostExecute.
			String url = "https://apis.naver.com/nidlogin/nid/getHashId_v2.xml";
			String at = mOAuthLoginInstance.getAccessToken(_activity);
			return mOAuthLoginInstance.requestApi(_activity, at, url);
		}

		@Override
		protected void onPostExecute(String content) {
		}
	}

	private class DeleteTokenTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Logs out and revokes the token off the UI thread; if this fails, the error details
			// go to the debug log under TAG.
			boolean isSuccessDeleteToken = mOAuthLoginInstance
					.logoutAndDeleteToken(_activity);

			if (isSuccessDeleteToken) {
			} else {
				Log.d(TAG, "errorCode:"
						+ mOAuthLoginInstance.getLastErrorCode(_activity));
				Log.d(TAG, "errorDesc:"
						+ mOAuthLoginInstance.getLastErrorDesc(_activity));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
		}
	}

	private class RefreshTokenTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return mOAuthLoginInstance.refreshAccessToken(_activity);
		}

		@Override
		protected void onPostExecute(String res) {
		}
	}

	/**
	 * Gets the library singleton and initialises it with the client credentials and the display
	 * name above.
	 */
	private void initData() {
		mOAuthLoginInstance = OAuthLogin.getInstance();
		mOAuthLoginInstance.init(_activity, OAUTH_CLIENT_ID, OAUTH_CLIENT_SECRET,
				OAUTH_CLIENT_NAME);
	}

	private static final String TAG = "OAuthSampleActivity";
}

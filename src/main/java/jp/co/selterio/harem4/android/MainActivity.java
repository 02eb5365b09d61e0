/*
 * Hosts the Unity player as the app's activity and bridges it to Android services. onCreate runs
 * in a fixed order: it requests a set of permissions, starts crash reporting, checks Google Play
 * services, and then initialises GameTools and the login manager. Public methods such as
 * twiceLoad, login, logout, MoveGameToBack and JumpToAppStore let other code reach Android
 * features, and twiceLoadInAndroid answers back through UnityPlayer.UnitySendMessage. A local
 * broadcast receiver is registered in onStart and removed in onStop, so it only hears "MyFCMData"
 * intents while the activity is started.
 */
package jp.co.selterio.harem4.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.velnetor.destiny.GameTools;
import com.velnetor.destiny.NaverLoginManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MainActivity extends com.unity3d.player.UnityPlayerActivity {
    private final String pReadExternalStorage = "android.permission.READ_EXTERNAL_STORAGE";
    private final String pReadPhoneState = "android.permission.READ_PHONE_STATE";
    private final String pWriteExternalStroage = "android.permission.WRITE_EXTERNAL_STORAGE";
    private final String pWriteSetting = "android.permission.WRITE_SETTINGS";

    /**
     * Set as the very first step of onCreate, before super.onCreate, so code reached during
     * creation can already find the activity; requiredPremission uses it rather than this.
     */
    public static MainActivity Instance;

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        Instance = this;


        // A window feature has to be requested before the content view is built, which happens in
        // super.onCreate; requesting it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Stored for gotoAppSetting, which resolves and starts its intent through this field.
        context=this;
        DisplayMetrics dm =getResources().getDisplayMetrics();

        Log.d("DisplayMetrics","DisplayMetrics :"+dm.widthPixels+"*"+dm.heightPixels);

        float dpi=getResources().getDisplayMetrics().xdpi;
        Log.d("DPI","DPI:"+dpi);

        // All permissions go out in one request under REQUEST_CODE; the answer arrives in
        // onRequestPermissionsResult, which only passes it to the superclass.
        RequestPermission();

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);


        CheckGoogleService();
        GameTools.Init(this);
        new NaverLoginManager().onCreate(this);

        try {
            // GET_META_DATA is needed here, because without it the returned ApplicationInfo has a
            // null metaData bundle.
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            appInfo.metaData.getBoolean("debug_mode");
        }catch (android.content.pm.PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
    }
    /**
     * Any result other than SUCCESS, such as missing, outdated or disabled services, makes
     * makeGooglePlayServicesAvailable ask the user to fix it; onCreate goes on without waiting for
     * the outcome.
     */
    private  void CheckGoogleService()
    {
        Log.e("GoogleCheck","LoadCheckGoogleService");
        GoogleApiAvailability google= GoogleApiAvailability.getInstance();
        int resultCode=google.isGooglePlayServicesAvailable(this);
        if(resultCode!= ConnectionResult.SUCCESS)
        {
            google.makeGooglePlayServicesAvailable(this);
        }
    }

    private void RequestPermission()
    {
        String[] per;
        per = new String[]{"android.permission.INTERNET",
                        "android.permission.ACCESS_NETWORK_STATE",
                        "android.permission.ACCESS_WIFI_STATE",
                        "android.permission.REORDER_TASKS",
                        "android.permission.WAKE_LOCK",
                        "android.permission.REQUEST_INSTALL_PACKAGES",
                        "android.permission.GET_TASKS"};

        ActivityCompat.requestPermissions(this,per,REQUEST_CODE);
    }

    /**
     * Forwards to twiceLoadInAndroid only while INTERNET is granted; otherwise it finishes the
     * activity and so closes the game screen.
     */
    public void twiceLoad(){
        Log.d("MainActivity", "twiceLoad");
        if (hasPermission("android.permission.INTERNET"))
        {
            Log.d("MainActivity", "Has permission twiceLoadInAndroid");
            twiceLoadInAndroid();
        }
        else
        {
            Log.d("MainActivity", "finish");
            finish();
        }

    }

    /**
     * UnitySendMessage finds its target by the object name "UI Root" and the method name
     * "AndroidCallBack", so renaming either on the Unity side silently breaks this call; the
     * payload is an empty string.
     */
    public void twiceLoadInAndroid() {
        Log.d("MainActivity", "twiceLoadInAndroid");

        Log.d("MainActivity", "twiceLoad call finish");
        UnityPlayer.UnitySendMessage("UI Root", "AndroidCallBack", "");
    }


    /**
     * Goes through the static Instance, so the request targets the most recently created activity
     * even when it is called on another one.
     */
    private void requiredPremission(String[] p, int requestCode)
    {
        ActivityCompat.requestPermissions(Instance,p,requestCode);
    }

    /**
     * Returns true only for PERMISSION_GRANTED; a denied permission gives false.
     */
    private boolean hasPermission(String p)
    {
        return ContextCompat.checkSelfPermission(this,p)== PackageManager.PERMISSION_GRANTED;
    }



    /**
     * Opens the system details page for this package. FLAG_ACTIVITY_NEW_TASK lets it start from
     * the stored context, and the resolveActivity check makes it do nothing on devices without
     * such a page.
     */
    private void gotoAppSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Only logs resultCode; requestCode and data are not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MainActivity","onActivityResult"+resultCode);
    }

    /**
     * The queue of pending dialogs is static, so it is shared by every activity instance;
     * currentBuilder is the entry shown last.
     */
    private static List<AlertDialog.Builder> builderList = new LinkedList<AlertDialog.Builder>();
    private static AlertDialog.Builder currentBuilder = null;


    /**
     * Removes the dialog shown last, then shows the new head. Example: with A and B queued and A
     * current, A is dropped and B is shown and becomes current. If the queue is empty afterwards,
     * currentBuilder keeps its old value.
     */
    private void showDialog(){
        if(currentBuilder != null){
            builderList.remove(currentBuilder);
        }

        if(builderList.size()!=0){
            currentBuilder = builderList.get(0);
            if(currentBuilder != null){
                currentBuilder.show();
            }
        }
    }


    /**
     * Reads the label resource id from the package info and looks up its string. If anything
     * fails, for example a label given as plain text, which leaves labelRes at 0 so that getString
     * throws, it logs the error and returns null.
     */
    public static String getAppName(Context pContext) {
        int labelRes = 0;
        try {
            PackageInfo packageInfo = pContext.getPackageManager()
                    .getPackageInfo(pContext.getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            labelRes = applicationInfo.labelRes;
            return pContext.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    Context context;
    Map<String,Object> params;

    /**
     * Both login and logout delegate to the shared login manager instance.
     */
    public void login(){
        NaverLoginManager.Instance.login();
    }

    public void logout(){
        NaverLoginManager.Instance.logout();
    }
    public void pay(final String uid,   //用户id
                    final String productId,         //商品id
                    final String productName,        //商品名
                    final String money,    //金额
                    final String puid) {
        this.runOnUiThread(new Runnable() {       //主线程开启
            public void run() {

            }
        });
    }

    public void enterShop() {

    }

    public void callUserCenter(){

    }

    public void noviceOver(String t1, String t2, String t3){

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {

        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onStart() {

        super.onStart();
        // Pairs with the unregister call in onStop; keeping the two in matching lifecycle
        // callbacks avoids double or stale registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("MyFCMData"));
    }

    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private static final String MODE_PREMMISSION_STATE = "PREMMISSION_STATE";

    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE =  101;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE =  102;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_SETTINGS =  103;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE =  104;

    /**
     * The request code sent with the permission request in RequestPermission.
     */
    private static final int REQUEST_CODE=1;


    /**
     * Reads the "msg" extra from each broadcast and only logs it; the intent is expected to carry
     * extras.
     */
    private BroadcastReceiver mMessageReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("android", "BroadcastReceiver 1");
            String message = intent.getExtras().getString("msg");
            Log.d("android", "BroadcastReceiver 2:"+message);
            Log.d("android", "BroadcastReceiver 3");
        }
    };

    /**
     * With false, the call only takes effect when this activity is the root of its task; the game
     * keeps running in the background instead of finishing.
     */
    public void MoveGameToBack(){
        moveTaskToBack(false);

    }
    /**
     * First tries to open the given link with any app that can view it. If none resolves, it
     * retries with this package's Play Store web page, and if that fails too it only logs.
     */
    public void JumpToAppStore(String link){

        Intent intent=new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        // 检查是是否有applicationmarket的application存在
        if (intent.resolveActivity(getPackageManager()) != null) {

            this.startActivity(intent);

        }
        else {
            // For a package name p, the fallback page is the details URL ending in id=p.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" +getPackageName()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                this.startActivity(intent);
            }
            else {
                Log.d("Android", "No application market and no browser.");
            }
        }
    }


    @Override
    protected void onStop(){
        Log.e("test", "onStop");
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onDestroy() {
        Log.e("test", "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        Log.e("test", "onResume");
        super.onResume();
        // Passes the resume on to the login manager after the Unity player has resumed.
        NaverLoginManager.Instance.onResume();
    }

    @Override
    protected void onPause(){
        Log.e("test", "onPause");
        super.onPause();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }


    /**
     * The config location is a fixed string, so moving it requires changing this method.
     */
    public String GetGlobalConfigUrl()
    {
        return "https://203.0.113.10:8000/harem2patch/global/harem2_release.json";
    }
}

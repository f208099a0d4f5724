/*
 * Decides at launch whether to open an in-app web page or the native main screen, based on a
 * remote configuration request. onCreate waits half a second and then calls requestServer, which
 * queries the config endpoint through OkHttp. MyCallBack runs on OkHttp's background thread, so it
 * only posts messages to handler, which runs on the main thread and starts the chosen activity.
 * The fields holding the client, request and callback are shared so that a failed request can be
 * re-sent unchanged.
 */
package com.zenmeto.liuliang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zenmeto.liuliang.bean.BaseBean;
import com.google.gson.Gson;
import com.lottery.planA17.b.ty.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StartActivity extends Activity {

    private static final String MY_APPID = "com.lottery.planA17.b.ty";

    /**
     * The appid query parameter is fixed when the class loads, so every request asks for the same
     * configuration.
     */
    private static final String URL_PATH = "http://config.example/biz/getAppConfig?appid="+MY_APPID;

    private OkHttpClient mOkHttpClient;

    private MyCallBack callBack;

    private static final String APP_PACKAGE = "com.lottery.planA17.b.ty";
    private static final String APP_MAIN_PATH = "com.zeus.app_1.activity.OneActivity";
    private static final String MY_WEB_PATH="com.zenmeto.liuliang.activity.WebActivity";
    private Request request;

    /**
     * Message codes: 1 shows msg.obj as a toast, 2 opens the web activity with msg.obj as its
     * "url" extra, and 3 opens the main activity without extras.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(APP_PACKAGE, MY_WEB_PATH));
                    intent.putExtra("url", (String) msg.obj);
                    startActivity(intent);
                    // Finishing here removes this screen, so Back from the next screen does not
                    // return to it.
                    finish();
                    break;
                case 3:
                    Intent intent1 = new Intent();
                    intent1.setComponent(new ComponentName(APP_PACKAGE, APP_MAIN_PATH));
                    startActivity(intent1);
                    finish();
                    break;
                case 1:
                    Toast.makeText(StartActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };



    /**
     * When the device is offline this only shows a toast and never retries, so the screen stays
     * until the user leaves.
     */
    private void requestServer() {
        if (isNetworkConnected(StartActivity.this)) {
            // These three fields must be set before any failure callback runs, because the retry
            // in onFailure reuses them.
            mOkHttpClient = new OkHttpClient();
            request = new Request.Builder().url(URL_PATH).build();
            Call call = mOkHttpClient.newCall(request);
            callBack = new MyCallBack();
            call.enqueue(callBack);
        } else {
            Toast.makeText(StartActivity.this, "无网络连接，请检查你的网络~", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_start);
        JPushInterface.init(getApplicationContext());
        // The delay keeps this screen visible for 500 ms after push initialisation before the
        // request starts.
        new Handler().postDelayed(new Runnable() {//延时跳转
            @Override
            public void run() {
                requestServer();
            }
        }, 500);
    }

    //判断网络是否连接
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which ends up at the
            // false below.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    class MyCallBack implements okhttp3.Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            // Every failure schedules another identical request 3.5 s later through the same
            // callback, so retries and error toasts repeat until one request succeeds.
            handler.postDelayed(() -> mOkHttpClient.newCall(request).enqueue(callBack), 3500);
            Message message = new Message();
            message.what = 1;
            message.obj = "无法获取数据，请检查网络...";
            handler.sendMessage(message);
        }
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body can be read as a string only once, so the logged text and the parsed text
            // are the same value.
            String responseText = response.body().string();
            Log.e("dcg","请求结果："+responseText);
            try {
                BaseBean baseBean = new Gson().fromJson(responseText, BaseBean.class);
                // The web page is chosen only when the parse succeeds, the success flag is true,
                // showWeb equals "1" and the URL is non-empty. For example, showWeb "0" or an
                // empty URL leads to case 3.
                if (baseBean != null && baseBean.isSuccess() && baseBean.getAppConfig() != null && baseBean.getAppConfig().getShowWeb().equals("1") && !TextUtils.isEmpty(baseBean.getAppConfig().getUrl())) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = baseBean.getAppConfig().getUrl();
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }
            catch (Exception e){
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        }
    }
}

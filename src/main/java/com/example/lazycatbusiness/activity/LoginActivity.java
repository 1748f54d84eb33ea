/*
 * Signs a merchant in and saves the returned shop data to preferences. onCreate prefills the phone
 * field with the last saved "loginName". The login button calls setData, which validates the
 * trimmed fields, builds the request URL and starts a PostDataThread that reports back to
 * mHandler. isLoginIng blocks a second request while one is in flight. On code 1001 mHandler
 * stores the account and shop fields from LoginData, starts MainActivity and closes this screen;
 * on 2 or 1002 it shows the error and clears the flag.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.LoginData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.PostDataThread;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 *类描述：登录界面
 */
public class LoginActivity extends BaseActivity{

    @ViewInject(R.id.im_xx)
    private ImageView im_xx;
    @ViewInject(R.id.ll_duanxin)
    private LinearLayout ll_duanxin;
    @ViewInject(R.id.et_tel)
    private EditText et_tel;
    @ViewInject(R.id.et_psw)
    private EditText et_psw;
    @ViewInject(R.id.iv_login)
    private Button  iv_login;
    @ViewInject(R.id.tv_forget_psw)
    private TextView  tv_forget_psw;
    private String userName;
    private String password;
    /**
     * Worker thread of the current request, kept so a later login can tell whether it is still
     * running.
     */
    private PostDataThread mGetDataThread;
    /**
     * Empty LoginData handed to the thread as the parse target; a fresh one is made on each
     * attempt.
     */
    private BaseData mData;
    /**
     * True from the start of a request until mHandler gets a success or failure message.
     */
    private boolean isLoginIng = false;
    private LoginData loginData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        et_tel.setText(PreferencesUtils.getString(LoginActivity.this, "loginName"));
    }

    @OnClick({R.id.im_xx,R.id.iv_login,
            R.id.ll_duanxin,R.id.tv_forget_psw})
    public void onClick(View view){
        switch(view.getId()){
            case R.id.im_xx:   //移除登陆账号的内容
                et_tel.setText("");
                break;
            case R.id.iv_login://登陆

                // While a request is pending, further taps only show a "previous request not
                // finished" toast.
                if(!isLoginIng){
                    setData();//设置请求参数
                }else{
                    CustomToast.createToast().showFaild(
                            LoginActivity.this,
                            "上次请求未处理完成");
                }
                break;
            case R.id.ll_duanxin:
                break;
            case R.id.tv_forget_psw:
                break;

            default:
                break;

        }
    }

    private void setData(){
        userName = et_tel.getText().toString().trim();
        password = et_psw.getText().toString().trim();
        // Fields are trimmed first, so input made only of spaces counts as empty.
        if (userName.equals("")) {
            CustomToast.createToast().showFaild(
                    LoginActivity.this, "用户名不能为空");
            isLoginIng = false;
        } else if (password.equals("")) {
            CustomToast.createToast().showFaild(
                    LoginActivity.this, "密码不能为空");
            isLoginIng = false;
        } else {
            mData = new LoginData();
            String url = Config.getLCatBusiness(userName, password,LoginActivity.this);
            //判断是否有请求数据或数据请求线程已经销毁
            if (mGetDataThread == null || !mGetDataThread.isRunning()) {

                //该判断用于销毁数据请求后未销毁掉的线程
                if (mGetDataThread != null && mGetDataThread.isAlive()) {
                    // An alive thread that no longer reports running is interrupted and dropped
                    // before a new one is made.
                    mGetDataThread.interrupt();
                    mGetDataThread = null;
                }
                mGetDataThread = new PostDataThread(LoginActivity.this, mHandler, url, mData,"");
                mGetDataThread.start();
                // Set only when a thread is actually started; if the old thread is still running,
                // nothing is sent and the flag stays false.
                isLoginIng = true;
            }
        }

    }


    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                case 1002: // 出错处理，根据实际情况添加
                    // The failure message must carry an object in msg.obj, since toString is
                    // called on it directly.
                    CustomToast.createToast().showFaild(
                            LoginActivity.this, msg.obj.toString());
                    isLoginIng = false;
                    break;
                case 1001:
                    // On success msg.obj is the filled LoginData; dataProcessing reads it before
                    // the flag is cleared.
                    loginData = (LoginData) msg.obj;
                    dataProcessing();
                    isLoginIng = false;
                    finish();
                    break;
                default:
                    break;
            }
        }

        /**
         *方法描述：对数据进行处理
         */
        private void dataProcessing() {
            // All values are saved before MainActivity starts, so the next screens can read them
            // from preferences; "loginName" is also what onCreate prefills next time and what
            // CancelOrderActivity sends.
            PreferencesUtils.putBoolean(LoginActivity.this, "login", true);
            PreferencesUtils.putString(LoginActivity.this,
                    "loginName", userName);
            PreferencesUtils.putString(LoginActivity.this, "Shoplogo",
                    loginData.getShopinfo().getShoplogo());
            PreferencesUtils.putString(LoginActivity.this, "Shopname",
                    loginData.getShopinfo().getShopname());
            PreferencesUtils.putString(LoginActivity.this, "Totalincome",
                    loginData.getScoreinfo().getTotalincome());
            PreferencesUtils.putString(LoginActivity.this, "Username",
                    loginData.getShopinfo().getUsername());
            PreferencesUtils.putString(LoginActivity.this, "Cashbalance",
                    loginData.getScoreinfo().getCashbalance());
            PreferencesUtils.putString(LoginActivity.this, "Contacter",
                    loginData.getShopinfo().getContacter());
            PreferencesUtils.putString(LoginActivity.this, "Mobile",
                    loginData.getShopinfo().getMobile());
            PreferencesUtils.putString(LoginActivity.this, "privatekey",
                    loginData.getShopinfo().getPrivatekey());
            PreferencesUtils.putString(LoginActivity.this, "openingend",
                    loginData.getShopinfo().getOpeningend());
            PreferencesUtils.putString(LoginActivity.this, "openingstart",
                    loginData.getShopinfo().getOpeningstart());
            PreferencesUtils.putString(LoginActivity.this, "password", password);
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

}

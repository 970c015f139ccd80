/*
 * Sign-in screen. The login button validates the mobile number and password locally, then sends
 * the login through UserAccessor with this activity as the callback, and the screen finishes when
 * the login response succeeds. Other links open password reset or signup, or skip signing in by
 * clearing the stored login and opening the main screen. The static logoutAndStartSigninActivity
 * lets other screens, such as the base activity's login prompt, clear the login and bring this
 * screen up. Each creation also starts a version check.
 */
package com.gardevo.lngshop.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngShopSharedPreferencesAccessor;
import com.gardevo.lngshop.access.UserAccessor;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;
import com.gardevo.mobile.framework.activity.BaseActivity;
import com.gardevo.mobile.framework.util.Utils;
import com.gardevo.mobile.framework.view.ToastView;

public class B0_SigninActivity extends BaseActivity implements IBusinessMessageCallback, View.OnClickListener {
    private EditText textMobile;
    private EditText textPassword;

    private TextView textSignup;//注册
    private Button textNotSignup;//~~~不注册即登录
    private TextView textChangePwd;//忘记密码（找回密码）
    private Button buttonLogin;

    private UserAccessor userAccessor;
    private LngShopSharedPreferencesAccessor lngShopSharedPreferencesAccessor;

    public B0_SigninActivity(){
        super();
        userAccessor = new UserAccessor(this);
        lngShopSharedPreferencesAccessor = new LngShopSharedPreferencesAccessor(this);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities that sit above an existing sign-in instance in
     * the task, instead of stacking another one on top.
     */
    public static void logoutAndStartSigninActivity(ContextWrapper contextWrapper){
        LngShopSharedPreferencesAccessor lngShopSharedPreferencesAccessor =
                new LngShopSharedPreferencesAccessor(contextWrapper);
        // The logout happens before the start, so the sign-in screen opens with no stored login.
        lngShopSharedPreferencesAccessor.logout();
        Intent intent = new Intent(contextWrapper, B0_SigninActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contextWrapper.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b0_signin_activity);
        textMobile = (EditText) findViewById(R.id.b0_signin_tele);
        textPassword = (EditText) findViewById(R.id.b0_signin_password);
        textSignup = (TextView) findViewById(R.id.b0_signin_link_signup);
        // Setting the underline flag makes the three text links look like links.
        textSignup.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        textNotSignup = (Button) findViewById(R.id.b0_signin_link_not_signup);
        textNotSignup.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        textChangePwd = (TextView) findViewById(R.id.b0_signin_link_forget_pwd);
        textChangePwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        buttonLogin = (Button) findViewById(R.id.b0_signin_btn_login);

        textSignup.setOnClickListener(this);
        textNotSignup.setOnClickListener(this);
        textChangePwd.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);

        // The version check runs on every creation of this screen.
        userAccessor.checkVersionAndLaunchUpdateIfNecessary();
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, although only the login branch uses them.
        String mobile = textMobile.getText().toString();
        String password = textPassword.getText().toString();

        switch (v.getId()) {
            case R.id.b0_signin_link_forget_pwd://忘记密码（找回密码）
                Intent findpwdIntent = B2_EditPasswordActivity.createIntentForStartActivity(B0_SigninActivity.this, B2_EditPasswordActivity.EDIT_TYPE_RESET_LOGIN_PWD);
                this.startActivity(findpwdIntent);
                closeKeyBoard();
                return;
            case R.id.b0_signin_link_signup://注册账号
                Intent signup_verify = new Intent(B0_SigninActivity.this, B0_SignupVerifyActivity.class);
                startActivity(signup_verify);
                closeKeyBoard();
                return;
            case R.id.b0_signin_btn_login:
                // The checks run in order: empty mobile, empty password, mobile format, then
                // password format. The first failure shows a centred toast, focuses its field and
                // stops. With both fields empty, only the mobile prompt appears.
                if ("".equals(mobile)) {
                    ToastView toast = new ToastView(this, getString(R.string.please_input_mobile_phone));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    textMobile.requestFocus();
                    return;
                } else if ("".equals(password)) {
                    ToastView toast = new ToastView(this, getString(R.string.please_input_password));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    textPassword.requestFocus();
                    return;
                } else if (!Utils.isMobile(mobile)) {
                    ToastView toast = new ToastView(this, getString(R.string.wrong_mobile_phone));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    textMobile.requestFocus();
                    return;
                } else if (!Utils.isValidPassword(password)) {
                    ToastView toast = new ToastView(this, getString(R.string.please_enter_correct_password_format));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    textPassword.requestFocus();
                    return;
                } else {
                    closeKeyBoard();
                    // The result comes back through onMessageResponse, because this activity is
                    // passed as the callback.
                    userAccessor.login(mobile, password, this);
                    return;
                }
            case R.id.b0_signin_link_not_signup://跳过~不注册即登陆
                closeKeyBoard();
                // Clearing the login lets the main screen run as a guest; screens built on the
                // base activity then report the UNDEFINED role.
                lngShopSharedPreferencesAccessor.logout();
                startHome();
                return;
            default:
                break;
        }
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel ret) {
        // Responses are matched by URL suffix, so responses from any other endpoint are ignored.
        if(ret.urlEndWith("/UserService/Login")){
            if(ret.isSuccessful()){
                // On success the screen only finishes, which returns to the activity below it in
                // the task, such as the screen that asked for a login.
                finish();
            } else {
                showToast(true, ret);
                // After a failed login the focus moves to the password field for another try.
                textPassword.requestFocus();
            }
        }
    }

    private void closeKeyBoard() {
        // 关闭软键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The mobile field's window token identifies this window, so the keyboard is hidden
        // whichever field had focus.
        imm.hideSoftInputFromWindow(textMobile.getWindowToken(), 0);
    }

    private void startHome() {
        Intent intent = new Intent(B0_SigninActivity.this, B0_MainActivity.class);
        // The main screen is brought forward with CLEAR_TOP, and this screen finishes so that it
        // does not remain in the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}

/*
 * Wraps each account call of the gateway in a request object sent through doAjaxRequest. Most
 * methods pass the caller's callback straight through. login and signup wrap it: on success
 * saveLogin puts uid and sid into SESSION and writes them to preferences, and only then is the
 * response forwarded, whether it succeeded or not. The version check uses its own callback and
 * calls back to no caller. signout only sends its request; nothing here clears SESSION or the
 * saved login.
 */
package com.gardevo.lngshop.access;

import android.content.ContextWrapper;
import android.widget.Toast;

import com.gardevo.lngshop.LngShopApplication;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.SESSION;
import com.gardevo.lngshop.access.helper.JsonGatewayAccessor;
import com.gardevo.lngshop.gateway.ApiInterface;
import com.gardevo.lngshop.gateway.BaseGatewayRequestModel;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.admin.GetLatestApkVersionResponse;
import com.gardevo.lngshop.gateway.admin.PasswordChangeRequest;
import com.gardevo.lngshop.gateway.admin.SignInRequest;
import com.gardevo.lngshop.gateway.admin.SignInResponse;
import com.gardevo.lngshop.gateway.admin.SignUpRequest;
import com.gardevo.lngshop.gateway.admin.SignUpResponse;
import com.gardevo.lngshop.gateway.admin.UserBalanceOrPointsResponse;
import com.gardevo.lngshop.gateway.admin.UserSignUpVerifyCodeGenerateResponse;
import com.gardevo.lngshop.gateway.admin.UserSignUpVerifyCodeVerifyRequest;
import com.gardevo.lngshop.gateway.admin.VerifyCodeGenerateRequest;
import com.gardevo.lngshop.map.LocationManager;
import com.gardevo.lngshop.model.CertificatedUser;
import com.gardevo.lngshop.model.LngServiceOfStation;
import com.gardevo.lngshop.model.datatypes.ENUM_VERIFY_CODE_TYPE;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;

import org.json.JSONException;

/**
 * Account requests: sign-in, sign-up, verify codes, passwords, balance, points, sign-out and the
 * version check. Sign-in and sign-up keep the session before the caller's callback runs.
 */
public class UserAccessor extends JsonGatewayAccessor {

    public UserAccessor(ContextWrapper contextWrapper) {
        super(contextWrapper);
    }

    public void login(String mobile, String password, final IBusinessMessageCallback callback) {
        SignInRequest request = new SignInRequest(ApiInterface.USER_SIGNIN);
        request.mobile_phone = mobile;
        request.password = password;
        // The device UUID from preferences and LocationManager's current location go along with
        // the credentials.
        request.UUID = lngShopSharedPreferencesAccessor.getDeviceUUID();
        request.location = LocationManager.getInstance().getLocation();
        doAjaxRequest(Boolean.FALSE, request, SignInResponse.class, new IBusinessMessageCallback() {
            @Override
            public void onMessageResponse(BaseGatewayResponseModel responseObj) {
                SignInResponse response = (SignInResponse) responseObj;
                // The session is saved before the callback runs, so a caller that reacts to
                // success already finds uid and sid in SESSION.
                if (response.isSuccessful()) {
                    saveLogin(response.sid, response.certificatedUser, response.lngServiceStation);
                }
                // Failed sign-ins are forwarded too, so the caller must check isSuccessful itself.
                callback.onMessageResponse(response);
            }
        });
    }

    public void signup(String mobile, String password, String nickname, final IBusinessMessageCallback callback) {
        SignUpRequest request = new SignUpRequest(ApiInterface.USER_SIGNUP);
        request.mobile_phone = mobile;
        request.password = password;
        request.nickname = nickname;
        doAjaxRequest(Boolean.FALSE, request, SignUpResponse.class, new IBusinessMessageCallback() {
            @Override
            public void onMessageResponse(BaseGatewayResponseModel responseObj) {
                SignUpResponse response = (SignUpResponse) responseObj;
                if (response.isSuccessful()) {
                    // A sign-up reply carries no station, so null is saved in its place.
                    saveLogin(response.sid, response.user, null);
                }
                callback.onMessageResponse(response);
            }
        });
    }

    // 登录状态：内存中的 SESSION 和持久化的登录信息
    private void saveLogin(String sid, CertificatedUser user, LngServiceOfStation station) {
        // user must be non-null here, or reading user.id throws. The ASP.NET session id in SESSION
        // is left as it was.
        SESSION.getInstance().uid = user.id;
        SESSION.getInstance().sid = sid;
        try {
            lngShopSharedPreferencesAccessor.setLoginInfo(true, sid, user, station);
        } catch (JSONException e) {
            // A JSON error while writing preferences is only logged, and the in-memory SESSION set
            // above stays in place.
            e.printStackTrace();
        }
    }

    public void signout(IBusinessMessageCallback callback) {
        // The base request carries only the endpoint; the reply is forwarded unchanged, and
        // SESSION is not touched here.
        doAjaxRequest(Boolean.FALSE, new BaseGatewayRequestModel(ApiInterface.USER_SIGN_OUT), BaseGatewayResponseModel.class, callback);
    }

    public void getVerifyCode(String mobile, ENUM_VERIFY_CODE_TYPE type, IBusinessMessageCallback callback) {
        VerifyCodeGenerateRequest request = new VerifyCodeGenerateRequest(ApiInterface.GENERATE_VERIFY_CODE);
        request.mobile_phone = mobile;
        request.type = type;
        doAjaxRequest(Boolean.FALSE, request, UserSignUpVerifyCodeGenerateResponse.class, callback);
    }

    public void checkVerifyCode(String mobile, String verifyCode, IBusinessMessageCallback callback) {
        UserSignUpVerifyCodeVerifyRequest request = new UserSignUpVerifyCodeVerifyRequest(ApiInterface.USER_SIGNUP_VERIFY_CODE_VERIFY);
        request.mobile_phone = mobile;
        request.verify_code = verifyCode;
        doAjaxRequest(Boolean.FALSE, request, BaseGatewayResponseModel.class, callback);
    }

    public void changePassword(String oldPassword, String newPassword, boolean isLoginPassword, IBusinessMessageCallback callback) {
        // One request shape serves both passwords; the flag picks the login-password or the
        // payment-password endpoint.
        PasswordChangeRequest request = new PasswordChangeRequest(isLoginPassword ?
                ApiInterface.USER_CHANGE_PASSWORD : ApiInterface.USER_CHANGE_PASSWORD_FOR_PAY);
        request.old_password = oldPassword;
        request.new_password = newPassword;
        doAjaxRequest(Boolean.FALSE, request, BaseGatewayResponseModel.class, callback);
    }

    /**
     * 找回登录密码。The request has no mobile field: the mobile travels as uid, since the user is
     * not signed in.
     */
    public void resetPassword(String mobile, String verifyCode, String newPassword, IBusinessMessageCallback callback) {
        PasswordChangeRequest request = new PasswordChangeRequest(ApiInterface.USER_RESET_PASSWORD);
        // The mobile goes in uid, so the server receives it in the field a signed-in request would
        // use for the user id.
        request.uid = mobile;
        request.verify_code = verifyCode;
        request.new_password = newPassword;
        doAjaxRequest(Boolean.FALSE, request, BaseGatewayResponseModel.class, callback);
    }

    public void getUserBalance(IBusinessMessageCallback callback) {
        // Balance and points share one response class; only the endpoint differs.
        doAjaxRequest(Boolean.FALSE, new BaseGatewayRequestModel(ApiInterface.GET_USER_BALANCE), UserBalanceOrPointsResponse.class, callback);
    }

    public void getUserPoints(IBusinessMessageCallback callback) {
        doAjaxRequest(Boolean.FALSE, new BaseGatewayRequestModel(ApiInterface.GET_USER_POINTS), UserBalanceOrPointsResponse.class, callback);
    }

    /**
     * Keeps the server's latest version and tells the user when it is newer than this app.
     */
    public void checkVersionAndLaunchUpdateIfNecessary() {
        // No caller callback is taken, so a failed reply does nothing and nobody is told.
        doAjaxRequest(Boolean.FALSE, new BaseGatewayRequestModel(ApiInterface.GET_LATEST_APK_VERSION), GetLatestApkVersionResponse.class, new IBusinessMessageCallback() {
            @Override
            public void onMessageResponse(BaseGatewayResponseModel responseObj) {
                GetLatestApkVersionResponse response = (GetLatestApkVersionResponse) responseObj;
                if (response.isSuccessful()) {
                    // Stored after every successful reply, whether or not it is newer than the
                    // installed app.
                    lngShopSharedPreferencesAccessor.setLatestApkVersionCode(response.ver);
                    // Example: server ver 12 against installed 11 shows the toast, while 11
                    // against 11 does not. If getCurrentVersionCode falls back to 0, any positive
                    // ver shows it.
                    if (response.ver > LngShopApplication.getInstance().getCurrentVersionCode()) {
                        Toast.makeText(contextWrapper, R.string.message_new_version_available, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}

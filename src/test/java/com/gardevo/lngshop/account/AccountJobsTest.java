/*
 * Drives the account screens end to end under Robolectric, against the gateway the tests share:
 * each test launches activities, types into their fields, clicks their buttons, then checks
 * toasts, dialogs, profile texts and the intents they start. To follow a flow to its next screen,
 * the test takes the intent that the current screen started and launches the target activity with
 * it. This way a path such as sign-in leading to the main screen runs with the extras the app
 * itself passes. The private helpers wrap the sign-in, sign-up, password and dialog steps that
 * repeat. Several of them clear the latest toast first, so a following wait can only match a toast
 * raised by their own click.
 */
package com.gardevo.lngshop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardevo.lngshop.AppTestBase;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.B0_MainActivity;
import com.gardevo.lngshop.activity.B0_SigninActivity;
import com.gardevo.lngshop.activity.B0_SignupActivity;
import com.gardevo.lngshop.activity.B0_SignupVerifyActivity;
import com.gardevo.lngshop.activity.B2_EditPasswordActivity;
import com.gardevo.lngshop.activity.C0_LngStationListActivity;
import com.gardevo.lngshop.activity.C0_LngStationCreateActivity;
import com.gardevo.lngshop.activity.D2_OnLineRechargeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Account jobs 2-8: sign in, skip sign-in, sign up, passwords, profile, version check, login prompts.
 */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void signInFromProfileTabShowsTheUser() {
        // The controller is kept so that this same main screen can be paused and resumed after the
        // sign-in screen finishes.
        ActivityController<B0_MainActivity> controller = Robolectric.buildActivity(B0_MainActivity.class).setup();
        B0_MainActivity main = profileTab(controller);
        assertEquals("立即登录", text(main, R.id.b0_user_profile_quit_or_sign_in_text_view));
        main.findViewById(R.id.b0_user_profile_quit_or_sign_in).performClick();
        // The profile button must have started the sign-in activity; started() checks that, and
        // the returned intent launches it.
        B0_SigninActivity signin = launch(B0_SigninActivity.class, started(main, B0_SigninActivity.class));
        type(signin, R.id.b0_signin_tele, DRIVER);
        type(signin, R.id.b0_signin_password, DRIVER_PASSWORD);
        signin.findViewById(R.id.b0_signin_btn_login).performClick();
        // The sign-in counts as done only when its screen is finishing; reading the main screen
        // before then would still find the guest profile.
        waitUntil(signin::isFinishing);

        // Pausing and resuming makes the main screen show its profile again; the wait holds until
        // the driver's score and balance both appear, as they may arrive only after the resume.
        controller.pause().resume();
        waitUntil(() -> "120".equals(text(main, R.id.b0_user_profile_score))
                && text(main, R.id.b0_user_profile_balance).contains("800"));
        assertEquals(DRIVER, text(main, R.id.b2_user_profile_phone));
        assertEquals("王师傅", text(main, R.id.b0_user_profile_user_name));
        assertEquals("退出登录", text(main, R.id.b0_user_profile_quit_or_sign_in_text_view));
    }

    @Test
    public void signInChecksInputAndShowsServerError() {
        B0_SigninActivity signin = launch(B0_SigninActivity.class, null);
        // Each row holds mobile, password and the expected toast. The toast is read straight after
        // the click with no wait, so each of these checks must be raised by the click itself. For
        // example, the third row has a five-digit mobile, which must fail the format check and not
        // the empty check.
        String[][] cases = {
                {"", DRIVER_PASSWORD, "请输入手机号码"},
                {DRIVER, "", "请输入密码"},
                {"12345", DRIVER_PASSWORD, "手机号码格式不正确"},
                {DRIVER, "abc", "请输入6-20位字母或数字的密码"},
        };
        for (String[] c : cases) {
            type(signin, R.id.b0_signin_tele, c[0]);
            type(signin, R.id.b0_signin_password, c[1]);
            signin.findViewById(R.id.b0_signin_btn_login).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        type(signin, R.id.b0_signin_tele, DRIVER);
        type(signin, R.id.b0_signin_password, "wrong123");
        signin.findViewById(R.id.b0_signin_btn_login).performClick();
        // A well-formed but wrong password gets the server's answer, so that toast is awaited; the
        // screen must stay open for another try.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!signin.isFinishing());
    }

    @Test
    public void skipSignInOpensMainAsGuest() {
        // Signing a user in first shows that the skip link still leads to a guest main screen.
        signIn(DRIVER, DRIVER_PASSWORD);
        B0_SigninActivity signin = launch(B0_SigninActivity.class, null);
        signin.findViewById(R.id.b0_signin_link_not_signup).performClick();
        assertTrue(signin.isFinishing());
        // The main screen is built from the intent the skip link started, then switched to its
        // profile tab.
        B0_MainActivity main = profileTab(Robolectric.buildActivity(B0_MainActivity.class,
                started(signin, B0_MainActivity.class)).setup());
        assertEquals("游客您好", text(main, R.id.b0_user_profile_user_name));
        assertEquals("立即登录", text(main, R.id.b0_user_profile_quit_or_sign_in_text_view));
        assertEquals("", text(main, R.id.b0_user_profile_balance));
        assertEquals("", text(main, R.id.b0_user_profile_score));
    }

    @Test
    public void signUpWithCodeOpensMainSignedIn() {
        B0_SigninActivity signin = launch(B0_SigninActivity.class, null);
        signin.findViewById(R.id.b0_signin_link_signup).performClick();
        B0_SignupVerifyActivity verify = launch(B0_SignupVerifyActivity.class, started(signin, B0_SignupVerifyActivity.class));
        // 13700000003 is used by no other test here, so registration with it can succeed.
        B0_SignupActivity signup = codeChecked(verify, "13700000003");
        register(signup, "张师傅", "secret99", "secret99");
        // Finishing registration starts the main screen directly; the intent it started is used to
        // build that screen.
        Intent home = waitForStarted(signup, B0_MainActivity.class);
        assertTrue(signup.isFinishing());
        B0_MainActivity main = profileTab(Robolectric.buildActivity(B0_MainActivity.class, home).setup());
        assertEquals("13700000003", text(main, R.id.b2_user_profile_phone));
        assertEquals("张师傅", text(main, R.id.b0_user_profile_user_name));
        assertEquals("退出登录", text(main, R.id.b0_user_profile_quit_or_sign_in_text_view));
    }

    @Test
    public void signUpChecksInputAndShowsServerErrors() {
        B0_SignupVerifyActivity verify = launch(B0_SignupVerifyActivity.class, null);
        // With the mobile field empty, asking for a code fails at once with a toast.
        verify.findViewById(R.id.btn_get_verify_code).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.b0_signin_tele, "1380000");
        verify.findViewById(R.id.btn_get_verify_code).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.b0_signin_tele, DRIVER);
        type(verify, R.id.et_verify_code, "123");
        verify.findViewById(R.id.btn_next).performClick();
        // A three-digit code fails the four-digit rule before any check against the sent code.
        assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());
        verify.findViewById(R.id.btn_get_verify_code).performClick();
        // A code exists for the driver only after the request above has reached the gateway.
        waitUntil(() -> gateway.lastCode(DRIVER) != null);
        // Types a code that must differ from the real one: if the gateway issued 0000 the test
        // types 1111, otherwise 0000, so the verification must fail.
        type(verify, R.id.et_verify_code, gateway.lastCode(DRIVER).equals("0000") ? "1111" : "0000");
        verify.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> "验证码校验失败：验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The same verify screen is then passed with the correct code for the driver, who is
        // already registered, so the form's own checks can be walked through before the
        // duplicate-mobile error.
        B0_SignupActivity signup = codeChecked(verify, DRIVER);
        // A nickname made only of spaces must count as empty.
        assertEquals("请输入昵称", register(signup, "  ", "secret99", "secret99"));
        assertEquals("请输入密码", register(signup, "张师傅", "", ""));
        assertEquals("密码应为6-20位字母或数字", register(signup, "张师傅", "ab", "ab"));
        assertEquals("两次输入的密码不一致", register(signup, "张师傅", "secret99", "secret98"));
        // All inputs are valid here, so the refusal comes from the gateway: the driver's mobile is
        // taken.
        assertEquals("该手机号码已注册", register(signup, "张师傅", "secret99", "secret99"));
        // A fresh verify screen with an unused mobile gets past the mobile check, and then the
        // driver's nickname is refused as taken.
        signup = codeChecked(launch(B0_SignupVerifyActivity.class, null), "13700000004");
        assertEquals("该昵称已被使用", register(signup, "王师傅", "secret99", "secret99"));
        assertTrue(!signup.isFinishing());
    }

    @Test
    public void changeLoginAndPaymentPasswordsFromProfile() {
        signIn(DRIVER, DRIVER_PASSWORD);
        B0_MainActivity main = profileTab(Robolectric.buildActivity(B0_MainActivity.class).setup());

        main.findViewById(R.id.b0_user_profile_change_login_pwd).performClick();
        B2_EditPasswordActivity login = launch(B2_EditPasswordActivity.class, started(main, B2_EditPasswordActivity.class));
        // Each save() clears the toast, clicks save and returns the next toast. These lines run in
        // order on one screen: empty current password, wrong one, then the right one, which also
        // closes the screen.
        assertEquals("请输入当前密码", save(login, "", "newpass1"));
        assertEquals("原密码错误", save(login, "wrong123", "newpass1"));
        assertEquals("登录密码修改成功", save(login, DRIVER_PASSWORD, "newpass1"));
        assertTrue(login.isFinishing());
        // The change is checked in the gateway's stored user record, not only by the toast.
        assertEquals("newpass1", user(DRIVER).get("password").getAsString());

        main.findViewById(R.id.b0_user_profile_change_payment_pwd).performClick();
        // This is the same activity class as the login-password screen; the button that started it
        // selects payment mode, as the different toasts require.
        B2_EditPasswordActivity pay = launch(B2_EditPasswordActivity.class, started(main, B2_EditPasswordActivity.class));
        assertEquals("原支付密码错误", save(pay, "000000", "654321"));
        // The success toast requires 123456 to be the driver's payment password before the change.
        assertEquals("支付密码修改成功", save(pay, "123456", "654321"));
        assertEquals("654321", user(DRIVER).get("pay_password").getAsString());
    }

    @Test
    public void resetForgottenPasswordWithCode() {
        B0_SigninActivity signin = launch(B0_SigninActivity.class, null);
        signin.findViewById(R.id.b0_signin_link_forget_pwd).performClick();
        B2_EditPasswordActivity reset = launch(B2_EditPasswordActivity.class, started(signin, B2_EditPasswordActivity.class));
        type(reset, R.id.b2_edit_pwd_tele, DRIVER);
        reset.findViewById(R.id.b2_edit_pwd_get_verify_code).performClick();
        // The sent-code toast is awaited before the code is read, so lastCode returns the code for
        // this request.
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = gateway.lastCode(DRIVER);
        // Same wrong-code rule as in sign-up: 1111 if the real code is 0000, else 0000.
        type(reset, R.id.b2_edit_pwd_verify_code, code.equals("0000") ? "1111" : "0000");
        // Passing null leaves the current-password field untouched, because this reset is driven
        // by the mobile and the code.
        assertEquals("验证码错误", save(reset, null, "newpass2"));
        type(reset, R.id.b2_edit_pwd_verify_code, code);
        assertEquals("登录密码修改成功", save(reset, null, "newpass2"));
        assertTrue(reset.isFinishing());
        // Signing in with the new password proves the reset was stored; signIn fails by waiting
        // forever if the sign-in screen never finishes.
        signIn(DRIVER, "newpass2");
    }

    @Test
    public void profileCallsSupportAndSignsOut() {
        signIn(DRIVER, DRIVER_PASSWORD);
        ActivityController<B0_MainActivity> controller = Robolectric.buildActivity(B0_MainActivity.class).setup();
        B0_MainActivity main = profileTab(controller);
        // the avatar is the picture loaded from the server, not the failure image
        ImageView avatar = main.findViewById(R.id.b2_user_profile_avatar);
        // The wait holds until the avatar has a picture whose width differs from the failure
        // image, and until the score has loaded, so the dialogs below work on a loaded profile.
        waitUntil(() -> avatar.getDrawable() != null && avatar.getDrawable().getIntrinsicWidth()
                != main.getResources().getDrawable(R.drawable.image_failed).getIntrinsicWidth()
                && "120".equals(text(main, R.id.b0_user_profile_score)));

        main.findViewById(R.id.b0_user_profile_contact_sd).performClick();
        AlertDialog call = latestDialog();
        assertEquals("是否确认拨打电话 02700000000 ？", dialogMessage(call));
        // Confirming the call dialog must start a call intent for the number quoted in its
        // message.
        press(call, DialogInterface.BUTTON_POSITIVE);
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:02700000000", dial.getDataString());

        main.findViewById(R.id.b0_user_profile_quit_or_sign_in).performClick();
        AlertDialog ask = latestDialog();
        assertEquals("您确认要退出系统吗？", dialogMessage(ask));
        press(ask, DialogInterface.BUTTON_POSITIVE);
        // Confirming sign-out starts the sign-in screen; the wait also returns that intent, so it
        // is not left for later checks.
        waitForStarted(main, B0_SigninActivity.class);
        // After the resume the profile must be the signed-out one. The balance and score texts are
        // joined, so an empty result checks that both are blank.
        controller.pause().resume();
        assertEquals("立即登录", text(main, R.id.b0_user_profile_quit_or_sign_in_text_view));
        // neither the signed-out user's figures stay, nor does a refused answer show
        assertEquals("", text(main, R.id.b0_user_profile_balance) + text(main, R.id.b0_user_profile_score));
    }

    @Test
    public void signInScreenToldOfNewerVersion() {
        launch(B0_SigninActivity.class, null);
        // With no newer version in the gateway state, launching sign-in must not show the update
        // toast.
        assertTrue(!"发现新版本，请更新到最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Setting latest_version to 2 makes the next sign-in launch report an update; the toast is
        // awaited because it follows the version check.
        gateway.state().addProperty("latest_version", 2);
        launch(B0_SigninActivity.class, null);
        waitUntil(() -> "发现新版本，请更新到最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void screensNeedingLoginAskForIt() {
        // Launched while signed out, the recharge screen shows the login prompt right away.
        D2_OnLineRechargeActivity recharge = launch(D2_OnLineRechargeActivity.class, null);
        AlertDialog ask = latestDialog();
        assertEquals("您还没有登录，是否现在登录？", dialogMessage(ask));
        // Refusing the prompt closes the screen.
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(recharge.isFinishing());

        recharge = launch(D2_OnLineRechargeActivity.class, null);
        // Accepting the prompt starts the sign-in screen.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        started(recharge, B0_SigninActivity.class);

        C0_LngStationListActivity list = launch(C0_LngStationListActivity.class, null);
        list.findViewById(R.id.lng_list_add_new_lng).performClick();
        // This prompt is a framework AlertDialog; latestDialog() casts to the support class, so
        // here the dialog is read directly.
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您还没有登录，是否现在登录？", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        started(list, B0_SigninActivity.class);

        signIn(DRIVER, DRIVER_PASSWORD);
        // Once signed in, the same list screen opens the create screen with no prompt.
        list.findViewById(R.id.lng_list_add_new_lng).performClick();
        started(list, C0_LngStationCreateActivity.class);
    }

    // ---- helpers

    private void signIn(String mobile, String password) {
        // Signs in through the real screen and returns once it finishes, so later screens see the
        // signed-in user.
        B0_SigninActivity signin = launch(B0_SigninActivity.class, null);
        type(signin, R.id.b0_signin_tele, mobile);
        type(signin, R.id.b0_signin_password, password);
        signin.findViewById(R.id.b0_signin_btn_login).performClick();
        waitUntil(signin::isFinishing);
    }

    private static B0_MainActivity profileTab(ActivityController<B0_MainActivity> controller) {
        // Clicks the profile tab and settles, so the fragment switch is done before the caller
        // reads its views.
        B0_MainActivity main = controller.get();
        ((RadioButton) main.findViewById(R.id.lng_main_button_user_profile)).performClick();
        settle();
        return main;
    }

    /** Requests a code for the mobile, enters it, and opens the next sign-up step. */
    private B0_SignupActivity codeChecked(B0_SignupVerifyActivity verify, String mobile) {
        type(verify, R.id.b0_signin_tele, mobile);
        // Clearing the toast first means the wait below can only match the toast from this
        // request, not one from an earlier code request.
        ShadowToast.reset();
        verify.findViewById(R.id.btn_get_verify_code).performClick();
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(verify, R.id.et_verify_code, gateway.lastCode(mobile));
        verify.findViewById(R.id.btn_next).performClick();
        // The next step's screen is launched from the intent the verify screen started once the
        // code passed.
        return launch(B0_SignupActivity.class, waitForStarted(verify, B0_SignupActivity.class));
    }

    /** Fills in the sign-up form, completes it, and returns the toast shown (null on success). */
    private static String register(B0_SignupActivity signup, String nickname, String password, String again) {
        type(signup, R.id.et_nickname, nickname);
        type(signup, R.id.b0_signin_password, password);
        type(signup, R.id.et_password_again, again);
        // With the toast cleared, a success that shows no toast leaves the latest toast null,
        // which is what register() returns.
        ShadowToast.reset();
        signup.findViewById(R.id.btn_signup_complete).performClick();
        // Either a toast (an error) or the screen finishing (success) ends the wait.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || signup.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the passwords, saves, and returns the toast shown. */
    private static String save(B2_EditPasswordActivity screen, String current, String password) {
        // A null current password is the reset case, where that field is not filled in.
        if (current != null) {
            type(screen, R.id.b2_edit_pwd_current_password, current);
        }
        type(screen, R.id.b2_edit_pwd_new_password, password);
        type(screen, R.id.b2_edit_pwd_new_password_confirm, password);
        // Clearing the toast lets the wait below stop only on the toast raised by this save.
        ShadowToast.reset();
        screen.findViewById(R.id.b2_edit_pwd_save).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Searches the gateway's users array for the record whose mobile matches; returns null if none
     * does.
     */
    private JsonObject user(String mobile) {
        for (com.google.gson.JsonElement u : gateway.state().getAsJsonArray("users")) {
            if (mobile.equals(u.getAsJsonObject().get("mobile").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static Intent started(Activity activity, Class<?> type) {
        // Fails the test when the activity has not started anything, or when it started a
        // different activity than type.
        Intent intent = nextStarted(activity);
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent waitForStarted(Activity activity, Class<?> type) {
        // A one-element array holds the intent because a lambda can only capture effectively final
        // locals; keeping the intent that ended the wait avoids fetching it a second time.
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = nextStarted(activity)) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    private static void press(Dialog dialog, int which) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        // Running the main looper until it is idle lets work that the button's handler posted
        // finish before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        // Asserts the dialog is showing, then casts it to the support AlertDialog; a framework
        // dialog would fail this cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static String dialogMessage(AlertDialog dialog) {
        // The message is read from the dialog's standard message text view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}

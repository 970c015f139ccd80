/*
 * Shows the user's profile: phone, nickname and avatar come from the user stored in shared
 * preferences. When the user is signed in, balance and points are also fetched from the server.
 * Server replies reach onMessageResponse, and each reply is recognised by the end of its URL.
 * Signing out needs a confirmation dialog and a signout request, and the Logout reply then opens
 * the sign-in screen. A guest is sent straight to sign-in, and the screen hides the password
 * options and clears the balance and points.
 */
package com.gardevo.lngshop.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevo.lngshop.LngShopConfig;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngShopSharedPreferencesAccessor;
import com.gardevo.lngshop.access.UserAccessor;
import com.gardevo.lngshop.activity.B0_SigninActivity;
import com.gardevo.lngshop.activity.B2_EditPasswordActivity;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.UserProfileResponse;
import com.gardevo.lngshop.gateway.admin.UserBalanceOrPointsResponse;
import com.gardevo.lngshop.model.CertificatedUser;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;
import com.gardevo.mobile.framework.util.StringUtils;
import com.gardevo.mobile.framework.util.Utils;
import com.gardevo.mobile.framework.view.RoundedWebImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class B2_UserProfileFragment extends Fragment implements View.OnClickListener, IBusinessMessageCallback
{
    /**
     * Created in onViewCreated; it sends the balance, points and signout requests with this
     * fragment as the callback.
     */
    private UserAccessor              userAccessor;
    private ImageLoader               mImageLoader = ImageLoader.getInstance();
    /**
     * Built on the first sign-out tap and reused on later taps.
     */
    private AlertDialog               signoutAlert;
    private TextView                  textViewPhone;
    private TextView                  textViewName;
    private TextView                  textViewBalance;
    private TextView                  textViewScore;
    private LinearLayout              changeLoginPsw;
    private LinearLayout              changePaymentPsw;
    private TextView                  btnQuitOrSignIn;
    /**
     * Reloaded from preferences by updateActivityOnUserProfile each time the views are refreshed.
     */
    private CertificatedUser          certificatedUser;
    private RoundedWebImageView       imageAvatar;
    /**
     * Supplies the login state and the stored user for every refresh of this screen.
     */
    private LngShopSharedPreferencesAccessor sp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.b2_fragment_user_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Both accessors must exist before onResume uses them; the fragment lifecycle calls
        // onViewCreated before onResume.
        userAccessor = new UserAccessor(getActivity());
        sp = new LngShopSharedPreferencesAccessor(getActivity());

        imageAvatar = (RoundedWebImageView) view.findViewById(R.id.b2_user_profile_avatar);
        textViewName = (TextView) view.findViewById(R.id.b0_user_profile_user_name);
        textViewBalance = (TextView) view.findViewById(R.id.b0_user_profile_balance);
        textViewScore = (TextView) view.findViewById(R.id.b0_user_profile_score);
        textViewPhone = (TextView) view.findViewById(R.id.b2_user_profile_phone);
        btnQuitOrSignIn = (TextView) view.findViewById(R.id.b0_user_profile_quit_or_sign_in_text_view);

        imageAvatar.setOnClickListener(this);
        changeLoginPsw = (LinearLayout) view.findViewById(R.id.b0_user_profile_change_login_pwd);
        changeLoginPsw.setOnClickListener(this);
        changePaymentPsw = (LinearLayout) view.findViewById(R.id.b0_user_profile_change_payment_pwd);
        changePaymentPsw.setOnClickListener(this);

        view.findViewById(R.id.b0_user_profile_contact_sd).setOnClickListener(this);
        view.findViewById(R.id.b0_user_profile_quit_or_sign_in).setOnClickListener(this);

        // Both results come back through onMessageResponse, told apart by URL suffix. A guest is
        // refused both, so neither is asked for while signed out.
        if (sp.hasLogin())
        {
            userAccessor.getUserBalance(this);
            userAccessor.getUserPoints(this);
        }
    }

    @Override
    public void onResume()
    {
        // This also runs when the user returns from another screen, such as after a password
        // change, so balance and points are fetched again on every resume while signed in.
        if (sp.hasLogin())
        {
            userAccessor.getUserBalance(this);
            userAccessor.getUserPoints(this);
        }
        // Refreshing from preferences on each resume picks up a sign-in or sign-out that happened
        // on another screen.
        updateActivityOnUserProfile();

        super.onResume();
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel responseModel)
    {
        // Each branch casts the reply to the type that this URL returns.
        if (responseModel.urlEndWith("/UserService/UserBalance"))
        {
            UserBalanceOrPointsResponse balanceResponse = (UserBalanceOrPointsResponse) responseModel;
            // The balance is shown as currency text formatted for the locale.
            textViewBalance.setText(StringUtils.getLocalizedCurrency(balanceResponse.balance));
        }
        else if (responseModel.urlEndWith("/UserService/UserPoints"))
        {
            UserBalanceOrPointsResponse pointsResponse = (UserBalanceOrPointsResponse) responseModel;
            // Appending "" turns the score into text, so setText never takes it for a string
            // resource id.
            textViewScore.setText(pointsResponse.score + "");
        }
        else if (responseModel.urlEndWith("/user/profile"))
        {
            UserProfileResponse rsp = (UserProfileResponse) responseModel;
            certificatedUser = rsp.certificatedUser;
            // updateActivityOnUserProfile reloads certificatedUser from preferences, so the value
            // assigned just above is replaced straight away.
            updateActivityOnUserProfile();
        }
        else if (responseModel.urlEndWith("/UserService/Logout"))
        {
            // The reply to the signout request sent from the confirmation dialog.
            B0_SigninActivity.logoutAndStartSigninActivity(getActivity());
        }
    }

    private void updateActivityOnUserProfile()
    {
        certificatedUser = sp.getCertificatedUser();
        // The fields of the stored user are used directly.
        textViewPhone.setText(certificatedUser.cellPhone);
        textViewName.setText(certificatedUser.nickname);
        mImageLoader.displayImage(certificatedUser.getAvatarThumb(), imageAvatar, LngShopConfig.IMAGE_OPTIONS_FOR_AVATAR);

        // Signed in: the button reads "exit" and both password options are shown. Guest: the
        // button reads "login now" and the options are hidden.
        if (sp.hasLogin())
        {
            btnQuitOrSignIn.setText(R.string.exit);
            changeLoginPsw.setVisibility(View.VISIBLE);
            changePaymentPsw.setVisibility(View.VISIBLE);
        }
        else
        {
            btnQuitOrSignIn.setText(R.string.login_now);
            // A guest sees no balance or points, nor those of the user who signed out.
            textViewBalance.setText(null);
            textViewScore.setText(null);
            changeLoginPsw.setVisibility(View.GONE);
            changePaymentPsw.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.b0_user_profile_change_login_pwd:
                // One editing activity serves both password types; the edit-type constant decides
                // which password it changes.
                startActivity(B2_EditPasswordActivity.createIntentForStartActivity(getActivity(), B2_EditPasswordActivity.EDIT_TYPE_CHANGE_LOGIN_PWD));
                break;
            case R.id.b0_user_profile_change_payment_pwd:
                startActivity(B2_EditPasswordActivity.createIntentForStartActivity(getActivity(), B2_EditPasswordActivity.EDIT_TYPE_CHANGE_PAYMENT_PWD));
                break;
            case R.id.b0_user_profile_contact_sd:
                Utils.confirmAndMakeCall(getContext(), null, "02700000000");
                break;
            case R.id.b0_user_profile_quit_or_sign_in:
                // Signed in: ask for confirmation, then sign out. Guest: the same button goes
                // straight to the sign-in screen.
                if (sp.hasLogin())
                {
                    // Built once, then shown again on each later tap.
                    if (signoutAlert == null)
                    {
                        signoutAlert = new AlertDialog.Builder(getActivity(), R.style.ThemeLngShopAlertDialog)
                            .setTitle("系统提示")
                            .setMessage("您确认要退出系统吗？")
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Only sends the request; the sign-in screen opens when
                                    // onMessageResponse receives the Logout reply.
                                    userAccessor.signout(B2_UserProfileFragment.this);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create();
                    }
                    signoutAlert.show();
                }
                else
                {
                    // Uses the same routine that runs after a successful logout, so a guest
                    // reaches the sign-in screen the same way.
                    B0_SigninActivity.logoutAndStartSigninActivity(getActivity());
                }
                break;
        }
    }
}

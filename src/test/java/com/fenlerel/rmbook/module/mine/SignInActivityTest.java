/*
 * Walks phone and SMS-code sign-in end to end. A code is requested, a wrong code is rejected with
 * a toast, and the right code signs in and closes the screen with LOGIN_SUCCESS_CODE. Signing out
 * from SettingActivity then drops the profile and reaches the backend's logout endpoint. Every
 * step reads and changes UserModel's singleton state, so the steps must run in this order.
 */
package com.fenlerel.rmbook.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    @Before
    public void server() {
        AppRun.server();
    }


    /** J19: an SMS code is asked for, a wrong code is refused, the right one signs in; sign out in the settings. */
    @Test
    public void phoneAndCodeSignInThenSignOut() {
        String phone = "13800000019";
        // Starting signed out is what makes the isLogin checks below meaningful.
        UserModel.getInstance().userSignOut();
        SignInActivity activity = AppRun.open(SignInActivity.class, new Intent());
        TextView tvPhone = activity.findViewById(R.id.tvPhone), tvCode = activity.findViewById(R.id.tvCode);
        TextView btnCode = activity.findViewById(R.id.btnCode), btnSignIn = activity.findViewById(R.id.btnSignIn);
        tvPhone.setText(phone);
        btnCode.performClick();
        // The wait needs both a code recorded for this phone and the button text showing the 60
        // countdown.
        AppRun.until("code sent", () -> MineRun.lastCode(phone) != null && btnCode.getText().toString().contains("60"));
        String code = MineRun.lastCode(phone);

        // Builds a wrong code by changing only the sixth character: a 9 becomes 0 and any other
        // character is incremented, so 123459 becomes 123450 and 123451 becomes 123452. The code
        // must have at least six characters, and any characters after the sixth are dropped.
        tvCode.setText(code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1)));
        ((CheckBox) activity.findViewById(R.id.checkBoxSignIn)).setChecked(true);
        assertTrue(btnSignIn.isEnabled());
        btnSignIn.performClick();
        // The button becoming enabled again marks that the failed attempt has finished.
        AppRun.until("wrong code refused", () -> btnSignIn.isEnabled());
        assertFalse(UserModel.getInstance().isLogin());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        tvCode.setText(code);
        btnSignIn.performClick();
        AppRun.until("signed in and closed", activity::isFinishing);
        assertTrue(UserModel.getInstance().isLogin());
        assertEquals(SignInActivity.LOGIN_SUCCESS_CODE, shadowOf(activity).getResultCode());

        SettingActivity settings = AppRun.open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.btnSignOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAlertPositive).performClick();
        // Sign-out finishes the settings screen; after that, the profile must be gone and at least
        // one logout request must have been received.
        AppRun.until("signed out", settings::isFinishing);
        assertFalse(UserModel.getInstance().isLogin());
        assertNull("the signed-out profile is not kept", UserModel.getInstance().userInfo);
        assertTrue(AppRun.server().received("/api/v1_1/Member/Logout").size() > 0);
    }
}

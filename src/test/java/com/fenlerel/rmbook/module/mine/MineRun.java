/*
 * Shared helpers for the mine tests, all built on the server that AppRun runs and on the app's
 * Retrofit client. signIn needs the code that lastCode reads, and clickRow needs a list with an
 * adapter.
 */
package com.fenlerel.rmbook.module.mine;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.model.UserModel;
import com.fenlerel.rmbook.model.bean.UserInfo;
import com.fenlerel.rmbook.model.bean.UserSignInBean;
import com.fenlerel.rmbook.net.UserServer;
import com.jc.base.network.RetrofitFactory;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** Test helper: the SMS code the stand-in issued, a user signed in through the app's UserServer and UserModel, a tap on a list row. */
public final class MineRun {
    private MineRun() {
    }

    /**
     * Scans the received records newest first; each record is "phone:code", and the part after the
     * colon is returned, so an 11-digit phone gives substring(12). It returns null if that phone
     * never asked for a code.
     */
    public static String lastCode(String phone) {
        List<String> sent = AppRun.server().received("/api/v1_1/Basis/GetValidateCode");
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).startsWith(phone + ":")) return sent.get(i).substring(phone.length() + 1);
        }
        return null;
    }

    public static UserInfo signIn(String phone) {
        UserServer api = RetrofitFactory.instance.retrofit.create(UserServer.class);
        // Clears the session and the cached user first, so the sign-in starts from an empty
        // UserModel.
        UserModel.getInstance().userSignOut();
        UserModel.getInstance().userInfo = null;
        // The code must be requested before lastCode can find it; blockingFirst waits until the
        // server has recorded it.
        api.getPhoneCode(phone).blockingFirst();
        UserInfo user = api.signIn(new UserSignInBean(phone, lastCode(phone), 0, "", "test", 1, "robolectric"))
                .blockingFirst().data;
        UserModel.getInstance().userSignIn(user);
        return user;
    }

    public static void clickRow(RecyclerView list, int position) {
        // An exact 720×4000 layout gives the list room to bind the row; without a layout,
        // findViewHolderForAdapterPosition returns null and the click throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}

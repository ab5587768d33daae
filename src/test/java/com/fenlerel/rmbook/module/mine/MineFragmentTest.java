package com.fenlerel.rmbook.module.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.UserModel;
import com.fenlerel.rmbook.model.bean.UserInfo;
import com.fenlerel.rmbook.module.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** J20: the mine tab shows the signed-out header and the new-version dot, then the user and the unread dot. */
    @Test
    public void headerAndDotsFollowTheAccount() {
        UserModel.getInstance().userSignOut();
        MainActivity main = AppRun.open(MainActivity.class, new Intent());
        main.findViewById(R.id.tvMine).performClick();
        AppRun.until("mine tab", () -> main.findViewById(R.id.update_red) != null
                && main.findViewById(R.id.update_red).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnSignIn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvNickName).getVisibility());

        UserInfo user = MineRun.signIn("13800000020");
        TextView nick = main.findViewById(R.id.tvNickName);
        AppRun.until("user header", () -> nick.getVisibility() == View.VISIBLE && nick.getText().toString().equals(user.getNickName()));
        assertEquals(View.GONE, main.findViewById(R.id.btnSignIn).getVisibility());
        assertEquals("13800000020", ((TextView) main.findViewById(R.id.tvPhone)).getText().toString());

        main.findViewById(R.id.tvBookCity).performClick();
        main.findViewById(R.id.tvMine).performClick();
        AppRun.until("unread dot", () -> main.findViewById(R.id.message_red).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.layoutMessage).performClick();
        Intent next = AppRun.nextStarted();
        while (next != null && !next.getComponent().getClassName().equals(MessageActivity.class.getName())) next = AppRun.nextStarted();
        assertEquals(3, next.getIntExtra(MessageActivity.KEY_HD_UNREAD, -1));
        assertEquals(4, next.getIntExtra(MessageActivity.KEY_SYS_UNREAD, -1));
    }
}

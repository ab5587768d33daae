package com.fenlerel.rmbook.module.mine;

import android.content.Intent;
import android.widget.EditText;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;
import com.fenlerel.rmbook.model.UserModel;
import com.fenlerel.rmbook.model.bean.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditNickNameActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** J21: the same name is refused without a request; a new one is sent and shown as the user's. */
    @Test
    public void sameNameRefusedNewNameSaved() {
        UserInfo user = MineRun.signIn("13800000121");
        EditNickNameActivity activity = AppRun.open(EditNickNameActivity.class,
                new Intent().putExtra(EditNickNameActivity.KEY_OLD_NAME, user.getNickName()));
        EditText name = activity.findViewById(R.id.editName);
        int sent = AppRun.server().received("/api/v1_1/Member/UpdateNickname").size();
        name.setText(user.getNickName());
        activity.findViewById(R.id.titleSureBtn).performClick();
        assertEquals("请输入新的昵称", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, AppRun.server().received("/api/v1_1/Member/UpdateNickname").size());

        name.setText("夜读人2");
        activity.findViewById(R.id.titleSureBtn).performClick();
        AppRun.until("saved", activity::isFinishing);
        assertEquals("夜读人2", UserModel.getInstance().userInfo.getNickName());
    }

    /** Letters, digits and CJK pass; any other character drops what was typed; the length stops at 16 units. */
    @Test
    public void nicknameInputFilteredAndCut() {
        MineRun.signIn("13800000122");
        EditNickNameActivity activity = AppRun.open(EditNickNameActivity.class,
                new Intent().putExtra(EditNickNameActivity.KEY_OLD_NAME, "x"));
        EditText name = activity.findViewById(R.id.editName);
        name.setText("书友ab12");
        assertEquals("书友ab12", name.getText().toString());
        name.append("!");
        name.append(" ");
        assertEquals("书友ab12", name.getText().toString());
        name.setText("一二三四五六七八九");
        assertEquals("一二三四五六七八", name.getText().toString());
        name.setText("abcdefghijklmnopq");
        assertTrue(name.getText().length() == 16);
    }
}

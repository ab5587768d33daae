package com.fenlerel.rmbook.module.mine;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlerel.rmbook.AppRun;
import com.fenlerel.rmbook.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProblemFeedbackActivityTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /** J26: under ten characters (after trimming) is refused without a request; a longer text is sent. */
    @Test
    public void tooShortRefusedThenSent() {
        MineRun.signIn("13800000026");
        ProblemFeedbackActivity activity = AppRun.open(ProblemFeedbackActivity.class, new Intent());
        EditText text = activity.findViewById(R.id.editText);
        text.setText("  太短了123456  ");
        assertEquals("13/220", ((TextView) activity.findViewById(R.id.tvNum)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_commit);
        assertEquals("请至少输入10个字", ShadowToast.getTextOfLatestToast());
        int sent = AppRun.server().received("/api/v1_1/Member/Feedback").size();

        text.setText("夜间模式下目录页的字看不清楚");
        shadowOf(activity).clickMenuItem(R.id.action_commit);
        AppRun.until("sent", activity::isFinishing);
        List<String> feedback = AppRun.server().received("/api/v1_1/Member/Feedback");
        assertEquals(sent + 1, feedback.size());
        assertTrue(feedback.get(sent).contains("夜间模式下目录页的字看不清楚"));
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}

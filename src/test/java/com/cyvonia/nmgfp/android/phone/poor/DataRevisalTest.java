/*
 * Checks the data revision screens for helper u1003: the households with data errors, an error's
 * detail and the feedback sent on it, and the messages shown when there are no errors or no
 * households. openList signs in through PoorListTest and opens the list; revision reads a
 * household's record in the server's poorrevisions list. Tests edit errors or the households'
 * helpers before the list is opened. Popups.column reads one text column of the list, row by row.
 */
package com.cyvonia.nmgfp.android.phone.poor;

import android.content.Intent;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.poor.activity.DataRevisalDetailActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.DataRevisalListActivity;
import com.cyvonia.stub.server.StubData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Data revision: the helper's households with data errors, an error's detail and the feedback on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class DataRevisalTest {

    private final Phone phone = new Phone();

    private Phone openList(String userid) {
        PoorListTest.signedInAs(phone, userid);
        return Popups.settle(phone.open(new Intent(RuntimeEnvironment.getApplication(), DataRevisalListActivity.class)));
    }

    private static Map<String, Object> revision(String code) {
        return StandInApp.server().data().find("poorrevisions", "poorcode", code);
    }

    @Test
    public void feedbackOnAnErrorIsSentAndShown() {
        openList("u1003");
        // Rows follow the list's order, each with its household's error count.
        assertEquals(Arrays.asList("刘福", "韩桂花"), Popups.column(phone, "listview", "nameTv"));
        assertEquals(Arrays.asList("2", "1"), Popups.column(phone, "listview", "errorTv"));
        phone.tap("刘福");
        assertEquals(DataRevisalDetailActivity.class, phone.top().getClass());
        assertTrue(phone.screen(), phone.screen().contains("] 住房面积异常\n"));
        phone.tap("editImg");
        phone.tap("submitBtn");
        // Empty feedback is refused before sending.
        assertEquals("请填写反馈内容", phone.toast());
        Popups.settle(phone.type("feedbackEdt", "身份证号已补录").tap("submitBtn"));
        assertEquals(DataRevisalDetailActivity.class, phone.top().getClass());
        phone.tap("反馈记录");
        assertTrue(phone.screen(), phone.screen().contains("] 身份证号已补录\n"));
        // The answered error left the household's errors: two became one.
        assertEquals(1, StubData.array(revision("P150125100201001"), "errors").size());
        assertEquals("家庭成员身份证号与年龄不符",
                ((Map<?, ?>) StubData.array(revision("P150125100201001"), "feedbackrecords").get(0)).get("errortitle"));
        // Going back reloads the list, so 刘福's count drops from 2 to 1.
        Popups.settle(phone.tap("rl_back"));
        assertEquals(Arrays.asList("1", "1"), Popups.column(phone, "listview", "errorTv"));
    }

    @Test
    public void noErrorsAndNoHouseholdsHaveTheirOwnMessages() {
        StubData.array(revision("P150125100201001"), "errors").clear();
        StubData.array(revision("P150125100201002"), "errors").clear();
        openList("u1003");
        assertEquals("系统稽核后无数据错误， 您的帮扶对象数据质量真高！", phone.text("sorry_textview").replace('\n', ' '));
        // Dropping u1003 from every household's helpers leaves no households; going back and
        // reopening loads the list again.
        for (Map<String, Object> h : StandInApp.server().data().list("households")) {
            StubData.array(h, "helpers").remove("u1003");
        }
        phone.back();
        Popups.settle(phone.open(new Intent(RuntimeEnvironment.getApplication(), DataRevisalListActivity.class)));
        assertEquals("系统暂未查询到您的结对帮扶对象", phone.text("sorry_textview"));
    }
}

package com.cyvonia.nmgfp.android.phone.leave;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cyvonia.nmgfp.android.phone.Gallery;
import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.nmgfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveDetailActivity;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveListAuditFragmentActivity;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveListFragmentActivity;
import com.cyvonia.nmgfp.android.phone.leave.activity.LeaveStatsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leave: my list, a new request, detail, approval, rejection, the approver's list, statistics, opening by id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class LeaveTest {

    /**
     * A new Phone for each test instance.
     */
    private final Phone phone = new Phone();

    private Phone open(Class<?> cls) {
        // Signs in, then starts the given screen, and returns the Phone so calls can chain.
        return phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static Map<String, Object> leave(String id) {
        return StandInApp.server().data().find("leaves", "id", id);
    }

    /** Taps the footer of the shown list (as when scrolled to its end). */
    private void more() {
        ListView list = (ListView) phone.find("listview");
        // The footer is the adapter's last item; getView builds it so that clicking it loads the
        // next page.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        footer.performClick();
        phone.settle();
    }

    @Test
    public void myLeaveListShowsItsTabsAndPages() {
        String s = open(LeaveListFragmentActivity.class).screen();
        assertTrue(s, s.contains("驾照年审") && s.contains("事假2天") && s.contains("2024年6月13日到14日"));
        ListView list = (ListView) phone.find("listview");
        // getCount() - 2 leaves out two items that are not leaves, one of them the footer; the
        // first page shows 10 and the second adds 1.
        assertEquals(10, list.getAdapter().getCount() - 2);
        more();
        assertEquals(11, list.getAdapter().getCount() - 2);
        // The badges of the decided tabs: one passed and one rejected leave not seen yet.
        assertTrue(s, s.contains("[] 已通过\n   [] 1\n   [] 已驳回\n   [] 1"));
        s = phone.tap("已驳回").screen();
        assertTrue(s, s.contains("外出旅游") && s.contains("扶贫检查期间不批事假"));
    }

    @Test
    public void aNewRequestWithAPhotoIsSubmittedAndListed() throws Exception {
        // Clears the Gallery's rows and adds one picture, then registers the provider under the
        // authority media so the album picker can find it.
        Gallery.rows.clear();
        Gallery.picture("DCIM/Camera", "a.jpg", "photo1.jpg", 1700000000L);
        Robolectric.setupContentProvider(Gallery.class, "media");

        open(LeaveListFragmentActivity.class).tap("navigation_right_create");
        assertEquals(LeaveDetailActivity.class, phone.top().getClass());
        // The checks run in this order: the type first, then the reason.
        phone.tap("leavedetail_submit_btn");
        assertEquals("请选择假别", phone.toast());
        phone.tap("leavedetail_type_lay").tap("病假");
        assertEquals("病假", phone.text("leavedetail_type_tv"));
        phone.tap("leavedetail_submit_btn");
        assertEquals("请填写事由", phone.toast());
        phone.type("leavedetail_reason_edit", "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
        // The typed text is 31 characters long, 三十 plus 多, and the field keeps only the first 30.
        assertEquals(30, phone.text("leavedetail_reason_edit").length());
        phone.type("leavedetail_reason_edit", "去医院拔牙");

        GridView grid = (GridView) phone.find("leavedetail_photo_grid");
        // Clicking the first grid cell opens the photo source menu.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        phone.settle().tap("choose_album");
        ((GridView) phone.find("multiple_photo_grid")).getChildAt(0).findViewById(R.id.album_toggle_button).performClick();
        phone.tap("multiple_photo_finish").waitFor(500);
        // The grid now has 2 cells for a single photo, since the server later receives one file
        // id.
        assertEquals(2, ((GridView) phone.find("leavedetail_photo_grid")).getCount());
        phone.tap("leavedetail_submit_btn");
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FileUploadService.class.getName(), upload.getComponent().getClassName());
        // Robolectric does not run a started service on its own, so the test builds
        // FileUploadService with the captured Intent, starts it, then waits for the upload and the
        // submit that follows.
        Robolectric.buildService(FileUploadService.class, upload).create().startCommand(0, 1);
        phone.waitFor(2000);

        List<Map<String, Object>> leaves = StandInApp.server().data().list("leaves");
        // The new leave is the last row in the list.
        Map<String, Object> mine = leaves.get(leaves.size() - 1);
        assertEquals("去医院拔牙", mine.get("reason"));
        // 病假 is stored as the string "2", and the approver u1001 is not the one recorded here.
        assertEquals("2", mine.get("type"));
        assertEquals("u1002", mine.get("approver"));
        List<?> files = (List<?>) mine.get("fileids");
        assertEquals(1, files.size());
        assertEquals(LeaveListFragmentActivity.class, phone.top().getClass());
        assertTrue(phone.screen(), phone.screen().contains("去医院拔牙"));
    }

    @Test
    public void aLeavesDetailIsReadOnlyWithItsPhotos() {
        open(LeaveListFragmentActivity.class).tap("已通过").tap("年度休假");
        String s = phone.screen();
        assertTrue(s, s.contains("已通过") && s.contains("年假") && s.contains("2024-5-6") && s.contains("2024-5-10"));
        // A decided leave opens read-only: the reason cannot be edited and there is no submit
        // button.
        assertFalse(phone.find("leavedetail_reason_edit").isEnabled());
        assertEquals(null, phone.find("leavedetail_submit_btn"));
        GridView photos = (GridView) phone.find("leavedetail_photo_grid");
        assertEquals(2, photos.getCount());
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        phone.settle();
        assertEquals(PhotoFilterActivity.class, phone.top().getClass());
    }

    @Test
    public void approveFromTheListAndFromTheDetail() {
        open(LeaveListAuditFragmentActivity.class);
        // The badge of the pending tab shows 3 leaves waiting.
        assertTrue(phone.screen(), phone.screen().contains("[] 待审批\n   [] 3"));
        // The first pass button in the list belongs to 本人结婚 (L1017), which moves to state 1 and
        // leaves the pending list.
        phone.tap("item_leavelist_passbtn").tap("确定");
        assertEquals("1", String.valueOf(leave("L1017").get("state")));
        assertFalse(phone.screen().contains("本人结婚"));
        // Approving from the detail screen also returns to the approver's list.
        phone.tap("村里换届帮忙").tap("leavedetail_pass_btn").tap("确定");
        assertEquals("1", String.valueOf(leave("L1016").get("state")));
        assertEquals(LeaveListAuditFragmentActivity.class, phone.top().getClass());
        String s = phone.tap("已通过").screen();
        assertTrue(s, s.contains("本人结婚") && s.contains("村里换届帮忙"));
    }

    @Test
    public void approvingALeaveDecidedMeanwhileShowsTheServersExplanation() {
        open(LeaveListAuditFragmentActivity.class).tap("本人结婚");
        // The leave is set to state 2 on the server after the detail opened, so the approval meets
        // a leave already decided; the server's message is shown and the detail stays open.
        leave("L1017").put("state", 2);
        phone.tap("leavedetail_pass_btn").tap("确定");
        assertEquals("该请假单已审批", phone.toast());
        assertEquals(LeaveDetailActivity.class, phone.top().getClass());
    }

    @Test
    public void rejectWithAReason() {
        // A rejection with no reason is refused before anything reaches the server.
        open(LeaveListAuditFragmentActivity.class).tap("item_leavelist_rejectbtn").tap("提交");
        assertEquals("请填写驳回原因", phone.toast());
        phone.type("reject_reason_edt", "材料不全").tap("提交");
        // The rejection stores state 2 and the reason on the row, and the 已驳回 tab shows both.
        assertEquals("2", String.valueOf(leave("L1017").get("state")));
        assertEquals("材料不全", leave("L1017").get("rejectreason"));
        String s = phone.tap("已驳回").screen();
        assertTrue(s, s.contains("本人结婚") && s.contains("材料不全"));
    }

    @Test
    public void statisticsOfADivision() {
        phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), LeaveStatsActivity.class).putExtra("code", "150125000000"));
        String s = phone.screen();
        // The statistics for this division list 年休 and do not contain 感冒发烧.
        assertTrue(s, s.contains("年休") && !s.contains("感冒发烧"));
    }

    @Test
    public void aLeaveOpenedByItsId() {
        phone.signedIn();
        // With the push id set to L1017 and from set to 4, the detail loads that leave without
        // coming from a list, and approving it works as it does from the list.
        FPApp.getInstance().setPushId("L1017");
        phone.open(new Intent(RuntimeEnvironment.getApplication(), LeaveDetailActivity.class).putExtra("from", 4)).tap("leavedetail_pass_btn").tap("确定");
        assertEquals("1", String.valueOf(leave("L1017").get("state")));
    }
}

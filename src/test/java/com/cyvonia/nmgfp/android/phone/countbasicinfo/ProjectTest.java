/*
 * Exercises AddModifyDelProActivity, which adds, edits and deletes a village's help projects. Each
 * test opens it with an intent built by editor() and reads the result back from the server's
 * projects list through project(). Without a fund extra the editor adds a project, and with one it
 * edits or deletes that project. The tests rely on the server data starting with project PR2 and
 * giving the next new project the id PR4. The last test runs QueryDetailTask for the same village
 * and feeds its UnitSum into a ProView to check the list's pinyin search and its sum field.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.R;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.Project;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.bean.UnitSum;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.AddModifyDelProActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.activity.VillageDetailInfoActivity;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.task.QueryDetailTask;
import com.cyvonia.nmgfp.android.phone.countbasicinfo.detailinfo.view.ProView;
import com.cyvonia.nmgfp.android.phone.poor.model.BaseDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** A village's help projects: add, edit, delete (AddModifyDelProActivity), and the project list's search (ProView). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class ProjectTest {

    /**
     * Area code of the village whose projects the editor and the detail task work on. It is also
     * expected back as the saved project's areacode.
     */
    private static final String VILLAGE = "150125100201";
    private final Phone phone = new Phone();

    /**
     * Looks up the server's project row by its id column. The edit and delete tests expect null
     * once the row is gone.
     */
    private static Map<String, Object> project(String id) {
        return StandInApp.server().data().find("projects", "id", id);
    }

    /**
     * Builds the editor intent. It offers two units to the unit picker, enables editing and passes
     * the village code. A null fund means add mode; otherwise the project goes under fund for
     * editing or deleting.
     */
    private Intent editor(Project fund) {
        ArrayList<BaseDataBean> units = new ArrayList<BaseDataBean>();
        units.add(new BaseDataBean("U01", null, "自治区扶贫办"));
        units.add(new BaseDataBean("U02", null, "武川县农牧局"));
        Intent i = new Intent(FPApp.getInstance(), AddModifyDelProActivity.class)
                .putExtra("unitBasedata", units).putExtra("isEditable", true).putExtra("areaCode", VILLAGE);
        return fund == null ? i : i.putExtra("fund", fund);
    }

    /**
     * A client-side Project with the same id PR2 as the server's row, so the editor opens on an
     * existing project. Its cost of 86000 is what the edit test then replaces.
     */
    private static Project pr2() {
        Project p = new Project();
        p.id = "PR2";
        p.proName = "饮水安全工程";
        p.unitCode = "U01";
        p.unitName = "自治区扶贫办";
        p.cost = 86000;
        p.date = 1556668800000L;
        return p;
    }

    @Test
    public void aNewProjectIsSavedWithItsUnitAndDate() {
        phone.signedIn().open(editor(null));
        phone.type("pro", "光伏板维护").type("amount", "3200");
        // rl_inout opens the unit picker, and date_layout followed by tv_select sets the date.
        // waitFor(500) lets the save reach the server before the checks run.
        phone.tap("rl_inout").tap("武川县农牧局").tap("date_layout").tap("tv_select").tap("submit_btn").waitFor(500);
        // A successful save closes the editor, so another activity is now on top.
        assertNotEquals(AddModifyDelProActivity.class, phone.top().getClass());
        // The new project got id PR4. The server row uses lowercase keys, and cost comes back as
        // some Number, so it is compared as a long.
        Map<String, Object> p = project("PR4");
        assertEquals("光伏板维护", p.get("projectname"));
        assertEquals("U02", p.get("unitcode"));
        assertEquals(VILLAGE, p.get("areacode"));
        assertEquals(3200L, ((Number) p.get("cost")).longValue());
    }

    @Test
    public void aProjectIsEditedAndDeleted() {
        phone.signedIn().open(editor(pr2()));
        // Only the amount is changed. 90000 replaces the 86000 that pr2() carried, and the server
        // row shows the new cost.
        phone.type("amount", "90000").tap("submit_btn").waitFor(500);
        assertEquals(90000L, ((Number) project("PR2").get("cost")).longValue());
        // del_btn asks for confirmation and 确定 confirms it. After the wait the row is gone from
        // the server.
        phone.open(editor(pr2())).tap("del_btn").tap("确定").waitFor(500);
        assertNull(project("PR2"));
    }

    @Test
    public void anEmptyNameOrAGoneProjectShowsTheMessage() {
        // With the name left empty, submitting shows the 请填写帮扶项目 toast.
        phone.signedIn().open(editor(null)).tap("submit_btn");
        assertEquals("请填写帮扶项目", phone.toast());
        // Removing PR2 from the server before saving it makes the server refuse the edit. The
        // editor shows the server's message and stays on top.
        StandInApp.server().data().list("projects").remove(project("PR2"));
        phone.open(editor(pr2())).tap("submit_btn").waitFor(500);
        assertEquals("该项目不存在", phone.toast());
        assertEquals(AddModifyDelProActivity.class, phone.top().getClass());
    }

    @Test
    public void theProjectListIsSearchedByPinyin() {
        // The detail activity only supplies a Context for the task and the view. The project data
        // come from QueryDetailTask.
        phone.signedIn().open(new Intent(FPApp.getInstance(), VillageDetailInfoActivity.class).putExtra("code", VILLAGE));
        final UnitSum[] sum = new UnitSum[1];
        // The handler takes the UnitSum from the reply bundle under PROJECT_INFO. The settle()
        // that follows runs the task, so sum[0] is filled before ProView uses it.
        new QueryDetailTask(phone.top(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sum[0] = (UnitSum) msg.getData().getSerializable(QueryDetailTask.PROJECT_INFO);
            }
        }, null).post(VILLAGE);
        phone.settle();
        ProView view = new ProView(phone.top());
        view.setData(sum[0], true, VILLAGE);
        // Idles the main looper for 300 ms so that whatever ProView posted after setData has run
        // before the list is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ListView list = (ListView) view.findViewById(R.id.poor);
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) view.findViewById(R.id.search)).setText("yinshui");
        // Typing the pinyin yinshui leaves one of the two rows, and the count is read right after
        // setText.
        assertEquals(1, list.getAdapter().getCount());
        // tv_water_safe shows the amount with digit grouping, two decimals and 元, so 86000 reads
        // 86,000.00 元.
        assertEquals("86,000.00 元", ((TextView) view.findViewById(R.id.tv_water_safe)).getText().toString());
    }
}

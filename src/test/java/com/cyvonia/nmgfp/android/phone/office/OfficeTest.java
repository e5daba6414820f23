/*
 * Runs the OA office through its screens and checks what the server data held by StandInApp
 * recorded: the to-do, done and public lists, a to-do's form, flow and opinions, sending it on
 * with a written opinion, finishing it with a drawn signature, a clash with an earlier handler,
 * and a saved draft. office() signs in and opens the office screen, doc() settles before reading a
 * document's server record, and lastView returns its newest opinion. Most tests use the document
 * titled DOC, which the server stores as DOC001.
 */
package com.cyvonia.nmgfp.android.phone.office;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.nmgfp.android.phone.office.activity.ChooseUserActivity;
import com.cyvonia.nmgfp.android.phone.office.activity.OfficeFragmentActivity;
import com.cyvonia.nmgfp.android.phone.office.activity.ShowPicByBitmapActivity;
import com.cyvonia.nmgfp.android.phone.office.activity.TodoNextActivity;
import com.cyvonia.nmgfp.android.phone.office.activity.TodosFragmentActivity;
import com.cyvonia.nmgfp.android.phone.office.activity.ViewDocActivity;
import com.cyvonia.nmgfp.android.phone.office.bean.TodosBean;
import com.cyvonia.nmgfp.android.phone.office.task.TodoHandleTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OA office: the lists, a to-do's detail, handling it with a written or hand-signed opinion, the draft save. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class OfficeTest {

    private static final String DOC = "关于上报2024年扶贫项目计划的请示";

    private final Phone phone = new Phone();

    private Phone office() {
        return phone.signedIn().open(new Intent(RuntimeEnvironment.getApplication(), OfficeFragmentActivity.class));
    }

    private Map<String, Object> doc(String docunid) {
        // Settling first lets requests still running reach the server before its record is read.
        phone.settle();
        return StandInApp.server().data().find("oadocs", "docunid", docunid);
    }

    /** The titles of the to-do list's rows. */
    private String todoTitles() {
        ListView todo = (ListView) phone.settle().find("listview");
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < todo.getAdapter().getCount(); i++) {
            Object item = todo.getAdapter().getItem(i);
            if (item instanceof TodosBean) {
                titles.append(((TodosBean) item).title).append('\n');
            }
        }
        return titles.toString();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lastView(String docunid) {
        List<Map<String, Object>> views = (List<Map<String, Object>>) doc(docunid).get("views");
        // The newest opinion is the last entry of views, so the list must not be empty.
        return views.get(views.size() - 1);
    }

    @Test
    public void theTodoDoneAndPublicListsPage() {
        String s = office().screen();
        assertTrue(s, s.contains(DOC) && s.contains("陈志远") && s.contains("2024-06-21 08:30"));
        ListView todo = (ListView) phone.find("listview");
        // Two entries besides the rows, so the first page holds 20 documents; clicking the footer
        // at the last position loads one more.
        assertEquals(20, todo.getAdapter().getCount() - 2);
        todo.getAdapter().getView(todo.getCount() - 1, null, todo).performClick();
        phone.settle();
        assertEquals(21, todo.getAdapter().getCount() - 2);
        s = phone.tap("tv_tab_alreadydone").screen();
        assertTrue(s, s.contains("关于印发扶贫工作要点的通知") && s.contains("关于扶贫项目验收情况的报告"));
        s = phone.tap("tv_tab_publicinfo").screen();
        assertTrue(s, s.contains("关于端午节放假安排的通知") && s.contains("值班表.pdf"));
        phone.tap("值班表.pdf");
        assertEquals(ViewDocActivity.class, phone.top().getClass());
        assertEquals("值班表.pdf", phone.text("doc_name"));
    }

    @Test
    public void aTodosFormFlowOpinionsAttachmentAndSignature() {
        String s = office().tap(DOC).screen();
        assertEquals(TodosFragmentActivity.class, phone.top().getClass());
        assertTrue(s, s.contains("文号：内扶办发〔2024〕12号") && s.contains("当前环节：领导审批"));
        s = phone.tap("rl_tab_flow").screen();
        assertTrue(s, s.contains("拟稿：送综合处核稿") && s.contains("请补充资金明细"));
        s = phone.tap("rl_tab_opinion").screen();
        assertTrue(s, s.contains("请领导审示") && s.contains("查看签章"));
        phone.tap("查看签章");
        assertEquals(ShowPicByBitmapActivity.class, phone.top().getClass());
        // Back from the signature picture, then the form tab for the attachment.
        phone.back().tap("rl_tab_form").tap("项目计划表.pdf");
        assertEquals(ViewDocActivity.class, phone.top().getClass());
        assertEquals("项目计划表.pdf", phone.text("doc_name"));
    }

    @Test
    public void aWrittenOpinionGoesToTheChosenPeople() {
        office().tap(DOC).tap("btn_send");
        assertTrue(phone.screen(), phone.screen().contains("没有审批意见，是否继续提交？"));
        // Cancel, write an opinion, send again, then pick the countersign route, which leads to
        // choosing people.
        phone.tap("取消").type("edt_content", "同意上报").tap("btn_send").tap("送处室会签");
        assertEquals(ChooseUserActivity.class, phone.top().getClass());
        phone.tap("btn_submit");
        assertEquals("请选择人员", phone.toast());
        String s = phone.tap("自治区扶贫办").screen();
        // Expanding the office shows its departments with a member count, here (3), and their
        // people.
        assertTrue(s, s.contains("开发指导处") && s.contains("(3)") && s.contains("张建国"));
        phone.tap("综合处").tap("陈志远").tap("btn_submit");
        assertEquals(OfficeFragmentActivity.class, phone.top().getClass());
        // The chosen person's id replaces the handlers, and the opinion text is stored as the
        // newest view.
        assertEquals("[oa2001]", String.valueOf(doc("DOC001").get("handlers")));
        assertEquals("同意上报", lastView("DOC001").get("content"));
        // Both lists are loaded again: the document left the to-do list for the done list.
        assertFalse(todoTitles().contains(DOC));
        assertTrue(todoTitles().contains("关于落实健康扶贫政策的通知"));
        s = phone.tap("tv_tab_alreadydone").screen();
        assertTrue(s, s.contains(DOC));
    }

    @Test
    public void aHandSignedOpinionFinishesTheTodo() {
        office().tap("关于落实健康扶贫政策的通知").tap("img_switch");
        View paint = ((FrameLayout) phone.find("signatureFrameL")).getChildAt(0);
        // Down, move and up at times 0, 10 and 20 draw one stroke from (20,20) to (120,80), so the
        // signature is not blank.
        paint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 80, 0));
        phone.tap("btn_send");
        // Robolectric records a started service without running it, so the upload is taken from
        // the queue and run by hand with flags 0 and start id 1.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FileUploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(FileUploadService.class, upload).create().startCommand(0, 1);
        phone.waitFor(1000);
        assertEquals(TodoNextActivity.class, phone.top().getClass());
        phone.tap("办结");
        Map<String, Object> view = lastView("DOC020");
        // The opinion is stored as an image with a file id, and the empty handlers list shows the
        // to-do finished.
        assertEquals(true, view.get("hasimg"));
        assertTrue(String.valueOf(view.get("signfileid")).length() > 0);
        assertEquals("[]", String.valueOf(doc("DOC020").get("handlers")));
        assertEquals(OfficeFragmentActivity.class, phone.top().getClass());
    }

    @Test
    public void aTodoHandledMeanwhileShowsTheServersExplanation() {
        office().tap(DOC).type("edt_content", "同意").tap("btn_send");
        // Emptying handlers between the send and the last tap makes the server treat the document
        // as already handled.
        doc("DOC001").put("handlers", new ArrayList<Object>());
        phone.tap("同意，办结");
        assertEquals("该公文已处理", phone.toast());
        assertEquals(TodoNextActivity.class, phone.top().getClass());
    }

    @Test
    public void theTemporarySaveKeepsTheDraftOpinion() {
        office();
        TodosBean bean = new TodosBean();
        bean.docunid = "DOC001";
        bean.fromserver = "oa1";
        bean.fromdb = "gw.nsf";
        bean.attitude = "拟同意，待核实";
        final List<Integer> replies = new ArrayList<Integer>();
        // The handler runs on the main looper, so settle delivers the task's reply, which must be
        // exactly one, with what 0.
        new TodoHandleTask(phone.top(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        }, null).save(bean);
        phone.settle();
        assertEquals("[0]", replies.toString());
        // Reopening the document shows the saved draft in the opinion field.
        phone.tap(DOC);
        assertEquals("拟同意，待核实", phone.text("edt_content"));
    }
}

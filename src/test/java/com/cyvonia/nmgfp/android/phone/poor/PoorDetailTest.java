/*
 * Tests the household detail screen with its tabs: viewing, editing with checks, pickers,
 * deletion, family members and grouped worker rows, mostly by tapping through a signed-in phone
 * and then reading the server's data back. openHousehold is shared with other tests and settles
 * popups after the list loads and after the household opens. household and values look up a
 * household's row and its per-household value map in the server data, so each edit can be checked
 * where it was stored. item and option build the field objects that PoorReplaceTask sends when
 * called directly.
 */
package com.cyvonia.nmgfp.android.phone.poor;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.DatePicker;
import android.widget.EditText;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.poor.activity.FamilyMemDetailActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.ItemDetailActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorActivity;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.nmgfp.android.phone.poor.model.FamilyMember;
import com.cyvonia.nmgfp.android.phone.poor.model.Indicator;
import com.cyvonia.nmgfp.android.phone.poor.model.Item;
import com.cyvonia.nmgfp.android.phone.poor.model.ItemValue;
import com.cyvonia.nmgfp.android.phone.poor.task.PoorReplaceTask;
import com.cyvonia.stub.server.StubData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A household's detail in its tabs, and editing it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class PoorDetailTest {

    private final Phone phone = new Phone();

    /**
     * Settles popups twice: once after the list loads, then after the row opens the detail.
     */
    static Phone openHousehold(Phone phone, String name) {
        return Popups.settle(Popups.settle(phone.signedIn().tap("功能").tap("帮扶对象")).tap(name));
    }

    private void shows(String... texts) {
        String screen = phone.screen();
        for (String t : texts) {
            assertTrue(t + "\n" + screen, screen.contains("] " + t + "\n"));
        }
    }

    /**
     * Returns the server's household row whose "poorcode" matches, or null once it has been
     * removed.
     */
    private static Map<String, Object> household(String code) {
        return StandInApp.server().data().find("households", "poorcode", code);
    }

    /**
     * Returns the value map stored for one household under "poorvalues".
     */
    private static Map<String, Object> values(String code) {
        return StubData.map(StandInApp.server().data().map("poorvalues"), code);
    }

    @Test
    public void aRowOpensTheHouseholdInItsTabs() {
        openHousehold(phone, "刘福");
        assertEquals(PoorDetailFragmentActivity.class, phone.top().getClass());
        shows("150125196201011234", "家庭人口：3人", "因病", "东红村", "已标记", "2016", "编辑");
        phone.tap("家庭成员");
        shows("张秀兰", "配偶", "刘小军", "之子");
        phone.tap("收入情况");
        shows("2020年", "7,200.00", "2,300.00");
        phone.tap("生产生活条件");
        shows("62.50", "2010年1月1日", "刘小军", "12");
        phone.tap("0471-8851234");
        shows("拨打电话");
    }

    @Test
    public void aPageAskedForInViewModeIsTheOneShown() {
        openHousehold(phone, "刘福");
        // Relaunches the current intent with page index 3 to check that view mode honours the
        // requested page.
        phone.open(new Intent(phone.top().getIntent()).putExtra(PoorDetailFragmentActivity.EXTRA_CURRENT_INDEX, 3));
        assertEquals(3, ((ViewPager) phone.find("leavelist_viewpager")).getCurrentItem());
    }

    @Test
    public void anEditIsCheckedAndSubmitted() {
        openHousehold(phone, "刘福").tap("编辑");
        assertEquals("提交", phone.text("navigation_right_text"));
        // Edit fields are found by their current text.
        EditText address = (EditText) phone.find("武川县可可以力更镇东红村");
        // An empty address must be rejected before anything is sent.
        address.setText("");
        phone.tap("提交");
        assertEquals("家庭住址不可为空", phone.toast());
        address.setText("武川县可可以力更镇东红村3号");
        EditText year = (EditText) phone.find("2016");
        // 2012 is below the allowed minimum of 2013, which the toast reports.
        year.setText("2012");
        phone.tap("提交");
        assertEquals("识别年度最小值不能小于2013.0", phone.toast());
        year.setText("2017");
        phone.tap("生产生活条件");
        ((EditText) phone.find("62.5")).setText("70.5");
        ((EditText) phone.find("12")).setText("15");
        phone.tap("2010年1月1日");
        ((DatePicker) phone.find("date_picker")).updateDate(2015, 5, 1);
        // Confirms the picked date back into the field.
        phone.tap("tv_select");
        Popups.settle(phone.tap("提交"));
        assertEquals("提交成功", phone.toast());
        assertEquals(PoorActivity.class, phone.top().getClass());
        assertEquals("武川县可可以力更镇东红村3号", household("P150125100201001").get("address"));
        Map<String, Object> v = values("P150125100201001");
        // Values are read through Number, so the check holds whether the server stored them as
        // integers or longs.
        assertEquals(2017L, ((Number) v.get("recognitionyear_id")).longValue());
        assertEquals(70.5, ((Number) v.get("housearea")).doubleValue(), 0.001);
        assertEquals(15L, ((Number) v.get("livestock")).longValue());
        // The build date must have moved past its old value to the newly picked date.
        assertTrue(String.valueOf(v.get("housebuilt")), ((Number) v.get("housebuilt")).longValue() > 1433000000000L);
    }

    @Test
    public void anEditedHeadNameStaysWhenItsTabIsShownAgain() {
        openHousehold(phone, "刘福").tap("编辑");
        ((EditText) phone.find("poor_name")).setText("刘福林");
        // Switching away and back re-creates the base tab's view, which must keep the unsaved
        // name.
        phone.tap("生产生活条件").tap("基本信息");
        assertEquals("刘福林", phone.text("poor_name"));
    }

    @Test
    public void baseDataAndDivisionsArePickedFromTheirLists() {
        openHousehold(phone, "刘福").tap("编辑").tap("因病");
        assertEquals("选择致贫原因", phone.text("tv_title"));
        // Picking from the cause list replaces the value shown in the edit form.
        phone.tap("因灾");
        // The villages: down the division tree to the town, then the village.
        phone.tap("东红村").tap("img_right").tap("img_right").tap("img_right").tap("西沟村");
        shows("因灾", "西沟村");
        Popups.settle(phone.tap("提交"));
        assertEquals("因灾", household("P150125100201001").get("cause"));
        // The household's code becomes the newly chosen village's division code.
        assertEquals("150125100202", household("P150125100201001").get("code"));
    }

    @Test
    public void optionsTheServerLacksShowItsExplanation() {
        openHousehold(phone, "刘福").tap("编辑");
        // The option list is removed only after edit mode opens, so the picker's request is the
        // one that fails.
        StandInApp.server().data().map("poorbasedata").remove("3");
        phone.tap("因病");
        assertEquals("基础数据不存在", phone.toast());
    }

    @Test
    public void aHouseholdGoneMeanwhileShowsTheServersExplanation() {
        Popups.settle(phone.signedIn().tap("功能").tap("帮扶对象"));
        // The second household is removed after the list loaded, so the list still offers it.
        StandInApp.server().data().list("households").remove(household("P150125100201002"));
        Popups.settle(phone.tap("韩桂花"));
        assertEquals("该帮扶对象不存在", phone.toast());
        phone.back();
        Popups.settle(phone.tap("刘福")).tap("编辑");
        // The first household is removed while its edit is open, so the submit is the request that
        // fails.
        StandInApp.server().data().list("households").remove(household("P150125100201001"));
        Popups.settle(phone.tap("提交"));
        assertEquals("该帮扶对象不存在", phone.toast());
    }

    @Test
    public void deletingAHouseholdAsksFirstAndReloadsTheList() {
        // Deleting is offered on the default user's view of the household.
        openHousehold(phone, "韩桂花").tap("删除");
        shows("确定删除该帮扶对象吗？");
        Popups.settle(phone.tap("确定"));
        assertEquals(PoorActivity.class, phone.top().getClass());
        assertEquals(null, household("P150125100201002"));
        // The reloaded list keeps the remaining three households in their order.
        assertEquals(java.util.Arrays.asList("刘福", "王长山", "周玉兰"), Popups.column(phone, "poor", "poor_name"));
    }

    @Test
    public void aHelperMayEditButNotDelete() {
        // u1003's home shows the function grid first, so the household list is tapped directly.
        Popups.settle(PoorListTest.signedInAs(phone, "u1003").tap("帮扶对象").tap("刘福"));
        shows("编辑");
        assertEquals(null, phone.find("删除"));
    }

    /**
     * Builds an item with an id, an input type and a value, as the edit form would produce.
     */
    private static Item item(String id, int type, ItemValue value) {
        Item i = new Item(id, value);
        i.setInputType(type);
        return i;
    }

    /**
     * Wraps a single option code as a choice value.
     */
    private static ItemValue option(String code) {
        ItemValue v = new ItemValue();
        v.setOptionCodes(new ArrayList<String>(Arrays.asList(code)));
        return v;
    }

    @Test
    public void familyChangesAndDeletionsAreSentWithTheHousehold() {
        phone.signedIn();
        // A member with a "temp_" id is new; the server is expected to give it a real id.
        FamilyMember added = new FamilyMember("temp_1", "刘小红", "", "");
        added.setIdcard("150125200001011222");
        added.setItems(new ArrayList<Item>(Arrays.asList(item("name", 1, new ItemValue("刘小红")),
                item("relationship", 0, option("04")), item("gender", 0, option("2")),
                item("idcard", 1, new ItemValue("150125200001011222")), item("age", 3, new ItemValue(20)))));
        // Existing member M2 is sent with only a changed name item.
        FamilyMember renamed = new FamilyMember("M2", "张秀兰", "", "");
        renamed.setItems(new ArrayList<Item>(Arrays.asList(item("name", 1, new ItemValue("张秀英")))));
        final List<Message> replies = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The copy is needed because the looper recycles a message once handleMessage
                // returns.
                replies.add(Message.obtain(msg));
            }
        };
        ArrayList<FamilyMember> members = new ArrayList<FamilyMember>(Arrays.asList(added, renamed));
        // No indicators are sent; "M3" and "temp_2" are listed for deletion, so M3 leaves the
        // family.
        new PoorReplaceTask(phone.top(), handler, null).exe("P150125100201001", new ArrayList<Indicator>(),
                members, new ArrayList<String>(Arrays.asList("M3", "temp_2")));
        Popups.settle(phone);
        // what 0 marks a successful reply.
        assertEquals(0, replies.get(0).what);
        List<String> names = new ArrayList<String>();
        for (Object m : StubData.array(household("P150125100201001"), "members")) {
            Map<?, ?> member = (Map<?, ?>) m;
            names.add(member.get("name") + "/" + member.get("relationship") + "/" + member.get("gender"));
        }
        // The server now holds the head, the renamed spouse and the new member, whose codes "04"
        // and "2" appear as 之女 and 女.
        assertEquals(Arrays.asList("刘福/户主/男", "张秀英/配偶/女", "刘小红/之女/女"), names);
        // The new member's id from the server is matched back by the id card.
        assertTrue(added.getId(), added.getId().startsWith("M"));
    }

    @Test
    public void groupRowsAreAddedAndDeletedAndSentWithTheEdit() {
        openHousehold(phone, "刘福").tap("编辑").tap("生产生活条件").tap("添加务工人员");
        assertEquals(ItemDetailActivity.class, phone.top().getClass());
        // Finishing an empty row is refused with the missing-worker message.
        phone.tap("完成");
        assertEquals("务工人员不可为空", phone.toast());
        phone.tap("务工人员").tap("张秀兰");
        Popups.field(phone, "请输入务工地点").setText("包头市");
        Popups.field(phone, "请输入金额").setText("4000");
        phone.tap("完成");
        // The new row is listed beside the existing one.
        shows("刘小军", "张秀兰");
        phone.tap("刘小军");
        assertEquals(ItemDetailActivity.class, phone.top().getClass());
        // Deletes the existing row after the confirmation dialog.
        phone.tap("删除").tap("确定");
        assertEquals(null, phone.find("刘小军"));
        Popups.settle(phone.tap("提交"));
        assertEquals("提交成功", phone.toast());
        List<Object> rows = StubData.array(values("P150125100201001"), "workers");
        // After the submit exactly one worker row remains, holding member M2 with the entered
        // place and amount.
        assertEquals(1, rows.size());
        String row = rows.get(0).toString();
        assertTrue(row, row.contains("[M2]") && row.contains("包头市") && row.contains("4000"));
    }

    @Test
    public void eachGroupRowOpensWithItsOwnValues() {
        // Seeds a second worker row for M2 with a different workplace directly in the server data.
        Map<String, Object> worker = new HashMap<String, Object>();
        worker.put("itemid", "worker");
        worker.put("itemvalue", new ArrayList<Object>(Arrays.asList("M2")));
        Map<String, Object> workplace = new HashMap<String, Object>();
        workplace.put("itemid", "workplace");
        workplace.put("itemvalue", "包头市");
        StubData.array(values("P150125100201001"), "workers").add(new ArrayList<Object>(Arrays.asList(worker, workplace)));
        openHousehold(phone, "刘福").tap("编辑").tap("生产生活条件").tap("刘小军");
        assertEquals(ItemDetailActivity.class, phone.top().getClass());
        // Opening the existing row must show its own workplace, not the seeded row's value.
        shows("呼和浩特市");
    }

    @Test
    public void aGroupRowIsEditedButItsMemberIsNotAddedTwice() {
        openHousehold(phone, "刘福").tap("编辑").tap("生产生活条件").tap("刘小军");
        ((EditText) phone.find("呼和浩特市")).setText("鄂尔多斯市");
        // Finishing an edit returns to the detail screen instead of adding a row.
        phone.tap("完成");
        assertEquals(PoorDetailFragmentActivity.class, phone.top().getClass());
        phone.tap("刘小军");
        assertTrue(phone.screen(), phone.screen().contains("] 鄂尔多斯市\n"));
        // Adding another row for a member who already has one must be refused.
        phone.back().tap("添加务工人员").tap("务工人员").tap("刘小军");
        Popups.field(phone, "请输入务工地点").setText("包头市");
        Popups.field(phone, "请输入金额").setText("4000");
        phone.tap("完成");
        assertEquals("该家庭成员已添加,请重新选择", phone.toast());
        // The refusal keeps the row screen open so another member can be chosen.
        assertEquals(ItemDetailActivity.class, phone.top().getClass());
    }

    @Test
    public void theMemberScreenWithoutAMemberCloses() {
        phone.signedIn();
        Class<?> home = phone.top().getClass();
        // An intent with no member extra makes the member screen close at once, leaving the home
        // screen on top.
        phone.open(new Intent(phone.top(), FamilyMemDetailActivity.class));
        assertEquals(home, phone.top().getClass());
    }

    @Test
    public void familyMembersAreShownAndTheirChangesReachTheFamilyTab() {
        openHousehold(phone, "刘福").tap("家庭成员").tap("张秀兰");
        assertEquals(FamilyMemDetailActivity.class, phone.top().getClass());
        shows("150125196503021226", "配偶");
        // Keeps the member object from the view-mode intent so it can be reopened in edit mode.
        FamilyMember member = (FamilyMember) phone.top().getIntent().getSerializableExtra(FamilyMemDetailActivity.EXTRA_MEMBER);
        phone.back();
        // Editing and deleting, as the member screen does it when its caller lets it edit.
        phone.open(new Intent(phone.top(), FamilyMemDetailActivity.class)
                .putExtra(FamilyMemDetailActivity.EXTRA_EDITABLE, true).putExtra(FamilyMemDetailActivity.EXTRA_MEMBER, member));
        ((EditText) phone.find("张秀兰")).setText("张秀英");
        // Finishing an edit returns to the detail, whose family tab shows the new name.
        phone.tap("finish");
        assertEquals(PoorDetailFragmentActivity.class, phone.top().getClass());
        shows("张秀英");
        phone.open(new Intent(phone.top(), FamilyMemDetailActivity.class)
                .putExtra(FamilyMemDetailActivity.EXTRA_EDITABLE, true).putExtra(FamilyMemDetailActivity.EXTRA_MEMBER, member));
        // Deletion also asks for confirmation before the member leaves the family tab.
        phone.tap("delete").tap("确定");
        assertEquals(null, phone.find("张秀英"));
    }
}

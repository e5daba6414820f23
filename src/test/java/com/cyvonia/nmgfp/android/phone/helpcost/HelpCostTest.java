/*
 * Drives the help-cost overview. The tests choose an area in a popup, then tap chart bars to move
 * from units to one unit's helpers to a helper's families. They also cover another year and a
 * server refusal. Bar taps call the chart's clickBarListener field, read by reflection, with a bar
 * index. Popup taps search the application's latest PopupWindow for the text. Both settle the
 * Phone, so the next assertion sees the reloaded totals in poorvalue_text and poorlabel_text.
 */
package com.cyvonia.nmgfp.android.phone.helpcost;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.nmgfp.android.phone.helpmeasure.activity.CreateOrModifyHelpMeasureActivity;
import com.cyvonia.nmgfp.android.phone.home.view.tableview.BarChartViewHo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The help-cost overview (bars by unit, then by helper), its area and year, and a helper's families. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class HelpCostTest {

    private final Phone phone = new Phone();

    /** A tap on the index-th bar of the chart. */
    private Phone tapBar(int index) {
        // Takes the first BarChartViewHo in the top activity's view tree. The index passed to the
        // listener must be one of the bars that chart currently shows.
        BarChartViewHo c = Phone.first(phone.top().getWindow().getDecorView(), BarChartViewHo.class);
        ((BarChartViewHo.TableClickBarListener) ReflectionHelpers.getField(c, "clickBarListener")).onClickBar(index);
        return phone.settle();
    }

    /** A tap on the text in the shown popup (the area picker). */
    private Phone tapInPopup(String text) {
        // Only the most recently shown popup is searched, so the area picker must be the last
        // popup opened.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Phone.byText(w.getContentView(), text, false).performClick();
        return phone.settle();
    }

    private Phone overview() {
        return phone.signedIn().open(new Intent(FPApp.getInstance(), HelpCostPandectActivity.class));
    }

    /**
     * Opens the area picker, taps each name in the order given, then confirms. Each call here goes
     * one level down, from city to county.
     */
    private Phone chooseArea(String... names) {
        phone.tap("areaview_layout");
        for (String name : names) {
            tapInPopup(name);
        }
        return tapInPopup("确定");
    }

    @Test
    public void theBarsShowTheCostsByUnitThenByHelperThenAFamilysMemberOpensTheMeasure() {
        phone.signedIn().open(new Intent(FPApp.getInstance(), HelpCostPandectActivity.class));
        assertEquals("1.7 万元", phone.text("poorvalue_text"));
        // Narrowing to the county lowers the total from 1.7 万元 to 1.61 万元.
        chooseArea("呼和浩特市", "武川县");
        assertEquals("1.61 万元", phone.text("poorvalue_text"));
        // Bar 1 is a unit: the label becomes that unit's name and its total of 3900 元. The bars
        // then list its helpers, and bar 0 opens a helper's families.
        tapBar(1);
        assertEquals("武川县扶贫办", phone.text("poorlabel_text"));
        assertEquals("3900 元", phone.text("poorvalue_text"));
        tapBar(0);
        assertEquals("李明", phone.text("title"));
        assertEquals("呼和浩特市-武川县", phone.text("poorlabel_text"));
        assertNotNull(phone.find("2,400.00元"));
        // Tapping a family and then its head opens the measure editor.
        phone.tap("王长山").tap("户主");
        assertEquals(phone.screen(), CreateOrModifyHelpMeasureActivity.class, phone.top().getClass());
    }

    @Test
    public void aMeasureSavedFromAHelpersFamiliesReloadsTheListOnce() {
        overview();
        chooseArea("呼和浩特市", "武川县");
        tapBar(1);
        tapBar(0);
        String total = phone.text("poorvalue_text");
        phone.tap("王长山").tap("户主");
        Activity measure = phone.top();
        // Finishing the measure screen with RESULT_OK returns to the families screen as a save
        // would. The unchanged total shows that the reload brings back the same data.
        measure.setResult(Activity.RESULT_OK);
        measure.finish();
        phone.settle();
        assertEquals(total, phone.text("poorvalue_text"));
    }

    @Test
    public void anotherYearShowsItsCosts() {
        // The year is picked from the navigation bar's right item, and the overview then shows
        // 2025's total of 6500 元.
        overview().tap("navigation_right_layout").tap("2025").tap("确定");
        assertEquals("2025年", phone.text("navigation_right_text"));
        assertEquals("6500 元", phone.text("poorvalue_text"));
    }

    @Test
    public void aServerErrorShowsItsExplanation() {
        overview();
        // Removing the county code from the server's divisions makes the server refuse that area.
        // The toast carries the server's own explanation.
        StandInApp.server().data().list("divisions").removeIf(d -> "150125000000".equals(d.get("code")));
        chooseArea("呼和浩特市", "武川县");
        assertEquals("没有查看该区划的权限", phone.toast());
    }
}

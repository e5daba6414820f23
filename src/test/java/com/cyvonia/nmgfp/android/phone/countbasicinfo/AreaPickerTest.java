/*
 * Drives the sliding division picker from the household list screen and checks that the chosen
 * village filters the list. tapInPopup finds a label in the most recent popup and clicks the
 * nearest view that can take the click. Each tap goes one level down, from city to county to town
 * to village. The last tap sets the division label and reloads the households.
 */
package com.cyvonia.nmgfp.android.phone.countbasicinfo;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.cyvonia.nmgfp.android.phone.Phone;
import com.cyvonia.nmgfp.android.phone.ShadowSdkSandboxActivityAuthority;
import com.cyvonia.nmgfp.android.phone.StandInApp;
import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.poor.activity.PoorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The sliding division picker (SlideAreaView) in a screen that hosts it; AreaView is in HelpCostTest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class AreaPickerTest {

    private final Phone phone = new Phone();

    private Phone tapInPopup(String text) {
        // The latest popup is fetched again on every call because each level may show a new popup
        // window.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = Phone.byText(w.getContentView(), text, false);
        // The label itself may not take clicks, so the loop climbs to the first parent with a
        // listener. If none has one, the loop stops at the topmost view and clicks that.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // The 300 ms wait lets the next level or the filtered list load before the following tap.
        return phone.waitFor(300);
    }

    @Test
    public void aDivisionChosenInTheSlidingPickerFiltersTheHouseholds() {
        // The household screen opens with extra_is_mine false and lists 刘福 before any division is
        // chosen.
        phone.signedIn().open(new Intent(FPApp.getInstance(), PoorActivity.class).putExtra("extra_is_mine", false)).waitFor(300);
        assertNotNull(phone.find("刘福"));
        phone.tap("poor_area_Layout");
        tapInPopup("乌兰察布市");
        tapInPopup("化德县");
        tapInPopup("长顺镇");
        tapInPopup("南滩村");
        assertEquals("南滩村", phone.text("tv_division"));
        assertNotNull(phone.find("周玉兰"));
        // Once 南滩村 is chosen, its household shows up and 刘福 from another county drops out.
        assertNull(phone.find("刘福"));
    }
}

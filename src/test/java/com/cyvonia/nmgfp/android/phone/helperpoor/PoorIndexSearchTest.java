/*
 * Builds the name index and the pinyin index over a small in-memory list of Poor objects, then
 * queries them through SearchByType, with no screen or server. CreIndex fills the two index
 * objects passed to it and its own instance is discarded, so the indexes are complete before any
 * search runs. getByName returns null when nothing matches, as the last assertion shows, and
 * names() turns null into an empty list.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor;

import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4Str;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.Index4phonetic;
import com.cyvonia.nmgfp.android.phone.helperpoor.index.PinYin;
import com.cyvonia.nmgfp.android.phone.helperpoor.utils.CreIndex;
import com.cyvonia.nmgfp.android.phone.helperpoor.utils.SearchByType;
import com.cyvonia.nmgfp.android.phone.poor.model.Poor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The household search by name characters and by typed pinyin (the index the search screens use). */
@RunWith(RobolectricTestRunner.class)
public class PoorIndexSearchTest {

    /**
     * Reduces a search result to its names in the order returned, so a whole result can be
     * compared as one string.
     */
    private static ArrayList<String> names(ArrayList<Poor> poors) {
        ArrayList<String> out = new ArrayList<String>();
        if (poors != null) {
            for (Poor p : poors) {
                out.add(p.getName());
            }
        }
        return out;
    }

    @Test
    public void findsHouseholdsByNameAndByPinyin() {
        ArrayList<Poor> all = new ArrayList<Poor>();
        for (String n : new String[] {"张三", "李四", "张小明"}) {
            Poor p = new Poor();
            p.setName(n, true);
            all.add(p);
        }
        Index4phonetic byPinyin = new Index4phonetic();
        Index4Str byName = new Index4Str();
        new CreIndex(all, byPinyin, byName);
        SearchByType search = new SearchByType(all);

        // "张" matches both names that contain it. "小明" matches a name in its middle, so the name
        // index covers inner positions, not only the first character.
        assertEquals("[张三, 张小明]", names(search.getByName("张", byName)).toString());
        assertEquals("[张小明]", names(search.getByName("小明", byName)).toString());
        // splitConsecutiveSpell splits a typed run into syllables joined by ';'. A trailing
        // incomplete syllable such as "x" is kept as it is.
        assertEquals("zhang;x", PinYin.splitConsecutiveSpell("zhangx"));
        // whole syllables when the letters allow, none starting with a vowel inside the run
        assertEquals("fan;gai;ying", PinYin.splitConsecutiveSpell("fangaiying"));
        // "zhang;x" finds the name where x starts the next syllable (xiao), and not the one where
        // san follows.
        assertEquals("[张小明]", names(search.getByPhonetic(PinYin.splitConsecutiveSpell("zhangx"), byPinyin)).toString());
        assertEquals("[李四]", names(search.getByPhonetic("li", byPinyin)).toString());
        assertNull(search.getByName("王", byName));
    }

    @Test
    public void aSyllableThatComesTwiceInANameIsMatchedAtEitherPlace() {
        ArrayList<Poor> all = new ArrayList<Poor>();
        Poor p = new Poor();
        p.setName("王丽丽", true);
        all.add(p);
        Index4phonetic byPinyin = new Index4phonetic();
        new CreIndex(all, byPinyin, new Index4Str());

        // "wangli" splits into wang;li. The name has li twice, and a match at either place is
        // enough.
        assertEquals("[王丽丽]", names(new SearchByType(all).getByPhonetic(PinYin.splitConsecutiveSpell("wangli"), byPinyin)).toString());
    }
}

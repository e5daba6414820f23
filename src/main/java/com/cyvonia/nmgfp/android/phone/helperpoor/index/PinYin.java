/*
 * Turns names into toneless pinyin syllables and splits typed letters into syllables, so that both
 * sides of a name search use the same ";"-separated form. transform maps each character through
 * pinyin4j with a fixed lower-case, toneless, v-for-ü format. splitConsecutiveSpell first tries an
 * exact split through recursive backtracking over SYLLABLES. Only when no exact split exists does
 * it fall back to a greedy longest-match pass. All state is static and read-only after class
 * loading.
 */
package com.cyvonia.nmgfp.android.phone.helperpoor.index;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Chinese to toneless pinyin for the name indexes: one syllable per character, joined by ";".
 */
public class PinYin {

	private static final String SPLIT = ";";

	/**
	 * The toneless syllable table both splitters match against; ü is spelled v (lv, nve), matching
	 * the WITH_V format set below.
	 */
	private static final Set<String> SYLLABLES = new HashSet<String>(Arrays.asList((
			"a ai an ang ao ba bai ban bang bao bei ben beng bi bian biao bie bin bing bo bu ca cai can cang cao ce cen"
			+ " ceng cha chai chan chang chao che chen cheng chi chong chou chu chua chuai chuan chuang chui chun chuo"
			+ " ci cong cou cu cuan cui cun cuo da dai dan dang dao de dei den deng di dia dian diao die ding diu dong"
			+ " dou du duan dui dun duo e ei en eng er fa fan fang fei fen feng fo fou fu ga gai gan gang gao ge gei gen"
			+ " geng gong gou gu gua guai guan guang gui gun guo ha hai han hang hao he hei hen heng hong hou hu hua"
			+ " huai huan huang hui hun huo ji jia jian jiang jiao jie jin jing jiong jiu ju juan jue jun ka kai kan"
			+ " kang kao ke kei ken keng kong kou ku kua kuai kuan kuang kui kun kuo la lai lan lang lao le lei leng li"
			+ " lia lian liang liao lie lin ling liu lo long lou lu luan lun luo lv lve ma mai man mang mao me mei men"
			+ " meng mi mian miao mie min ming miu mo mou mu na nai nan nang nao ne nei nen neng ni nian niang niao nie"
			+ " nin ning niu nong nou nu nuan nuo nv nve o ou pa pai pan pang pao pei pen peng pi pian piao pie pin"
			+ " ping po pou pu qi qia qian qiang qiao qie qin qing qiong qiu qu quan que qun ran rang rao re ren reng ri"
			+ " rong rou ru rua ruan rui run ruo sa sai san sang sao se sen seng sha shai shan shang shao she shei shen"
			+ " sheng shi shou shu shua shuai shuan shuang shui shun shuo si song sou su suan sui sun suo ta tai tan"
			+ " tang tao te teng ti tian tiao tie ting tong tou tu tuan tui tun tuo wa wai wan wang wei wen weng wo wu"
			+ " xi xia xian xiang xiao xie xin xing xiong xiu xu xuan xue xun ya yan yang yao ye yi yin ying yo yong"
			+ " you yu yuan yue yun za zai zan zang zao ze zei zen zeng zha zhai zhan zhang zhao zhe zhei zhen zheng"
			+ " zhi zhong zhou zhu zhua zhuai zhuan zhuang zhui zhun zhuo zi zong zou zu zuan zui zun zuo").split(" ")));

	/**
	 * Length of the longest entries such as "zhuang" and "shuang", so no longer substring is ever
	 * tried.
	 */
	private static final int LONGEST = 6;

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * transform("张三") is "zhang;san"; a character without a reading stands for itself, in lower
	 * case. Null or "" gives "".
	 */
	public static String transform(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String spell = null;
			try {
				// For a character with several readings, only the first one returned is used.
				String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				if (all != null && all.length > 0) {
					spell = all[0];
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// Handled the same way as a character that has no reading.
				spell = null;
			}
			if (spell == null) {
				// Non-Chinese characters stand for themselves in lower case, so "A3" gives "a;3".
				spell = String.valueOf(c).toLowerCase(Locale.ENGLISH);
			}
			// The separator goes only between syllables, so a single character yields no ";".
			if (sb.length() > 0) {
				sb.append(SPLIT);
			}
			sb.append(spell);
		}
		return sb.toString();
	}

	/**
	 * Splits typed letters into syllables: wholly when they can be, longest first and backing up
	 * ("hanguihua" is "han;gui;hua"), a syllable that starts with a, o or e only at the start (pinyin
	 * writes an apostrophe before it elsewhere, so "fangai" is "fan;gai"). Otherwise longest first:
	 * "zhangs" is "zhang;s", and what matches no syllable is kept one letter at a time.
	 */
	public static String splitConsecutiveSpell(String spell) {
		if (spell == null) {
			return "";
		}
		// A fixed locale keeps case folding independent of the device language.
		String s = spell.toLowerCase(Locale.ENGLISH);
		// The greedy pass below runs only when no exact split exists.
		String whole = splitWhole(s, 0);
		if (whole != null) {
			return whole;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			// Takes the longest syllable that starts at i, shrinking down to one letter, and keeps
			// a single letter even when it is not a syllable; for "zhangs", length 6 fails, 5
			// gives "zhang", then "s".
			int len = Math.min(LONGEST, s.length() - i);
			while (len > 1 && !SYLLABLES.contains(s.substring(i, i + len))) {
				len--;
			}
			if (sb.length() > 0) {
				sb.append(SPLIT);
			}
			sb.append(s, i, i + len);
			i += len;
		}
		return sb.toString();
	}

	/** s from i split wholly into syllables, longest first, or null when it can't be. */
	private static String splitWhole(String s, int i) {
		if (i == s.length()) {
			return "";
		}
		// Returning null here makes the caller above try a shorter syllable before this position.
		if (i > 0 && "aoe".indexOf(s.charAt(i)) >= 0) {
			return null;
		}
		// Each level tries lengths from longest to shortest, so the first full split found favours
		// long syllables at the front.
		for (int len = Math.min(LONGEST, s.length() - i); len > 0; len--) {
			String rest;
			if (SYLLABLES.contains(s.substring(i, i + len)) && (rest = splitWhole(s, i + len)) != null) {
				// An empty rest means this syllable ends the input, so no trailing separator is
				// added.
				return rest.isEmpty() ? s.substring(i, i + len) : s.substring(i, i + len) + SPLIT + rest;
			}
		}
		return null;
	}
}

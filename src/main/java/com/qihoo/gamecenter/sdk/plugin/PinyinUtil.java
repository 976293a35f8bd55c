package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Spells Chinese text in pinyin, in lower case without tones; other characters stay, in lower case. */
final class PinyinUtil {
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/** pinyin4j reads its table on first use, so there is nothing to prepare. */
	static void init(Context context) {
	}

	static String getPinyin(Context context, char c) {
		String[] spellings = null;
		try {
			// A character with several readings yields several spellings; only the first is used.
			spellings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			LoginLog.error("Plugin.PinyinUtil", "bad format", e);
		}
		// Characters without pinyin are kept, lower-cased; "A" becomes "a".
		return spellings == null || spellings.length == 0 ? Character.toString(Character.toLowerCase(c)) : spellings[0];
	}

	static String toPinyin(String text) {
		StringBuilder pinyin = new StringBuilder();
		for (char c : text.toCharArray()) {
			// getPinyin does not use its context, so null is passed.
			pinyin.append(getPinyin(null, c));
		}
		return pinyin.toString();
	}
}

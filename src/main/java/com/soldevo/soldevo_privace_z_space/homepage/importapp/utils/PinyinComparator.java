/*
 * Builds a lowercase sort key from a name: one converted syllable per Chinese character, letters
 * kept as they are and anything else replaced by "#". sortApps and the letter bar depend on this
 * key and on getInitial's first character.
 */
package com.soldevo.soldevo_privace_z_space.homepage.importapp.utils;

import android.util.Log;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinComparator implements Comparator<Object> {

    @Override
    public int compare(Object o, Object o2) {
        // The arguments are cast straight to String, so any other type throws ClassCastException.
        String py1 = toPinyin((String) o);
        String py2 = toPinyin((String) o2);
        return py1.compareTo(py2);
    }


    /**
     * Returns the key's first character upper-cased: "Alarm" gives "A" and "1Note" gives "#". A
     * blank name yields an empty key, so substring throws.
     */
    public static String getInitial(String input) {
        return toPinyin(input).substring(0, 1).toUpperCase();
    }

    public static String toPinyin(String chines) {
        String pinyinName = "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // Trimming first keeps leading and trailing spaces from turning into "#" characters.
        char[] nameChar = chines.trim().toCharArray();
        try {
            for (int i = 0; i < nameChar.length; i++) {
                String temp = Character.toString(nameChar[i]);
                // Only the CJK range U+4E00–U+9FA5 is converted. Where a character has several
                // readings, the first one from toPinyinArray is used.
                if (temp.matches("[\\u4E00-\\u9FA5]+")) {
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], format);
                    pinyinName += readings != null ? readings[0] : "#"; //如果是汉字
                } else if (temp.matches("[a-zA-Z]")) {
                    pinyinName += Character.toString(nameChar[i]); //如果是英文字母
                    // Lower-cases the whole key built so far after each letter is appended, so
                    // "Ab" becomes "ab".
                    pinyinName = pinyinName.toLowerCase();
                } else {
                    pinyinName += "#";
                }
            }
        } catch (Exception e) {
            // If conversion throws, the error is logged and the key built up to that point is
            // returned.
            Log.e("Exception", e.toString());
        }
        return pinyinName;
    }
}

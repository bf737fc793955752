/*
 * Turns a string into pinyin for the contacts index. Each character in the range U+4E00 to U+9FA5
 * is replaced by its first lowercase, toneless reading, with ü written as v. Every other character
 * is copied unchanged, so "王a1" becomes "wanga1".
 */
package co.alrorex.base.contact.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class ChineseToFirstCharUtil {

    public static String getPingYin(String chineseLanguage) {
        String pinyingStr = "";
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        // Input must be non-null; getSortKey checks for null before calling. Surrounding spaces
        // are trimmed first.
        char[] cl_chars = chineseLanguage.trim().toCharArray();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            for (char c : cl_chars)
            {
                String str = Character.toString(c);
                if (str.matches("[\\u4E00-\\u9FA5]+"))    //如果字符是中文,则将中文转为拼音,否则不转换
                {
                    // Characters with several readings return an array and only the first is used;
                    // a null array adds nothing.
                    String[] pinyingArray = PinyinHelper.toHanyuPinyinStringArray(c, defaultFormat);
                    if (pinyingArray != null) {
                        pinyingStr = pinyingStr + pinyingArray[0];
                    }
                }
                else
                {
                    pinyingStr = pinyingStr + Character.toString(c);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return pinyingStr;
    }
}

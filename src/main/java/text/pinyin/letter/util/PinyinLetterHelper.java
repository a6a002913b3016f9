/*
 * Converts single characters to pinyin and to index letters A to Z, with "#" for anything else.
 */
package text.pinyin.letter.util;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Locale;

/**
 * 单个字符的拼音与索引字母
 */
public class PinyinLetterHelper {

    /**
     * 汉字返回大写拼音，其他字符原样返回
     */
    public static String getPinyin(char c) {
        return Pinyin.toPinyin(c);
    }

    /**
     * 索引字母 A-Z，其余归入 "#"
     */
    public static String getSectionLetter(char c) {
        String letter = getPinyin(c).substring(0, 1).toUpperCase(Locale.ENGLISH);
        // A first letter outside A-Z, such as a digit, gives "#".
        return letter.matches("[A-Z]") ? letter : "#";
    }
}

package text.pinyin.letter.util;

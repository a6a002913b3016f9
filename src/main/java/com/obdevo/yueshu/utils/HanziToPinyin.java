/*
 * Turns Chinese text into pinyin and groups region, city, airport and train station items into
 * lettered sections for an index list. get splits a string into one pinyin token per converted
 * character, plus runs of ASCII letters and digits or of other characters; toPinyin, the sort key
 * in sortList, is built from it. sortList fills the shared map with history and hot groups first,
 * then letter sections with "#" last, each section sorted by pinyin, and returns the section
 * names. getMap and getValueCollection read that map until the next sortList call.
 */
package com.obdevo.yueshu.utils;

import com.nortavel.dao.city.City;
import com.obdevo.yueshu.booking.model.Airport;
import com.obdevo.yueshu.booking.model.TrainStation;
import com.obdevo.yueshu.city.StateZone;
import com.obdevo.yueshu.city.entity.MultiTypeCity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import text.pinyin.letter.util.PinyinLetterHelper;

/**
 * 汉字转拼音，城市列表按首字母分组
 */
public class HanziToPinyin {

    private static final HanziToPinyin instance = new HanziToPinyin();

    /**
     * Replaced rather than cleared by each sortList call, so a map returned earlier by getMap
     * keeps the older groups.
     */
    private LinkedHashMap<String, List<Serializable>> map = new LinkedHashMap<>();

    public static HanziToPinyin getInstance() {
        return instance;
    }

    /**
     * PINYIN is one Chinese character with its pinyin in target. LATIN and UNKNOWN are runs copied
     * unchanged, with source equal to target.
     */
    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        // The LATIN start only affects when the first run is flushed; addRun skips empty runs, so
        // no empty token appears.
        int runType = Token.LATIN;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String pinyin = PinyinLetterHelper.getPinyin(c);
            // A character counts as converted when the helper returns something other than the
            // character itself. Anything left unchanged joins the current run.
            if (!pinyin.equals(String.valueOf(c))) {
                addRun(tokens, run, runType);
                tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
            } else {
                // ASCII letters and digits form LATIN runs; spaces, punctuation and unconverted
                // non-ASCII characters form UNKNOWN runs. For example, "A1 北京" gives LATIN "A1",
                // UNKNOWN " ", then two PINYIN tokens.
                int type = c < 128 && Character.isLetterOrDigit(c) ? Token.LATIN : Token.UNKNOWN;
                if (type != runType) {
                    addRun(tokens, run, runType);
                    runType = type;
                }
                run.append(c);
            }
        }
        // Flushes the trailing run; an empty input gives an empty list.
        addRun(tokens, run, runType);
        return tokens;
    }

    private void addRun(ArrayList<Token> tokens, StringBuilder run, int type) {
        if (run.length() > 0) {
            tokens.add(new Token(type, run.toString(), run.toString()));
            run.setLength(0);
        }
    }

    /**
     * 拼音首字母串，如 北京 得 BJ
     */
    public String getSellingHead(String name) {
        StringBuilder head = new StringBuilder();
        if (name != null) {
            for (int i = 0; i < name.length(); i++) {
                // Takes the first character of each helper result. An unconverted character is
                // kept only if it is a letter or digit, uppercased, so spaces and punctuation are
                // dropped.
                char first = PinyinLetterHelper.getPinyin(name.charAt(i)).charAt(0);
                if (Character.isLetterOrDigit(first)) {
                    head.append(Character.toUpperCase(first));
                }
            }
        }
        return head.toString();
    }

    /**
     * 按首字母分组（历史、热门在前，A-Z，"#" 在后），分组存入 getMap，返回分组名
     */
    public ArrayList sortList(List list) {
        // A fresh map, so history and hot entries from a previous call do not carry over.
        map = new LinkedHashMap<>();
        // "#" sorts after every other key, and the rest use String order. For example, the keys B,
        // #, A come out as A, B, #.
        TreeMap<String, List<Serializable>> letters = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                if (a.equals(b)) return 0;
                if ("#".equals(a)) return 1;
                if ("#".equals(b)) return -1;
                return a.compareTo(b);
            }
        });
        // A null list gives an empty map and an empty key list.
        if (list != null) {
            group(list, letters);
        }
        // Each section is ordered by the whole uppercased pinyin string of its names. History and
        // hot lists go straight into map and are not sorted here.
        for (List<Serializable> items : letters.values()) {
            Collections.sort(items, new Comparator<Serializable>() {
                @Override
                public int compare(Serializable a, Serializable b) {
                    return toPinyin(nameOf(a)).compareTo(toPinyin(nameOf(b)));
                }
            });
        }
        // group has already put the history and hot keys into map, so LinkedHashMap insertion
        // order places them before the letter sections, in the order they appeared in the input.
        map.putAll(letters);
        // The keys are copied, so changing the returned list leaves map alone.
        return new ArrayList<>(map.keySet());
    }

    private void group(Collection<?> items, TreeMap<String, List<Serializable>> letters) {
        for (Object item : items) {
            // Nested collections are flattened recursively, so the items of a list of lists are
            // grouped together.
            if (item instanceof Collection) {
                group((Collection<?>) item, letters);
            } else if (item instanceof MultiTypeCity) {
                MultiTypeCity multi = (MultiTypeCity) item;
                // History and hot lists are stored as given under fixed keys, and a later one of
                // the same type replaces the earlier one.
                if (multi.getType() == MultiTypeCity.TYPE_HISTORY) {
                    map.put("历史", multi.getCities());
                } else if (multi.getType() == MultiTypeCity.TYPE_HOT) {
                    map.put("热门", multi.getCities());
                } else if (multi.getCities() != null) {
                    group(multi.getCities(), letters);
                }
            } else if (item instanceof Serializable) {
                String letter = letterOf(nameOf((Serializable) item));
                List<Serializable> group = letters.get(letter);
                if (group == null) {
                    group = new ArrayList<>();
                    letters.put(letter, group);
                }
                group.add((Serializable) item);
            }
        }
    }

    private String nameOf(Serializable item) {
        String name;
        // The shown types supply their own name, and others fall back to toString(). A null name
        // becomes "", which letterOf files under "#".
        if (item instanceof StateZone) {
            name = ((StateZone) item).getName();
        } else if (item instanceof City) {
            name = ((City) item).getCityName();
        } else if (item instanceof Airport) {
            name = ((Airport) item).getCityName();
        } else if (item instanceof TrainStation) {
            name = ((TrainStation) item).getTrainName();
        } else {
            name = item.toString();
        }
        return name == null ? "" : name.trim();
    }

    private String letterOf(String name) {
        if (name.isEmpty()) {
            return "#";
        }
        //重庆归入 C
        if (name.startsWith("重庆")) {
            return "C";
        }
        // The section key is whatever the helper returns for the first character; only "#" has a
        // fixed place in the ordering.
        return PinyinLetterHelper.getSectionLetter(name.charAt(0));
    }

    private String toPinyin(String name) {
        StringBuilder pinyin = new StringBuilder();
        for (Token token : get(name)) {
            pinyin.append(token.target);
        }
        // Locale.ENGLISH keeps uppercasing independent of the device locale, so for example a
        // Turkish locale does not produce a dotted capital I.
        return pinyin.toString().toUpperCase(Locale.ENGLISH);
    }

    public LinkedHashMap<String, List<Serializable>> getMap() {
        return map;
    }

    /**
     * 上次分组的全部条目，每组一个列表
     */
    public ArrayList<List<Serializable>> getValueCollection() {
        // Builds a new list over the current map's value lists, but the inner lists are the same
        // objects that map holds.
        return new ArrayList<>(map.values());
    }
}

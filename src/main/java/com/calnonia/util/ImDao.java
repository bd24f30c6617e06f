package com.calnonia.util;

import java.util.ArrayList;

/**
 * Splits a string into tokens for PinyinUtils on systems older than Android 4.0 (the newer
 * systems use PinyinLookupModern). Runs of ASCII letters/digits become LATIN tokens; every other
 * character becomes its own UNKNOWN token with source and target the character itself, as no
 * pinyin table is carried for those old systems.
 */
public class ImDao {

    public static final int LATIN = 1;
    public static final int PINYIN = 2;
    public static final int UNKNOWN = 3;

    public static class PinyinToken {
        public int type;
        public String source;
        public String target;

        PinyinToken(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static ImDao instance;

    public static synchronized ImDao getInstance() {
        if (instance == null) {
            instance = new ImDao();
        }
        return instance;
    }

    public ArrayList<PinyinToken> getTokens(String input) {
        ArrayList<PinyinToken> tokens = new ArrayList<PinyinToken>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                latin.append(c);
                continue;
            }
            if (latin.length() > 0) {
                tokens.add(new PinyinToken(LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            if (!Character.isWhitespace(c)) {
                String s = String.valueOf(c);
                tokens.add(new PinyinToken(UNKNOWN, s, s));
            }
        }
        if (latin.length() > 0) {
            tokens.add(new PinyinToken(LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }
}

/*
 * Splits a string into tokens for pinyin lookup. ASCII letters and digits are grouped into LATIN
 * runs, each Han character becomes a PINYIN token carrying its uppercase transliteration, and
 * other characters become UNKNOWN tokens. getInstance lazily creates one shared instance, whose
 * constructor tries to build an ICU Transliterator on Android 10 and later. getTokens then walks
 * the input one char at a time, flushing the pending Latin run whenever a non-ASCII-alphanumeric
 * character appears. Without a transliterator, Han characters fall through to UNKNOWN.
 */
package com.calnonia.util;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.ArrayList;

/**
 * Splits a string into tokens for PinyinUtils: runs of ASCII letters/digits become LATIN (1)
 * tokens, each Han character a PINYIN (2) token whose target is its pinyin in upper case (through
 * the system's ICU "Han-Latin" transliterator, Android 10 and later), every other character an
 * UNKNOWN (3) token holding the character itself.
 */
public class PinyinLookupModern {

    public static final int LATIN = 1;
    public static final int PINYIN = 2;
    public static final int UNKNOWN = 3;

    /**
     * Holds one token: type is LATIN, PINYIN or UNKNOWN, source is the input text, and target is
     * the text to match on. For LATIN and UNKNOWN, target equals source.
     */
    public static class PinyinTokenModern {
        public int type;
        public String source;
        public String target;

        PinyinTokenModern(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static PinyinLookupModern instance;

    /**
     * Stays null below Android 10 or if ICU rejects the ID, and getTokens checks for that case.
     */
    private Transliterator transliterator;

    private PinyinLookupModern() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // The chain runs Han-Latin with name readings, then Latin-Ascii to drop accent
                // marks, then Any-Upper to uppercase the result.
                transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
            } catch (RuntimeException e) {
                transliterator = null;
            }
        }
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized PinyinLookupModern getInstance() {
        if (instance == null) {
            instance = new PinyinLookupModern();
        }
        return instance;
    }

    /**
     * Synchronized so calls on the shared instance never use the transliterator at the same time.
     */
    public synchronized ArrayList<PinyinTokenModern> getTokens(String input) {
        ArrayList<PinyinTokenModern> tokens = new ArrayList<PinyinTokenModern>();
        // Null or empty input gives an empty, non-null list.
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Only ASCII letters and digits are grouped. Non-ASCII letters, such as accented
            // Latin, are handled one char at a time below.
            if (c < 128 && Character.isLetterOrDigit(c)) {
                latin.append(c);
                continue;
            }
            if (latin.length() > 0) {
                tokens.add(new PinyinTokenModern(LATIN, latin.toString(), latin.toString()));
                latin.setLength(0);
            }
            // Whitespace ends a Latin run but produces no token. For example, "a 1" gives LATIN
            // "a" and LATIN "1", while "ab,c" gives LATIN "ab", UNKNOWN ",", LATIN "c".
            if (Character.isWhitespace(c)) {
                continue;
            }
            String s = String.valueOf(c);
            // The test is per char, so a Han character outside the BMP arrives as two surrogate
            // chars. Neither half has script HAN, so each half becomes its own UNKNOWN token.
            if (transliterator != null && Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                String pinyin = transliterator.transliterate(s);
                // An output equal to the input means no reading was found, so the character is
                // kept as UNKNOWN instead of PINYIN.
                if (pinyin != null && !pinyin.equals(s)) {
                    tokens.add(new PinyinTokenModern(PINYIN, s, pinyin.trim()));
                    continue;
                }
            }
            tokens.add(new PinyinTokenModern(UNKNOWN, s, s));
        }
        // A Latin run at the end of the input has no following character to flush it, so it is
        // added here.
        if (latin.length() > 0) {
            tokens.add(new PinyinTokenModern(LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }
}

package com.calnonia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tokens the contact list sorts by: Han chars give upper-case pinyin, ASCII runs stay whole. */
@RunWith(RobolectricTestRunner.class)
public class PinyinLookupModernTest {

    private static List<String> describe(String input) {
        List<String> out = new ArrayList<>();
        for (PinyinLookupModern.PinyinTokenModern t : PinyinLookupModern.getInstance().getTokens(input)) {
            out.add(t.type + ":" + t.source + ":" + t.target);
        }
        return out;
    }

    @Test
    public void splitsHanLatinAndOtherChars() {
        assertEquals(List.of("2:张:ZHANG", "2:三:SAN", "1:ab1:ab1", "1:c:c", "3:!:!"), describe("张三ab1 c!"));
    }

    @Test
    public void emptyAndNullGiveNoTokens() {
        assertTrue(describe("").isEmpty());
        assertTrue(describe(null).isEmpty());
    }
}

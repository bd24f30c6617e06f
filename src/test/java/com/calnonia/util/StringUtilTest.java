package com.calnonia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The text rules of StringUtil: display width, cutting, commas, number and size formats, phones. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void hanCharsCountTwiceInWidthRules() {
        assertEquals(6, StringUtil.getDisplayWidth("中文ab"));
        assertEquals(0, StringUtil.getDisplayWidth(null));
        assertEquals("中文a", StringUtil.limitWidth("中文ab", 5));
        assertEquals("中文ab", StringUtil.limitWidth("中文ab", 6));
        // the prefix's width counts but the prefix is not part of the result
        assertEquals("文a", StringUtil.takeWidth("中", "文ab", 5));
        assertEquals("", StringUtil.takeWidth("中文", "a", 4));
    }

    @Test
    public void fixedCutCountsGbkWidthAndDropsOverflowingWideChar() {
        assertEquals("abcdefghij中...", StringUtil.truncateForDisplay("abcdefghij中文字", 12));
        assertEquals("abcdefghijk...", StringUtil.truncateForDisplay("abcdefghijk中文", 12));
        assertEquals("abc中文", StringUtil.truncateForDisplay("abc中文", 12));
        assertNull(StringUtil.truncateForDisplay(null, 12));
        assertEquals("", StringUtil.truncateForDisplay("", 200));
    }

    @Test
    public void commaRules() {
        assertEquals("a,b", StringUtil.removeLeadingComma(",a,b"));
        assertEquals(",", StringUtil.removeLeadingComma(","));
        assertEquals("", StringUtil.removeLeadingComma("  "));
        assertEquals("a,b", StringUtil.removeTrailingComma("a,b,"));
        assertEquals("a,b", StringUtil.joinWithComma(Arrays.asList("a", "b")));
        assertEquals("", StringUtil.joinWithComma(Collections.emptyList()));
        assertEquals(",1,3,", StringUtil.filterItems(",,1,,,3,,"));
        assertEquals("1,,3", StringUtil.trimCommas(",,1,,3,"));
        assertEquals("a", StringUtil.trimEnd("a.x.x", ".x"));
    }

    @Test
    public void wanUnitsAndFileSizes() {
        assertEquals("9999", StringUtil.formatWan(9999));
        assertEquals("1万", StringUtil.formatWan(10000));
        assertEquals("1万", StringUtil.formatWan(10999));
        assertEquals("1.2万", StringUtil.formatWan(12345));
        assertEquals("0B", StringUtil.formatFileSize(0));
        assertEquals("1023.0B", StringUtil.formatFileSize(1023));
        assertEquals("1.0KB", StringUtil.formatFileSize(1024));
        assertEquals("1.5KB", StringUtil.formatFileSize(1536));
        assertEquals("1.0MB", StringUtil.formatFileSize(1024 * 1024));
    }

    @Test
    public void phoneLosesSeparatorsAndChinaPrefix() {
        assertEquals("13800001111", StringUtil.normalizePhone(" +86 138-0000_1111 "));
        assertEquals("13800001111", StringUtil.normalizePhone("8613800001111"));
        assertEquals("13800001111", StringUtil.normalizePhone("+08613800001111"));
        assertEquals("", StringUtil.normalizePhone(null));
    }

    @Test
    public void fileAndUrlChecks() {
        assertTrue(StringUtil.isImageFile("/a/b.PNG"));
        assertFalse(StringUtil.isImageFile("/a/b.png?x=1"));
        assertFalse(StringUtil.isImageFile("/a/b"));
        assertEquals("mp4", StringUtil.getFileExtension("a.b.MP4"));
        assertEquals("", StringUtil.getFileExtension(null));
        assertTrue(StringUtil.isUrl("https://x.org/a?b=1"));
        assertFalse(StringUtil.isUrl("x.org/a b"));
        assertTrue(StringUtil.isBlank(" \n"));
        assertFalse(StringUtil.isBlank(" a "));
    }

    @Test
    public void replaceFirstOnlyTouchesFirstMatch() {
        assertEquals("xbab", StringUtil.replaceFirst("abab", "a", "x"));
        assertEquals("-a-b-", StringUtil.replaceFirst("ab", "", "-"));
        assertEquals("ab", StringUtil.replaceFirst("ab", "z", "-"));
        assertEquals("a", StringUtil.removeLastOccurrence("aba", "ba"));
        assertEquals("abc", StringUtil.removeLastOccurrence("abxc", "x"));
    }

    @Test(expected = NullPointerException.class)
    public void replaceFirstRefusesNullTarget() {
        StringUtil.replaceFirst("ab", null, "-");
    }

    @Test
    public void compressedTextComesBack() throws Exception {
        String text = "你好, hello 123";
        assertEquals(text, StringUtil.decompressBase64(StringUtil.compressToBase64(text)));
        assertNull(StringUtil.compressToBase64(""));
    }
}

package com.calnonia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.constants.AppUrls;

/** Image addresses: relative server paths get the file domain, own images get one size parameter. */
@RunWith(RobolectricTestRunner.class)
public class ImageUrlUtilTest {

    private static String domain() {
        String d = AppUrls.currentDomain;
        return d.endsWith("/") ? d : d + "/";
    }

    @Test
    public void relativePathJoinsDomainWithOneSlash() {
        assertEquals(domain() + "upload/a.jpg", ImageUrlUtil.getFullUrl("/upload/a.jpg"));
        assertEquals(domain() + "upload/a.jpg", ImageUrlUtil.getFullUrl(" upload/a.jpg "));
        assertEquals("http://h.example/upload/a.jpg", ImageUrlUtil.getFullUrl("upload/a.jpg", "http://h.example"));
        assertEquals("https://o.example/a.jpg", ImageUrlUtil.getFullUrl("https://o.example/a.jpg"));
        assertEquals("/storage/emulated/0/a.jpg", ImageUrlUtil.getFullUrl("/storage/emulated/0/a.jpg"));
        assertEquals("", ImageUrlUtil.getFullUrl(null));
        assertEquals("/upload/a.jpg", ImageUrlUtil.stripDomain(domain() + "upload/a.jpg"));
    }

    @Test
    public void sizeParameterIsSetOnceOnOwnImagesOnly() {
        String full = domain() + "upload/a.jpg";
        assertEquals(full + "?size=small", ImageUrlUtil.getSmallUrl("/upload/a.jpg"));
        assertEquals(full + "?x=1&size=large", ImageUrlUtil.getLargeUrl(full + "?size=small&x=1"));
        assertEquals(full + "?size=200", ImageUrlUtil.getThumbUrl("upload/a.jpg", 200));
        assertEquals(full + "?x=1", ImageUrlUtil.getOriginalUrl(full + "?x=1&size=middle"));
        assertEquals("https://o.example/a.jpg", ImageUrlUtil.getSmallUrl("https://o.example/a.jpg"));
        assertEquals("file:///sdcard/a.jpg", ImageUrlUtil.getSmallUrl("file:///sdcard/a.jpg"));
        assertEquals("", ImageUrlUtil.getSmallUrl(""));
    }

    @Test
    public void kindsOfPath() {
        assertTrue(ImageUrlUtil.isImageFile("/a/b.HEIC?size=small"));
        assertFalse(ImageUrlUtil.isImageFile("/a/b.mp4"));
        assertTrue(ImageUrlUtil.isLocalPath("content://media/1"));
        assertTrue(ImageUrlUtil.isRelativePath("upload/a.jpg"));
        assertFalse(ImageUrlUtil.isRelativePath(" HTTP://x.org/a"));
        assertFalse(ImageUrlUtil.isRelativePath(""));
    }
}

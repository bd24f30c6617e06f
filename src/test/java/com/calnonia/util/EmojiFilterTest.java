package com.calnonia.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** EmojiFilter on an input field: a single typed space is dropped, text with spaces is kept. */
@RunWith(RobolectricTestRunner.class)
public class EmojiFilterTest {

    @Test
    public void singleSpaceIsDroppedOtherInputKept() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[] {new EmojiFilter()});
        edit.append("a");
        edit.append(" ");
        assertEquals("a", edit.getText().toString());
        edit.append("b c");
        assertEquals("ab c", edit.getText().toString());
    }
}

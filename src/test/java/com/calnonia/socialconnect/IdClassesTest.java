/*
 * For every static int field in the listed id classes, takes the type byte of its value and looks
 * up the R nested class of that type. The field of the same name there must hold the same value,
 * and more than 9000 fields must be checked in all, so a run that matched too few fails.
 */
package com.calnonia.socialconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/** The numeric id classes hold the ids aapt gave: each field equals R's value of the same name. */
public class IdClassesTest {
    /**
     * Named by string and loaded with Class.forName, so a class missing from this list of names
     * makes the test throw.
     */
    private static final String[] CLASSES = {
        "app.ids.ViewIds", "app.resources.ViewIds", "ui.statusbar.ViewIds", "app.common.ViewIds",
        "app.ids.LayoutIds", "app.resources.LayoutIds", "app.common.LayoutIds",
        "app.res.DrawableIds", "app.ids.DrawableIds", "app.resources.DrawableIds", "app.common.DrawableRes",
        "app.common.ColorRes", "app.resources.RawIds",
    };

    @Test
    public void everyIdEqualsR() throws Exception {
        int checked = 0;
        for (String name : CLASSES) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                // Only static int fields are compared; any other field is skipped and not counted.
                if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                int value = f.getInt(null);
                String type = typeOf(value);
                // getField throws when R's class lacks a field of that name, which fails the test
                // as well.
                Field r = Class.forName("com.calnonia.socialconnect.R$" + type).getField(f.getName());
                assertEquals(name + "." + f.getName(), r.getInt(null), value);
                checked++;
            }
        }
        assertTrue("checked " + checked, checked > 9000);
    }

    private static String typeOf(int value) {
        // Bits 16 to 23 of an aapt id hold its type; for example 0x7f090012 shifts to 0x7f09,
        // masks to 0x09 and maps to "id". Any other type byte fails with the value in hex.
        switch ((value >> 16) & 0xff) {
            case 0x06: return "color";
            case 0x08: return "drawable";
            case 0x09: return "id";
            case 0x0c: return "layout";
            case 0x10: return "raw";
            default: throw new AssertionError(Integer.toHexString(value));
        }
    }
}

/*
 * List section entry that wraps either a header title or a single IM, for a sectioned list
 * adapter.
 */
package com.calnonia.plugin.im;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MySection extends SectionEntity<IM> {

    public MySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MySection(IM item) {
        super(item);
    }
}

/*
 * Leaves the title unset, and the fillSourceWeb hook only logs the anchors with id js_name without
 * writing anything to infoMap.
 */
package parsers;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import logging.Logger;

import htmlparser.BaseParser;

/**
 * 微信公众号文章网页解析器
 */

public class WeChatJsNameParser  extends BaseParser {

    private static final String TAG = "e";

    public WeChatJsNameParser(String sourceUrl, Document doc) {
        super(sourceUrl, doc);
    }

    @Override
    protected void fillTitle() {
        // 不设置标题
    }

    @Override
    protected void fillSourceWeb() {
        // When no such anchor exists, select returns an empty Elements, so the log line still
        // runs.
        Elements es = document.select("a[id=js_name]");
        Logger.e(TAG , "js_name----->:" + es);
    }



}

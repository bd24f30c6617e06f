/*
 * Finds the biz value in the page's serialized HTML with a regex and returns it, or an empty
 * string when nothing matches.
 */
package parsers;

import com.calnonia.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger;

import org.jsoup.nodes.Document;

import htmlparser.BaseParser;

/**
 * 解析微信公众号biz
 */

public class WeChatBizParser extends BaseParser {

    private static final String TAG = "c";

    public WeChatBizParser(String sourceUrl, Document doc) {
        super(sourceUrl, doc);
    }

    @Override
    public String parseResult() {
        String mbiz = "";
        // Matches 12 to 14 letters or digits, optionally followed by ==, inside the quoted var biz
        // assignment. Only the first match in the whole document string is used.
        String mRegExp = "var biz = \"[a-zA-Z0-9]{12,14}(|==)\"";
        String bizSentence;
        Pattern pt = Pattern.compile(mRegExp);
        Matcher mc = pt.matcher(document.toString());
        if (mc.find()) {
            bizSentence = mc.group();
            Logger.e(TAG, "解析的 bizSentence: " + bizSentence);
            if (StringUtil.isNotBlank(bizSentence)) {
                // Stripping the prefix and the quotes leaves the bare value, so var biz =
                // "abc123def456==" becomes abc123def456==.
                mbiz = bizSentence.replaceAll("var biz = ", "").replace("\"", "");
            }
        }
        return mbiz;
    }
}

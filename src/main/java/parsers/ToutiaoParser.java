/*
 * Sets a fixed source-site label and copies the content entry already in infoMap into the title.
 */
package parsers;

import com.calnonia.util.StringUtil;

import org.jsoup.nodes.Document;

import htmlparser.BaseParser;

/**
 * 今日头条解析器
 */
public class ToutiaoParser extends BaseParser {

    public ToutiaoParser(String sourceUrl, Document doc) {
        super(sourceUrl, doc);
    }

    @Override
    protected void fillSourceWeb() {
        infoMap.put("sourceWeb", "今日头条");
    }

    /**
     * 今日头条标题
     */
    @Override
    protected void fillTitle() {
        // If content is missing or blank, the title entry is left as it was.
        String title = (String) infoMap.get("content");
        if (StringUtil.isNotBlank(title)) {
            infoMap.put("title", title);
        }
    }
}

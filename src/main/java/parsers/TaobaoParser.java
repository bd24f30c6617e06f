/*
 * Fills author and source site with a fixed label, and fills both source icon and image with one
 * fixed image address, through the BaseParser fill hooks that write into infoMap. None of these
 * values is read from the document.
 */
package parsers;

import org.jsoup.nodes.Document;

import htmlparser.BaseParser;

/**
 * 淘宝解析器
 */

public class TaobaoParser extends BaseParser {

    public TaobaoParser(String sourceUrl, Document doc) {
        super(sourceUrl, doc);
    }

    @Override
    protected void fillAuthor() {
        infoMap.put("author", "淘宝");
    }

    @Override
    protected void fillSourceWeb() {
        infoMap.put("sourceWeb", "淘宝");
    }

    @Override
    protected void fillSourceIcon() {
        infoMap.put("sourceIcon", "https://gw.alicdn.com/imgextra/i3/O1CN01uRz3de23mzWofmPYX_!!6000000007299-2-tps-143-59.png");
    }

    @Override
    protected void fillImage() {
        infoMap.put("image", "https://gw.alicdn.com/imgextra/i3/O1CN01uRz3de23mzWofmPYX_!!6000000007299-2-tps-143-59.png");
    }
}

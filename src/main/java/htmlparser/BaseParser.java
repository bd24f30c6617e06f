package htmlparser;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.net.URI;
import java.util.HashMap;

/**
 * 网页解析器：默认从页面的 meta 信息中取出 url、content、title、author、sourceWeb、sourceIcon、image，
 * 放进 infoMap 返回；各网站的子类重写对应的 fill 方法，或重写 parseResult 返回别的结果。
 * 取不到的项为 ""。
 */
public class BaseParser {
    protected final String sourceUrl;
    protected final Document document;
    protected final HashMap<String, Object> infoMap = new HashMap<String, Object>();

    public BaseParser(String sourceUrl, Document doc) {
        this.sourceUrl = sourceUrl;
        this.document = doc;
    }

    public Object parse() {
        return parseResult();
    }

    /**
     * 依次填充各项（content 在 title 之前，子类可用 content 作标题）
     */
    public Object parseResult() {
        for (String key : new String[]{"content", "title", "author", "sourceWeb", "sourceIcon", "image"}) {
            infoMap.put(key, "");
        }
        infoMap.put("url", sourceUrl);
        fillContent();
        fillTitle();
        fillAuthor();
        fillSourceWeb();
        fillSourceIcon();
        fillImage();
        return infoMap;
    }

    protected String meta(String key) {
        Element e = document.selectFirst("meta[property=" + key + "]");
        if (e == null) {
            e = document.selectFirst("meta[name=" + key + "]");
        }
        return e == null ? "" : e.attr("content").trim();
    }

    protected void fillContent() {
        String s = meta("og:description");
        infoMap.put("content", s.length() > 0 ? s : meta("description"));
    }

    protected void fillTitle() {
        String s = meta("og:title");
        Element t = document.selectFirst("title");
        infoMap.put("title", s.length() > 0 ? s : t == null ? "" : t.text().trim());
    }

    protected void fillAuthor() {
        infoMap.put("author", meta("author"));
    }

    protected void fillSourceWeb() {
        String s = meta("og:site_name");
        if (s.length() == 0) {
            try {
                String host = new URI(sourceUrl).getHost();
                s = host == null ? "" : host;
            } catch (Exception e) {
                s = "";
            }
        }
        infoMap.put("sourceWeb", s);
    }

    protected void fillSourceIcon() {
        Element e = document.selectFirst("link[rel~=(?i)icon]");
        infoMap.put("sourceIcon", e == null ? "" : e.absUrl("href"));
    }

    protected void fillImage() {
        String s = meta("og:image");
        if (s.length() == 0) {
            Element img = document.selectFirst("img[src]");
            s = img == null ? "" : img.absUrl("src");
        }
        infoMap.put("image", s);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + sourceUrl + ")";
    }
}

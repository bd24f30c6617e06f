/*
 * Turns a search result page into WeChatOfficialAccount entries. Each element child of an element
 * with class news-list2 becomes one account, and its id is taken from the d attribute. That
 * account's own element children are then scanned for a logo image, a txt-box holding name,
 * account and detail link, and a dl introduction. A field found in several children ends up with
 * the last value found.
 */
package parsers;

import com.calnonia.socialconnect.util.parsehtml.website.WeChatOfficialAccount;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

import htmlparser.BaseParser;

/**
 * 搜狗微信搜索解析器，解析一个公众号列表，并提供一个公众号列表的实体列表
 */

public class SogouWeChatParser extends BaseParser {

    public SogouWeChatParser(String sourceUrl, Document doc) {
        super(sourceUrl, doc);
    }

    @Override
    public List<WeChatOfficialAccount> parseResult() {
        List<WeChatOfficialAccount> list = new ArrayList<>();
        Elements es = document.getElementsByClass("news-list2");//解析当前页所有信息
        for (Element e : es) {
            // childNodeSize counts text nodes as well, so the instanceof check skips whitespace
            // between entries.
            for (int k = 0; k < e.childNodeSize(); k++) {//公众号或微信号循环
                Node n = e.childNode(k);

                if (n instanceof Element) {
                    WeChatOfficialAccount account = new WeChatOfficialAccount();
                    // The d attribute is stored only when StringUtil.isNotBlank accepts it;
                    // otherwise an empty string is stored.
                    account.setWxId(StringUtil.isNotBlank(n.attr("d")) ? n.attr("d") : "");
                    //解析公众号列表
                    for (int m = 0; m < n.childNodeSize(); m++) {
                        // Only element children of an account element are parsed.
                        if (!(n.childNode(m) instanceof Element)) {
                            continue;
                        }
                        Element th = (Element) n.childNode(m);
                        //解析src的指定前缀img
                        Elements imgs_src = th.select("img[src]");
                        for (int i = 0; i < imgs_src.size(); i++) {
                            String src = imgs_src.get(i).attr("src");
                            //微信logo img01.sogoucdn.com/
                            if (StringUtil.isNotBlank(src) && src.indexOf("img01.sogoucdn.com") > 0) {
                                account.setWxLogo("https:" + src);
                            }
                        }

                        Elements txtBox = th.select("div.txt-box");//获取div.txt-box标签
                        if (txtBox.size() > 0) {
                            //公号名称
                            String nick_name = txtBox.select("a").text();
                            // text() joins the text of every matched anchor, and the hasText check
                            // leaves the name untouched when no anchor has text.
                            if (txtBox.select("a").hasText()) {
                                nick_name = StringUtil.isNotBlank(nick_name) ? nick_name : "";
                                account.setWxName(nick_name);
                            }
                            //公号（订阅号or服务号)账号
                            String name = txtBox.select("[name=em_weixinhao]").text();
                            if (txtBox.select("[name=em_weixinhao]").hasText()) {
                                name = StringUtil.isNotBlank(name) ? name : "";
                                account.setWxAccount(name);
                            }

                            //跳转微信的详情地址
                            String s = txtBox.select("a").attr("href");
                            // attr returns the first matched anchor's href. It is kept only when
                            // link appears after its first character, and it is then prefixed with
                            // the search host.
                            if (StringUtil.isNotBlank(s) && s.indexOf("link") > 0) {
                                account.setWxDescUrl("https://weixin.sogou.com" + s);
                            }
                        }

                        //微信功能介绍
                        if (th.select("dl").size() > 0 && th.select("dl").select("dt").text().indexOf("功能介绍") >= 0) {
                            // The dd text of every dl in this child is joined, once any dt text
                            // contains 功能介绍.
                            String text = th.select("dl").select("dd").text();
                            text = StringUtil.isNotBlank(text) ? text : "";
                            account.setWxDesc(text);
                        }
                    }
                    // The account is added even when no field was found, giving one entry per
                    // element child.
                    list.add(account);
                }
            }

        }
        return list;
    }
}

/*
 * Picks an HTML parser for a page by testing the URL for host substrings in a fixed order, then
 * returns whatever that parser's parse() yields, cast to the caller's type. INSTANCE keeps no
 * state: each call builds a new parser from the URL and the already-loaded jsoup Document, logs
 * it, then parses.
 */
package com.calnonia.socialconnect.util.parsehtml;

import htmlparser.BaseParser;

import logging.Logger;
import parsers.SogouWeChatParser;
import parsers.TaobaoParser;
import parsers.ToutiaoParser;
import parsers.WeChatBizParser;
import parsers.WeChatJsNameParser;

import org.jsoup.nodes.Document;

public enum ParseHtmlWorkerSingleton {
    INSTANCE;

    public <T> T getParseResult(String urlSrc, org.jsoup.nodes.Document document) {
        BaseParser parser = null;
        if (urlSrc.indexOf("zjurl.cn") > 0
                || urlSrc.indexOf("zjbyte.com") > 0
                || urlSrc.indexOf("toutiaocdn.com") > 0
                || urlSrc.indexOf("toutiaoimg.cn") > 0
                || urlSrc.indexOf("toutiao.com") > 0) {
            parser = new ToutiaoParser(urlSrc, document);
        } else if (urlSrc.indexOf("mp.weixin.qq.com") > 0) {//微信公众号
            // The profile path is tested inside the general mp.weixin.qq.com branch, so profile
            // pages get WeChatBizParser and every other page there gets WeChatJsNameParser.
            if (urlSrc.indexOf("mp.weixin.qq.com/profile") > 0) {
                parser = new WeChatBizParser(urlSrc, document);
            } else {
                parser = new WeChatJsNameParser(urlSrc, document);
            }
        } else if (urlSrc.indexOf("taobao.com") > 0) {
            parser = new TaobaoParser(urlSrc, document);
        } else if (urlSrc.indexOf("weixin.sogou.com") > 0) {
            if(urlSrc.indexOf("weixin.sogou.com/weixin") > 0) {
                parser = new SogouWeChatParser(urlSrc, document);
            } else if(urlSrc.indexOf("weixin.sogou.com/link") > 0) {
                parser = new WeChatBizParser(urlSrc, document);
            }
        } else {
            parser = new BaseParser(urlSrc, document);
        }
        Logger.e("ParseHtmlWorkerSingleton", "instance class:" + parser.toString());
        // The cast is unchecked, so a wrong target type fails where the caller assigns the result,
        // not here.
        return (T) parser.parse();
    }
}

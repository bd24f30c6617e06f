/*
 * Turns raw text into a SpannableString carrying mentions, emoticons and links. buildRichText
 * unescapes HTML and turns each <br> into a newline. When a mention map is given, each @id becomes
 * a space-padded name. Face codes are then replaced by FaceConversionUtil, and URLs get click
 * spans. The other builders route into buildRichText or linkifyUrlsWithListener with defaults;
 * mention maps are read as Long ids to String names.
 */
package com.calnonia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.view.ClickableTextSpan;

import app.resources.ColorRes;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class RichTextUtils {
    public static SpannableString buildMentionSpans(String text, Context context, HashMap mentionMap) {
        // Group 2 captures the digits after @. The second pattern finds a run of CJK, word or
        // hyphen characters wrapped in single spaces, which is the form a substituted mention
        // takes.
        String regex = "(@(\\d+))";
        Pattern pattern = Pattern.compile(regex);
        String regex2 = " [\\u4e00-\\u9fa5\\w\\-]+ ";
        Pattern pattern2 = Pattern.compile(regex2);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String tempString = matcher.group(2);
            if (mentionMap == null) continue;
            try {
                if (!StringUtil.isNotBlank((String) mentionMap.get(Long.parseLong(tempString)))) {
                    continue;
                }
                // "hi @42 ok" with 42 mapped to "Ann" becomes "hi  Ann  ok". The replacement is
                // quoted, so $ or backslash in a name stays literal; ids without a non-blank name
                // stay as @id.
                text = text.replaceFirst(matcher.group(), Matcher.quoteReplacement(" " + ((String) mentionMap.get(Long.parseLong(tempString))).trim() + " "));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        SpannableString spannableStringText = new SpannableString(text);
        Matcher matcher2 = pattern2.matcher(text);
        while (matcher2.find()) {
            // Strips @ and the padding, then takes the first key whose name equals the content.
            // The span covers the padding spaces too. Any space-wrapped word equal to a mapped
            // name gets a span, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
            String content = matcher2.group().replace("@", "").trim();
            int start = matcher2.start();
            int end = matcher2.end();
            long tUserId = 0L;
            for (Object key : mentionMap.keySet()) {
                if (((String) mentionMap.get(key)).equals(content)) {
                    tUserId = (Long) key;
                    break;
                }
            }
            if (tUserId != 0L) {
                spannableStringText.setSpan(new spans.ClickSpan(context, new spans.ClickSpan.ClickListener() {
                    @Override
                    public void onClick() {
                    }
                }), start, end, 33);
            }
        }
        return spannableStringText;
    }

    public static SpannableString buildRichText(String source, Context context, HashMap mentionMap, boolean emotionSmall, boolean isProfile, TextView textView, long linkId, LinkActionListener linkActionListener) {
        // Blank input returns an empty SpannableString.
        if (StringUtil.isBlank(source)) {
            return new SpannableString("");
        } else {
            String textWithBrTag = StringUtil.unescapeHtml(source);
            String textWithNewlines = textWithBrTag.replaceAll("<br>", "\n");
            SpannableString stringSpanText;
            // The mention pass runs first, so the face and link passes see substituted names
            // rather than @id.
            if (mentionMap != null && mentionMap.size() > 0) {
                stringSpanText = buildMentionSpans(textWithNewlines, context, mentionMap);
            } else {
                stringSpanText = new SpannableString(textWithNewlines);
            }
            stringSpanText = applyFaces(stringSpanText, context, textView);
            stringSpanText = linkifyUrlsWithListener(stringSpanText, context, isProfile, linkId, linkActionListener);
            return stringSpanText;
        }
    }

    public static SpannableString buildText(String source, Context context, boolean emotionSmall, TextView textView) {
        return buildTextWithListener(source, context, emotionSmall, textView, 0L, null);
    }

    public static SpannableString buildTextWithListener(String source, Context context, boolean emotionSmall, TextView textView, long linkId, LinkActionListener linkActionListener) {
        // The caller's emotionSmall lands in the isProfile slot, which buildRichText forwards as
        // linkifyUrlsWithListener's emotionSmall; that flag picks the link style.
        return buildRichText(source, context, null, false, emotionSmall, textView, linkId, linkActionListener);
    }

    public static SpannableString applyFaces(SpannableString source, Context context, TextView textView) {
        return applyFacesSized(source, context, textView, -1);
    }

    public static SpannableString applyFacesSized(SpannableString source, Context context, TextView textView, int size) {
        return FaceConversionUtil.getInstance().replaceFaceText(context, source, textView, size);
    }

    public static SpannableString linkifyUrls(SpannableString source, Context context) {
        return linkifyUrlsWithFlag(source, context, true);
    }

    public static SpannableString linkifyUrlsWithFlag(SpannableString source, Context context, boolean emotionSmall) {
        return linkifyUrlsWithListener(source, context, emotionSmall, 0L, null);
    }

    public static SpannableString linkifyUrlsWithId(SpannableString source, Context context, boolean emotionSmall, long linkId) {
        return linkifyUrlsWithListener(source, context, emotionSmall, linkId, null);
    }

    public static SpannableString linkifyUrlsWithListener(final SpannableString source, final Context context, boolean emotionSmall, final long linkId, final LinkActionListener linkActionListener) {
        String regex = "((http)s{0,1})://([\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?[^\u2E80-\u9FFF]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(source);
        while (matcher.find()) {
            final String url = matcher.group();
            int start = matcher.start();
            int end = matcher.end();
            // When true, a ClickSpan opening the URL through LinkClickListener is added, plus a
            // foreground color. Otherwise a ClickableTextSpan carrying linkId reports to
            // linkActionListener and does nothing when that listener is null.
            if (emotionSmall) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                source.setSpan(new spans.ClickSpan(context, new LinkClickListener(context, url)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                source.setSpan(new ForegroundColorSpan(ColorRes.public_text_167aee), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                ClickableTextSpan span = new ClickableTextSpan(url, linkId);
                span.setColor(0xff82eeff);
                span.setListener(new ClickableTextSpan.OnSpanRefreshListener() {
                    @Override
                    public void onClick3(View view) {
                        if (linkActionListener != null) {
                            linkActionListener.onLinkLongPress(url);
                        }
                    }

                    @Override
                    public void onRefresh() {
                        if (linkActionListener != null) {
                            linkActionListener.onLinkClick(url);
                        }
                    }
                });
                source.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Spans are set on the passed object itself, which is also the return value.
        return source;
    }

    public interface LinkActionListener {
        void onLinkClick(String url);

        void onLinkLongPress(String url);
    }
}

/*
 * Shows text with a keyword highlighted and, when the text does not fit in maxLines, cuts it with
 * "..." so the keyword stays in view. Nothing is computed until the width is known:
 * setKeyWordTextWhenMeasured runs highlightText at once or leaves it for onMeasure. highlightText
 * counts with Paint.breakText how much fits from each end, picks one of three cuts and sets the
 * text that AccountManager.ellipsizeAroundKeyword returns.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import account.AccountManager;

public class HighLightKeyWordMultiLinesTextView extends TextView {

    private Context context;
    private Paint paint;
    private int measuredWidth;
    private int maxLines;
    private boolean maxLinesSet;

    private Runnable pendingHighlight;


    public HighLightKeyWordMultiLinesTextView(Context context) {
        super(context);
        initContext(context);
    }


    private void highlightText(CharSequence charSequence, final String keyWord,int highlightColor, boolean lastIndexOf){
        // The check is case-insensitive and runs on the unconverted text; an empty keyword, or
        // text without it, is shown as it is.
        if(TextUtils.isEmpty(keyWord) || !charSequence.toString().toLowerCase().contains(keyWord.toLowerCase())) {
            setText(charSequence);
            return;
        }


        String cs = charSequence.toString();
        String orgCs = AccountManager.getInstance().toDisplayText(cs);

        paint = getPaint();
        paint.measureText(orgCs);

        int charSequenceLength = orgCs.length();

        int startOfKeyWord = lastIndexOf ? orgCs.toLowerCase().lastIndexOf(keyWord.toLowerCase()) : orgCs.toLowerCase().indexOf(keyWord.toLowerCase());

        // Count the characters that fit into maxLines, measured from the start
        int start = 0;
        int lineNo = 0;
        boolean canFullDisplay;
        int charCount;
        // After this loop, start is either 0 with canFullDisplay true (everything fits) or the
        // offset just past the last character that fits in maxLines lines.
        while (true) {
            if (start >= charSequenceLength) {
                start = 0;
                canFullDisplay = true;
                break;
            }
            if(lineNo == maxLines){
                canFullDisplay = false;
                break;
            }

            charCount = paint.breakText(orgCs, start, charSequenceLength, true, measuredWidth, null);

            lineNo ++;

            // A newline inside the measured chunk ends the line before it, and a newline at the
            // start of a chunk belongs to that line. Example: "ab\ncd" within one width gives
            // lines of 2 and 3 characters, so start reaches 5.
            for (String ss = orgCs.substring(start, start + charCount); ss.contains("\n"); ss = ss.substring(1)) {
                int lineBreakPos = ss.indexOf("\n");
                if (lineBreakPos != 0) {
                    charCount = charCount - ss.length() + lineBreakPos;
                    break;
                }
            }

            start += charCount;
        }

        // The same, measured backwards from the end
        int lineNoFromEnd = 0;
        int consumedFromEnd = 0;
        int startOfTail;
        int ellipsizeMode;
        // Mirror pass: breakText with measureForwards false counts the characters that fit ending
        // at length minus consumedFromEnd, so startOfTail becomes the offset where the last
        // maxLines lines begin.
        while (true) {
            if (consumedFromEnd >= charSequenceLength) {
                ellipsizeMode = 0;
                startOfTail = 0;
                break;
            }
            if (lineNoFromEnd == maxLines) {
                startOfTail = charSequenceLength - consumedFromEnd;
                canFullDisplay = false;
                ellipsizeMode = 0;
                break;
            }

            charCount = paint.breakText(orgCs, 0, charSequenceLength - consumedFromEnd, false, measuredWidth, null);

            lineNoFromEnd ++;

            // A trailing newline is trimmed off, and the line keeps the characters after the
            // chunk's first newline: "ab\ncd" gives 2 ("cd"), then 3 ("ab\n").
            for (String ss = orgCs.substring(charSequenceLength - consumedFromEnd - charCount, charSequenceLength - consumedFromEnd); ss.contains("\n"); ss = ss.substring(0,
                    ss.length() - 1)) {
                int lineBreakPos = ss.indexOf("\n");
                if (lineBreakPos != ss.length() - 1) {
                    charCount = ss.length() - lineBreakPos - 1;
                    break;
                }
            }

            consumedFromEnd += charCount;
        }

        // Cutting only the end keeps characters up to start minus 3; if the keyword reaches past
        // that, mode 1 shows the tail when the keyword starts more than 3 characters into it, else
        // mode 2. Example: start 120, a 3-letter keyword at 200 and startOfTail 150 give mode 1;
        // at 50 it stays mode 0.
        if (keyWord.length() + startOfKeyWord >= start - 3) {
            ellipsizeMode = startOfKeyWord > startOfTail + 3 ? 1 : 2;
        }

        if(canFullDisplay){
            setText(AccountManager.getInstance().ellipsizeAroundKeyword(orgCs, keyWord, highlightColor));
        }else{



            String ellipsizedText = ellipsizeAroundKeyWord(orgCs, keyWord, start, startOfTail, ellipsizeMode);
            setText(AccountManager.getInstance().ellipsizeAroundKeyword(ellipsizedText, keyWord, highlightColor));

        }
    }

    private void initContext(Context context){
        this.context = context;
        // setMaxLines may already have run, for instance from the superclass constructor; these
        // fields have no initializers, so that value is kept and 6 is only a default.
        if (!maxLinesSet) {
            maxLines = 6;
        }
    }


    // ellipsizeMode: 0 cuts the end, 1 cuts the start, 2 cuts both sides around the key word
    private String ellipsizeAroundKeyWord(String charSequence, String keyWord, int endOfCanDisplay, int startOfTail, int ellipsizeMode) {
        // Mode 0 keeps endOfCanDisplay minus 3 characters plus "...", so 120 characters that fit
        // become 117 and the ellipsis.
        String result = ellipsizeMode == 0 ? charSequence.substring(0, endOfCanDisplay - 3) + "..." : "";
        if (ellipsizeMode == 1) {
            // Mode 1 drops everything before startOfTail plus 4, e.g. startOfTail 150 keeps the
            // text from index 154 after the ellipsis.
            result = "..." + charSequence.substring(startOfTail + 4, charSequence.length());
        }
        if (ellipsizeMode == 2) {
            float ellipsisWidth = paint.measureText("...");
            int keyWordPos = charSequence.toLowerCase().indexOf(keyWord.toLowerCase()) - 1;
            int length = charSequence.length();
            int margin;
            // The window starts maxLines times 4 characters on each side of the keyword (24 for 6
            // lines), with no margin when the keyword alone is longer.
            if (keyWord.length() > maxLines * 4) {
                margin = 0;
            } else {
                margin = maxLines * 4;
            }
            int from = Math.max(0, keyWordPos - margin);
            int to = Math.min(length, keyWordPos + keyWord.length() + margin);
            boolean fitted = false;
            // Each pass lays the window out line by line; if it fits in maxLines lines it grows by
            // one character on each side and tries again, stopping once it overflows or passes an
            // end.
            while (!fitted && from >= 0 && to <= length) {
                int pos = from;
                int lineNo = 0;
                while (pos < to) {
                    if (lineNo != maxLines) {
                        int charCount = paint.breakText(charSequence, pos, to, true, measuredWidth, null);
                        lineNo++;
                        String line = charSequence.substring(pos, pos + charCount);
                        for (int k = 0; k < line.length(); k++) {
                            if (("" + line.charAt(k)).equals("\n")) {
                                // Each newline counts as an extra line, and the one that reaches
                                // maxLines ends the current line there.
                                if (lineNo < maxLines && ++lineNo == maxLines) {
                                    charCount = k;
                                    break;
                                }
                            }
                        }
                        pos += charCount;
                        continue;
                    }
                    // Too long: shrink from both sides until it fits together with two ellipses
                    float availableWidth = (maxLines - 1) * measuredWidth + measuredWidth - 2.0F * ellipsisWidth;
                    do {
                        from++;
                        to--;
                    } while (to - from - paint.breakText(charSequence, from, to, true, availableWidth, null) > 0);
                    fitted = true;
                    break;
                }
                if (!fitted) {
                    from--;
                    to++;
                }
            }
            result = "..." + charSequence.substring(Math.max(0, from), Math.min(charSequence.length(), to)) + "...";
        }
        return result;

    }

    public void setKeyWordText(CharSequence charSequence, final String keyWord){
        if(TextUtils.isEmpty(keyWord)){
            setText(charSequence);
            return;
        }

        setKeyWordTextWithColor(charSequence, keyWord, 0xFFFC962C);
    }

    public void setKeyWordTextWithColor(CharSequence charSequence, final String keyWord, int highlightColor){
        setKeyWordTextWhenMeasured(charSequence, keyWord, highlightColor, false);
    }

    public void setKeyWordTextWhenMeasured(final CharSequence charSequence, final String keyWord, final int highlightColor, final boolean lastIndexOf){

        // With a width, the text is set now and any older deferred call is dropped; otherwise this
        // call replaces the pending one, so only the latest text is applied.
        if(measuredWidth > 0){
            pendingHighlight = null;
            highlightText(charSequence, keyWord, highlightColor, lastIndexOf);
        } else {
            pendingHighlight = new Runnable() {
                @Override
                public void run() {
                    highlightText(charSequence, keyWord, highlightColor, lastIndexOf);
                }
            };
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();

        // The deferred call runs once, on the first measure with a non-zero width.
        if ((pendingHighlight != null) && measuredWidth != 0) {
            pendingHighlight.run();
            pendingHighlight = null;
        }
    }

    public HighLightKeyWordMultiLinesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public HighLightKeyWordMultiLinesTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        this.maxLinesSet = true;
    }
}

/*
 * Shows a dismissible one-line quote of an IM message, a comment or a note, formatted as sender
 * name, colon and content. Each show method stores its source, and buildText makes the view
 * visible and composes the line from getName and getMsg, returning it to the caller. The close
 * button calls dismiss, which hides the view and notifies the CloseListener. The view starts
 * hidden.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.model.MediaResource;
import com.calnonia.plugin.im.IM;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Note;
import com.calnonia.socialconnect.model.RmsgComment;

import org.json.JSONArray;
import org.json.JSONException;

public class TargetCommentIMView extends RelativeLayout {
    private IM im;
    private RmsgComment comment;
    private Note note;
    /**
     * Caller-supplied value stored by the IM show methods and returned by getType; the shown text
     * does not depend on it.
     */
    private int type = 0;
    private TextView contentView;
    private View closeFrame;
    private CloseListener listener;
    /**
     * When false, getName returns an empty name and the line has no name or colon; showNote and
     * showComment set it back to true.
     */
    private boolean showSender = true;

    public TargetCommentIMView(Context context) {
        super(context);
        initView(context);
    }

    public TargetCommentIMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TargetCommentIMView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_comment_target_im, this);
        contentView = (TextView) findViewById(R.id.content);
        closeFrame = findViewById(R.id.close_frame);
        closeFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setVisibility(View.GONE);
    }

    private String buildText() {
        setVisibility(View.VISIBLE);
        String name = getName();
        String msg = getMsg();
        // Name A and message hi give "A:hi"; an empty name gives just "hi" without a colon.
        String current = name + (TextUtils.isEmpty(name) ? "" : ":") + msg;
        contentView.setText(current);
        return current;
    }

    /**
     * Source priority is im, then comment, then note. showNote clears im and comment, and
     * showComment clears im, so the newest request is shown.
     */
    private String getMsg() {
        if (im != null) {
            // IM file types 1 and 2 map to the image label and 3 to the voice label; every other
            // type, including 4 and 5, shows the message text.
            if (im.getFileType() == 1 || im.getFileType() == 2) {
                return "[图片]";
            } else if (im.getFileType() == 3) {
                return "[语音]";
            } else {
                return im.getMsg();
            }
        } else if (comment != null) {
            // Comments without media show their text; otherwise only the first media item decides
            // the label, and an unknown type shows that item's content.
            if (comment.getMediaList() == null || comment.getMediaList().isEmpty()) {
                return comment.getContent();
            } else {
                MediaResource mediaResource = comment.getMediaList().get(0);
                if (mediaResource.getFileType() == 1 || mediaResource.getFileType() == 2) {
                    return "[图片]";
                } else if (mediaResource.getFileType() == 5 || mediaResource.getFileType() == 4) {
                    //视频
                    return "[视频]";
                } else if (mediaResource.getFileType() == 3) {
                    //语音
                    return "[语音]";
                } else {
                    return mediaResource.getContent();
                }
            }
        } else if (note != null) {
            if (!TextUtils.isEmpty(note.getContent())) {
                return note.getContent();
            } else {
                try {
                    // The note's media list is a JSON array string; only its first object is
                    // parsed into a MediaResource.
                    JSONArray voiceitems = new JSONArray(note.getMediaList());
                    if (voiceitems.length() == 0) {
                        // Reached only when the note content is empty, so this returns that same
                        // empty or null content.
                        return note.getContent();
                    }
                    MediaResource mediaResource = MediaResource.newInstanceWithStr(voiceitems.getJSONObject(0));
                    if (mediaResource.getFileType() == 1 || mediaResource.getFileType() == 2) {
                        return "[图片]";
                    } else if (mediaResource.getFileType() == 5 || mediaResource.getFileType() == 4) {
                        //视频
                        return "[视频]";
                    } else if (mediaResource.getFileType() == 3) {
                        //语音
                        return "[语音]";
                    } else {
                        return mediaResource.getContent();
                    }
                } catch (JSONException e) {
                    // A malformed media string is logged and the message part falls back to an
                    // empty string.
                    e.printStackTrace();
                }
                return "";
            }
        }
        return "";
    }


    private String getName() {
        if (!showSender) {
            return "";
        }
        if (im != null) {
            return im.getFromAccountName();
        } else if (comment != null) {
            // Requires the comment to carry a sender.
            return comment.getSender().getName();
        } else if (note != null && note.getNoteJoinPerson() != null) {
            // Used only when the note has a join person; otherwise the name is empty.
            return note.getNoteJoinPerson().getName();
        }
        return "";
    }

    public void dismiss() {
        // Only im is cleared; a comment or note stored earlier stays and becomes the source on the
        // next buildText.
        im = null;
        setVisibility(View.GONE);
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Always shows the sender name; showImWithSenderFlag lets callers hide it.
     */
    public String showIm(IM im, int type) {
        return showImWithSenderFlag(im, type, true);
    }

    /**
     * Leaves comment and note as they were; im takes priority in getMsg and getName while it is
     * set.
     */
    public String showImWithSenderFlag(IM im, int type, boolean showSender) {
        this.showSender = showSender;
        this.im = im;
        this.type = type;
        return buildText();
    }

    public String showNote(Note note) {
        showSender = true;
        this.im = null;
        this.comment = null;
        this.note = note;
        return buildText();
    }

    public String showComment(RmsgComment comment) {
        showSender = true;
        this.im = null;
        this.comment = comment;
        return buildText();
    }

    public IM getIm() {
        return im;
    }

    public int getType() {
        return type;
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    public interface CloseListener {
        void onClose();
    }
}

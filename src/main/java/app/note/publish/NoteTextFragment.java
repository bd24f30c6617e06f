/*
 * Edits the note's text body. Every change is copied into the shared NoteElement and the host is
 * asked to refresh its publish button, while isValid rejects blank text.
 */
package app.note.publish;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

public class NoteTextFragment extends NoteEditorFragment {
    private EditText contentEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_publish_note_above_text;
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);

        contentEdit = (EditText) findViewSafe(R.id.above_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each keystroke, so the note's content mirrors the field after every
                // change and the host re-checks its button each time.
                noteElement.setContent(s.toString());
                if (actionListener != null) {
                    actionListener.onPublishAction(NoteTextFragment.this, "UPDATE_PUBLISH_BUTTON");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean isValid() {
        // Checks the field itself, so text that StringUtil.isBlank treats as blank fails here
        // whatever the note holds.
        String content = contentEdit.getText().toString();
        return !StringUtil.isBlank(content);
    }

    @Override
    public String getErrorMessage() {
        return "请填写内容！";
    }
}

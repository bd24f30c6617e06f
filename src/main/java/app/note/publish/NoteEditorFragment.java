/*
 * Base for the note editor sections. Arguments supply a serialized NoteElement that each subclass
 * reads and fills in, and the host learns about changes through the publish-action and
 * media-change listeners. Before publishing, a host can call isValid and show getErrorMessage when
 * it returns false.
 */
package app.note.publish;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.base.BaseFragment;
import com.calnonia.socialconnect.activity.note.NoteElement;

public abstract class NoteEditorFragment extends BaseFragment {
    public interface PublishActionListener {
        /**
         * event is a name such as UPDATE_PUBLISH_BUTTON, and args can carry extra text such as a
         * failure message.
         */
        void onPublishAction(Fragment fragment, String event, String... args);
    }

    public interface MediaChangeListener {
        void onMediaChanged(Fragment fragment, String mediaJson);
    }

    protected NoteElement noteElement;
    public PublishActionListener actionListener;
    public MediaChangeListener mediaListener;

    @Override
    protected void parseArguments(Bundle bundle) {
        if (bundle != null) {
            noteElement = (NoteElement) bundle.getSerializable("BUNDLE_NOTE_ELEMENT");
        }
    }

    @Override
    protected void initViews(View root) {

    }

    public void setActionListener(PublishActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setMediaListener(MediaChangeListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public abstract boolean isValid();

    public abstract String getErrorMessage();
}

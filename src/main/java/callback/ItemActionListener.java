package callback;

import android.view.View;

/**
 * 
 * 各行的 action listener <br>
 * 
 * 
 */
public interface ItemActionListener {
    /**
     * Called with the row's view and the tag tied to it.
     */
    public void onAction(View view, Object tag);
}

/*
 * Activity base; TasksManager calls refreshView on download-service connect and disconnect.
 */
package tasks;

import com.calnonia.core.widget.activity.AbsBaseActivity;

public abstract class TaskActivity extends AbsBaseActivity {

	protected abstract void refreshView();

}

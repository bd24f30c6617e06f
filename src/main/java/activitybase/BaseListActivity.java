package activitybase;

import com.calnonia.core.widget.activity.AbsPersonListActivity;

/**
 * Adds nothing; subclasses get all behavior from AbsPersonListActivity.
 */
public abstract class BaseListActivity extends AbsPersonListActivity {
}

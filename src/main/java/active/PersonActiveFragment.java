package active;

import android.os.Bundle;

import valralia.ValraLiaActiveListFragment;

/**
 * The activity list of one person; the person id comes in the arguments under
 * "ValraLiaActiveListForOnePersonFragment_BUNDLE_KEY_PERSON_ID".
 */
public class PersonActiveFragment extends ValraLiaActiveListFragment {

    @Override
    protected void parseArguments(Bundle argument) {
        super.parseArguments(argument);
        if (argument != null) {
            personId = argument.getLong("ValraLiaActiveListForOnePersonFragment_BUNDLE_KEY_PERSON_ID", 0);
            // Same rule as the base: a person's list never shows the multi-function top bar.
            showMultiFuncTopbar = personId <= 0 && showMultiFuncTopbar;
        }
    }
}

package picker.task;

import picker.config.PickerConfig;

/**
 * A picker built by PickerBuilder. It keeps the builder's config instance, so setters called on
 * the builder afterwards still reach it.
 */
public class PickerTask {
    private final PickerConfig config;

    public PickerTask(PickerConfig config) {
        this.config = config;
    }
}

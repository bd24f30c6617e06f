/*
 * Collects picker options into one PickerConfig through chained setters and hands that config to a
 * new PickerTask on build. The setters only store values, with no range or consistency checks, so
 * for example a max count below the min count is accepted as given.
 */
package picker;

import android.content.Context;

import picker.config.PickerConfig;
import listener.OnTimeSelectListener;
import picker.task.PickerTask;

public class PickerBuilder {
    /**
     * Created once per builder with the argument 2, and every setter writes into this same object.
     */
    private PickerConfig config = new PickerConfig(2);

    public PickerBuilder(Context context,OnTimeSelectListener onSelectListener){
        config.context = context;
        config.selectListener = onSelectListener;
    }

    /**
     * Passes the builder's single config object rather than a fresh one, so repeated build calls
     * all receive the same PickerConfig.
     */
    public PickerTask build() {
        return new PickerTask(config);
    }

    public PickerBuilder setFullScreen(boolean fullScreen) {
        config.fullScreen = fullScreen;
        return this;
    }

    public PickerBuilder setMultiSelect(boolean multiSelect) {
        config.multiSelect = multiSelect;
        return this;
    }

    public PickerBuilder setMaxCount(int maxCount) {
        config.maxCount = maxCount;
        return this;
    }
    public PickerBuilder setMinCount(int minCount) {
        config.minCount = minCount;
        return this;
    }
    public PickerBuilder setTitle(String title){
        config.title =  title;
        return this;
    }

    public PickerBuilder setColumnCount(int count) {
        config.columnCount = count;
        return this;
    }

    /**
     * All six labels are assigned together, so passing null for any argument stores null for that
     * label.
     */
    public PickerBuilder setLabels(String label1, String label2, String label3,String label4, String label5, String label6) {
        config.label1 = label1;
        config.label2 = label2;
        config.label3 = label3;
        config.label4 = label4;
        config.label5 = label5;
        config.label6 = label6;
        return this;
    }

    public PickerBuilder setEnableEdit(boolean enableEdit) {
        config.enableEdit = enableEdit;
        return this;
    }

    public PickerBuilder setRequestCode(int requestCode) {
        config.requestCode = requestCode;
        return this;
    }

    public PickerBuilder setSavePath(String savePath) {
        config.savePath = savePath;
        return this;
    }

    public PickerBuilder setQuality(int quality) {
        config.quality = quality;
        return this;
    }

    public PickerBuilder setWidth(int width) {
        config.width = width;
        return this;
    }

    public PickerBuilder setHeight(int height) {
        config.height = height;
        return this;
    }

    public PickerBuilder setHint(String hint) {
        config.hint = hint;
        return this;
    }

    /**
     * The array is stored by reference, so later changes the caller makes to it show through
     * config.flags.
     */
    public PickerBuilder setFlags(boolean[] b) {
        config.flags = b;
        return this;
    }
}

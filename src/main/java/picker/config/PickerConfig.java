/*
 * A mutable bag of picker settings. Every field except type can be changed after construction;
 * type alone is fixed when the object is made.
 */
package picker.config;

import android.content.Context;

import listener.OnTimeSelectListener;

/**
 * Plain holder of the settings PickerBuilder fills in; the task built from it reads them.
 */
public class PickerConfig {
    /**
     * The picker kind, which is final and so stays the same for the life of the config.
     */
    public final int type;

    public Context context;
    public OnTimeSelectListener selectListener;
    public boolean fullScreen;
    public boolean multiSelect;
    public int maxCount;
    public int minCount;
    public String title;
    public int columnCount;
    public String label1, label2, label3, label4, label5, label6;
    public boolean enableEdit;
    public int requestCode;
    public String savePath;
    public int quality;
    public int width;
    public int height;
    public String hint;
    /**
     * This is an array reference stored as given, so later writes to the array are seen through
     * this field.
     */
    public boolean[] flags;

    public PickerConfig(int type) {
        this.type = type;
    }
}

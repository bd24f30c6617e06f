/*
 * Base screen for image editing. initViews looks up the editing canvas, the mode and color radio
 * groups, and the two ViewSwitchers of the operation bars, then wires every click to onClick,
 * which routes known buttons to abstract hooks a subclass implements. vs_op switches between the
 * normal bar and the clip bar; vs_op_sub switches between the doodle and mosaic sub-bars.
 * updateModeUI reads the canvas mode back to keep the radio buttons and sub-bar in step. The text
 * button opens a dialog and passes the entered text, with the color checked at that moment, to
 * applyOption. All view fields stay null until initViews runs.
 */
package imageedit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import com.calnonia.plugin.imaging.core.IMGMode;
import com.calnonia.plugin.imaging.view.IMGView;
import com.calnonia.socialconnect.R;

import app.ids.ViewIds;
import imagemodel.EditOption;

/**
 * 图片编辑页的基类：找到编辑控件和操作栏，把按钮分发到下面的抽象方法。
 * 操作栏 vs_op：0 为普通操作（模式、颜色、撤销），1 为裁剪操作。
 * 子类在 setContentView 之后调用 initViews()。
 */
public abstract class ImageEditBaseActivity extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Values for setOpDisplay and setOpSubDisplay. OP_HIDE is negative, so setOpSubDisplay hides
     * the sub-bar, while setOpDisplay leaves the main switcher as it is.
     */
    public static final int OP_HIDE = -1;
    public static final int OP_NORMAL = 0;
    public static final int OP_CLIP = 1;

    /**
     * Child indexes of vs_op_sub: the doodle sub-bar comes first and the mosaic sub-bar second.
     */
    public static final int OP_SUB_DOODLE = 0;
    public static final int OP_SUB_MOSAIC = 1;

    /**
     * Set by initViews. Subclasses use it directly, and updateModeUI reads its mode.
     */
    protected IMGView imgView;

    private RadioGroup modeGroup;
    private RadioGroup colorGroup;
    private ViewSwitcher opSwitcher;
    private ViewSwitcher opSubSwitcher;
    private View layoutOpSub;

    protected void initViews() {
        imgView = (IMGView) findViewById(ViewIds.image_canvas);
        modeGroup = (RadioGroup) findViewById(ViewIds.rg_modes);
        opSwitcher = (ViewSwitcher) findViewById(ViewIds.vs_op);
        opSubSwitcher = (ViewSwitcher) findViewById(ViewIds.vs_op_sub);
        layoutOpSub = findViewById(ViewIds.layout_op_sub);
        colorGroup = (RadioGroup) findViewById(ViewIds.cg_colors);
        // The color row is optional. Without it, no color events arrive and currentColor falls
        // back to white.
        if (colorGroup != null) {
            colorGroup.setOnCheckedChangeListener(this);
        }
        // Ids missing from the current layout are skipped below, so one list can serve layouts
        // that lack some of these buttons.
        int[] clickIds = {ViewIds.rb_doodle, ViewIds.btn_text, ViewIds.rb_mosaic, ViewIds.btn_clip,
                ViewIds.btn_undo, ViewIds.tv_done, ViewIds.tv_cancel, ViewIds.ib_clip_cancel,
                ViewIds.ib_clip_done, ViewIds.tv_clip_reset, ViewIds.ib_clip_rotate,
                R.id.tv_done1, R.id.tv_cancel1, R.id.tv_delete};
        for (int id : clickIds) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids outside this chain do nothing in this method. That includes tv_done1, tv_cancel1 and
        // tv_delete, which initViews registers, unless a subclass overrides onClick.
        int id = v.getId();
        if (id == ViewIds.rb_doodle) {
            switchMode(IMGMode.DOODLE);
        } else if (id == ViewIds.btn_text) {
            onTextModeClick();
        } else if (id == ViewIds.rb_mosaic) {
            switchMode(IMGMode.MOSAIC);
        } else if (id == ViewIds.btn_clip) {
            switchMode(IMGMode.CLIP);
        } else if (id == ViewIds.btn_undo) {
            undo();
        } else if (id == ViewIds.tv_done) {
            onSave();
        } else if (id == ViewIds.tv_cancel) {
            cancelEdit();
        } else if (id == ViewIds.ib_clip_cancel) {
            cancelClip();
        } else if (id == ViewIds.ib_clip_done) {
            confirmClip();
        } else if (id == ViewIds.tv_clip_reset) {
            resetClip();
        } else if (id == ViewIds.ib_clip_rotate) {
            rotateClip();
        }
    }

    /**
     * 颜色按钮的颜色取它的 buttonTint
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only a CompoundButton with a tint list reports a color, and it reports the list's
        // default color; any other checked view is ignored.
        View checked = group.findViewById(checkedId);
        if (checked instanceof CompoundButton) {
            ColorStateList tint = ((CompoundButton) checked).getButtonTintList();
            if (tint != null) {
                onPenColorSelected(tint.getDefaultColor());
            }
        }
    }

    /**
     * 按编辑控件当前模式更新模式按钮和颜色栏
     */
    public void updateModeUI() {
        // Requires initViews to have run, because imgView and modeGroup are used without null
        // checks.
        IMGMode mode = imgView.getMode();
        switch (mode) {
            case DOODLE:
                modeGroup.check(ViewIds.rb_doodle);
                setOpSubDisplay(OP_SUB_DOODLE);
                break;
            case MOSAIC:
                modeGroup.check(ViewIds.rb_mosaic);
                setOpSubDisplay(OP_SUB_MOSAIC);
                break;
            case NONE:
                modeGroup.clearCheck();
                setOpSubDisplay(OP_HIDE);
                break;
            // Other modes, such as CLIP, leave the mode buttons and the sub-bar unchanged.
            default:
                break;
        }
    }

    /**
     * OP_NORMAL 显示普通操作栏，OP_CLIP 显示裁剪栏
     */
    public void setOpDisplay(int op) {
        // Negative values such as OP_HIDE are ignored, and the current child stays shown.
        if (op >= 0) {
            opSwitcher.setDisplayedChild(op);
        }
    }

    public void setOpSubDisplay(int opSub) {
        // A negative value hides the whole sub-bar. Otherwise the child is switched before the bar
        // is made visible, so the bar never appears showing the previous child.
        if (opSub < 0) {
            layoutOpSub.setVisibility(View.GONE);
        } else {
            opSubSwitcher.setDisplayedChild(opSub);
            layoutOpSub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 输入一段文字，用当前选中的颜色加到图上
     */
    public void onTextModeClick() {
        final EditText input = new EditText(this);
        // The color is read when the dialog opens, so changing the color row while the dialog is
        // open does not affect this text.
        final int color = currentColor();
        new AlertDialog.Builder(this)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed, so input made only of spaces counts as empty and
                        // leads to onNoOp.
                        String text = input.getText().toString().trim();
                        if (text.length() > 0) {
                            applyOption(new EditOption(text, color));
                        } else {
                            onNoOp();
                        }
                    }
                })
                .show();
    }

    /**
     * Applies the same tint rule as onCheckedChanged to whichever button is checked now. With
     * nothing checked, the id is -1, no view matches, and the result is white.
     */
    private int currentColor() {
        if (colorGroup != null) {
            View checked = colorGroup.findViewById(colorGroup.getCheckedRadioButtonId());
            if (checked instanceof CompoundButton && ((CompoundButton) checked).getButtonTintList() != null) {
                return ((CompoundButton) checked).getButtonTintList().getDefaultColor();
            }
        }
        return Color.WHITE;
    }

    /**
     * 完成按钮（tv_done）；没有保存逻辑的子类按取消结束
     */
    public void onSave() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 子类在 setContentView 前后做的额外界面调整
     */
    public void setupViews() {
    }

    /**
     * Abstract hooks called from the click dispatch and the text dialog; the base class keeps no
     * editing state beyond the views.
     */
    public abstract Bitmap loadBitmap();

    public abstract void applyOption(EditOption option);

    /**
     * 文字输入为空时
     */
    public abstract void onNoOp();

    public abstract void cancelEdit();

    public abstract void cancelClip();

    public abstract void confirmClip();

    public abstract void resetClip();

    public abstract void rotateClip();

    public abstract void onPenColorSelected(int color);

    public abstract void switchMode(IMGMode mode);

    public abstract void undo();
}

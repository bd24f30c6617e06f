/*
 * Lets the user browse external storage folder by folder, pick files, and hand the chosen paths to
 * EventBus listeners. openDir is the single place where the current folder, the rows, the
 * selection and the adapter are rebuilt, so a selection never spans folders. Tapping a file
 * toggles that row's checkbox directly and keeps a running byte total, which updateSelection shows
 * along with the send button's state. Back first climbs toward rootDir and closes the screen only
 * at the root.
 */
package com.calnonia.socialconnect.fileselector.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.FileSelAdapter;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机存储文件选择：从存储根目录起逐级浏览，点文件夹进入、点文件勾选，返回键回到上一级。
 * 发送时与 FileTransportActivity 一样把所选路径连同 toAccountId、homeId 通过 EventBus 发出。
 * 勾选只在当前文件夹内有效，换文件夹时清空。
 */
public class DefaultSelectorActivity extends AbsBaseActivity implements View.OnClickListener {

    private boolean onlyFolder;//只列出文件夹
    private boolean multiSelect;
    /**
     * Cap on the number of selected files; forced to 1 when multi-select is off.
     */
    private int maxCount;
    /**
     * Not used for browsing; copied into the posted intent.
     */
    private long toAccountId, homeId;

    /**
     * Browsing starts here, and back closes the screen once this folder is reached.
     */
    private File rootDir = Environment.getExternalStorageDirectory();
    private File currentDir;
    private List<File> fileItems = new ArrayList<>();
    private List<File> selectedFiles = new ArrayList<>();
    /**
     * Sum of file.length() over selectedFiles, kept in step by the click handler and zeroed by
     * openDir.
     */
    private long selectedSize = 0;
    private RecyclerView recyclerView;
    private Topbar topbar;
    private TextView tvSize, tvSend;

    /**
     * The extra keys written here must match those read in readIntentExtras.
     */
    public static void startSelector(Activity activity, boolean onlyFolder, boolean multiSelect, int maxCount, long toAccountId, long homeId) {
        Intent intent = new Intent(activity, DefaultSelectorActivity.class);
        intent.putExtra("onlyFolder", onlyFolder);
        intent.putExtra("multiSelect", multiSelect);
        intent.putExtra("maxCount", maxCount);
        intent.putExtra("toAccountId", toAccountId);
        intent.putExtra("homeId", homeId);
        activity.startActivity(intent);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            onlyFolder = bundle.getBoolean("onlyFolder");
            multiSelect = bundle.getBoolean("multiSelect");
            // With multiSelect true and no maxCount extra, the cap is 9; with multiSelect false,
            // any maxCount passed in is ignored and the cap is 1.
            maxCount = multiSelect ? bundle.getInt("maxCount", 9) : 1;
            toAccountId = bundle.getLong("toAccountId");
            homeId = bundle.getLong("homeId");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_filetransport;
    }

    @Override
    protected void initViews(View view) {
        topbar = (Topbar) findView(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        findView(R.id.ll_textbg).setVisibility(View.GONE);
        findView(R.id.iv_back).setOnClickListener(this);
        tvSize = (TextView) findView(R.id.tv_size);
        tvSend = (TextView) findView(R.id.tv_send);
        tvSend.setOnClickListener(this);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The first folder is opened only after topbar, tvSize and tvSend exist, because openDir
        // writes to all three.
        openDir(rootDir);
    }

    private void openDir(File dir) {
        currentDir = dir;
        topbar.setTitle(dir.getName());
        // The selection is cleared before the new rows load, so the counts shown never refer to
        // files in another folder.
        selectedFiles.clear();
        selectedSize = 0;
        updateSelection();
        // listFiles returns null when the path cannot be listed, which leaves an empty list
        // instead of failing.
        File[] files = dir.listFiles();
        fileItems = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                // Hidden entries are always skipped; with onlyFolder set, plain files are skipped
                // too.
                if (!file.isHidden() && (file.isDirectory() || !onlyFolder)) {
                    fileItems.add(file);
                }
            }
        }
        // 文件夹在前，再按名称排序
        Collections.sort(fileItems, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // A folder named "b" comes before a file named "A.txt"; entries of the same kind
                // are ordered by name ignoring case, so "a.txt" precedes "B.txt".
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        // A new adapter is made for each folder; its listener reads the fileItems field, which
        // always holds the rows of the folder just opened.
        FileSelAdapter adapter = new FileSelAdapter(activity, fileItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                File file = fileItems.get(position);
                if (file.isDirectory()) {
                    openDir(file);
                    return;
                }
                // When no laid-out holder exists for this position, the tap is ignored and the
                // selection stays as it was.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (!(holder instanceof BaseViewHolder)) {
                    return;
                }
                CheckBox checkBox = (CheckBox) ((BaseViewHolder) holder).getView(R.id.file_item_checkbox);
                // Tapping a selected file again deselects it and subtracts its current length from
                // the total.
                if (selectedFiles.contains(file)) {
                    checkBox.setChecked(false);
                    selectedFiles.remove(file);
                    selectedSize -= file.length();
                } else if (selectedFiles.size() < maxCount) {
                    checkBox.setChecked(true);
                    selectedFiles.add(file);
                    selectedSize += file.length();
                } else {
                    ToastUtil.showShort("最多选择" + maxCount + "个文件");
                }
                updateSelection();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void updateSelection() {
        tvSize.setText("已选：" + StringUtil.formatFileSize(selectedSize));
        // An empty selection shows plain "发送" on the inactive background; otherwise the label
        // shows count and cap, for example "发送2/9".
        if (selectedFiles.isEmpty()) {
            tvSend.setBackground(getResources().getDrawable(R.drawable.bg_add_fans_no));
            tvSend.setText("发送");
        } else {
            tvSend.setBackground(getResources().getDrawable(R.drawable.bg_btn_details_send));
            tvSend.setText("发送" + selectedFiles.size() + "/" + maxCount);
        }
    }

    @Override
    public void onBackPressed() {
        // 不在根目录时先回到上一级
        if (currentDir != null && !currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
            openDir(currentDir.getParentFile());
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_send:
                // With nothing selected, the tap does nothing and the screen stays open.
                if (!selectedFiles.isEmpty()) {
                    // The Intent is posted as an EventBus event, not broadcast or started as an
                    // activity; subscribers match on its action string and read the paths,
                    // toAccountId and homeId extras.
                    Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_SELECT_FILES_TO_IM_TO_SEND");
                    ArrayList<String> paths = new ArrayList<String>();
                    for (File file : selectedFiles) {
                        paths.add(file.getAbsolutePath());
                    }
                    intent.putStringArrayListExtra("file_select_string_array_param", paths);
                    intent.putExtra("toAccountId", toAccountId);
                    intent.putExtra("homeId", homeId);
                    EventBus.getDefault().post(intent);
                    finish();
                }
                break;
        }
    }
}

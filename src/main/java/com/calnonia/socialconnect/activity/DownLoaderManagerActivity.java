/*
 * Lists the downloader's tasks and keeps the list current. The download layer calls
 * onTasksChanged, which posts a message so the adapter refresh runs through the activity's
 * handler. The activity registers itself with DownloaderPublicMethod through a weak reference and
 * withdraws it in onDestroy. Tapping a task of type 0 or 1 opens the share screen for its file.
 */
package com.calnonia.socialconnect.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.downloader.TasksManagerModel;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.TaskItemAdapter;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;

import account.AccountManager;
import download.BaseDownloadActivity;
import download.DownloaderPublicMethod;

import java.lang.ref.WeakReference;

public class DownLoaderManagerActivity extends BaseDownloadActivity {
    private TaskItemAdapter taskAdapter;
    private long userId;
    private RecyclerView recyclerView;
    private Topbar topBar;
    /**
     * Created along with the activity, so it uses the looper of the constructing thread, which is
     * the main thread. Returning false lets the Handler go on with its own handling.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                if (taskAdapter != null) {
                    taskAdapter.notifyDataSetChanged();
                }
            }
            return false;
        }
    });

    @Override
    protected void initViews(View s) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        userId = AccountManager.getInstance().getCurrentAccountId();

        topBar = (Topbar) findViewById(R.id.topbar);
        topBar.setVisibilities(true, false, false);
        topBar.setTitle("离线");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        taskAdapter = new TaskItemAdapter(activity, userId, DownloaderPublicMethod.getInstance().getTaskList());
        recyclerView.setAdapter(taskAdapter);
        // A weak reference lets the downloader singleton point at the activity without keeping it
        // alive.
        DownloaderPublicMethod.getInstance().setActivityRef(new WeakReference<>(this));
        taskAdapter.notifyDataSetChanged();
        taskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View viewHolder, int postion) {
                // Positions past the end of the live task list are ignored: with 3 tasks, position
                // 3 gives 2 < 3 and returns.
                if (DownloaderPublicMethod.getInstance().getTaskList().size() - 1 < postion) {
                    return;
                }

                TasksManagerModel taskModel = (TasksManagerModel) DownloaderPublicMethod.getInstance().getTaskList().get(postion);
                // Both types open the same share screen; any other type does nothing.
                if (taskModel.getType() == 0) {
                    SocialActivityLauncher.openSimpleShare(activity, taskModel.getPath(), taskModel.getImgPath(), taskModel.getName());
                } else if (taskModel.getType() == 1) {
                    SocialActivityLauncher.openSimpleShare(activity, taskModel.getPath(), taskModel.getImgPath(), taskModel.getName());
                }
            }
        });

        taskAdapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
    }

    @Override
    protected void onTasksChanged() {
        if (taskAdapter != null && handler != null) {
            handler.sendEmptyMessage(100);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_down_loader_manager;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: unregister from the downloader, drop queued refreshes, then null the
        // adapter so a late onTasksChanged posts nothing.
        DownloaderPublicMethod.getInstance().clearActivityRef();
        handler.removeMessages(100);
        taskAdapter = null;
        super.onDestroy();
    }
}

/*
 * Shows download tasks as list rows and keeps each row in step with a FileDownloader task. convert
 * reads the row's model from the shared TasksManager by holder position, then attaches the shared
 * downloadListener to the matching task, adopting one found only in FileDownloadList. It then
 * paints the row from the status TasksManager reports. Listener callbacks find their row through
 * the task's tag and findHolder, which drops callbacks whose holder has since been rebound to
 * another task id. The action button's current text decides whether a click pauses, restarts or
 * deletes, and paused, completed and failed tasks are removed from TasksManager.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.downloader.TasksManagerModel;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageLoader;

import tasks.TasksManager;

import java.io.File;
import java.util.ArrayList;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import account.AccountManager;

public class TaskItemAdapter extends BaseQuickAdapter<TasksManagerModel, TaskItemAdapter.TaskViewHolder> {
    /**
     * Set once in the constructor and used for every image load.
     */
    private Context context;

    public TaskItemAdapter(Context context, long homeId, ArrayList<TasksManagerModel> tasksManagerModels) {
        // Rows inflate item_tasks_manager; the passed list is the initial data, which the delete
        // button later replaces with TasksManager's task list.
        super(R.layout.item_tasks_manager,tasksManagerModels);
        this.context = context;
    }

    @Override
    protected void convert(TaskViewHolder helper, TasksManagerModel tasksManagerModel) {
        helper.actionButton.setOnClickListener(clickListener);
        // The model is read from TasksManager by holder position rather than taken from the item
        // argument, so the adapter data and the manager's list are used in the same order.
        TasksManagerModel model = TasksManager.getInstance().getTaskModel(helper.getPosition());
        // taskId and position are stored first because the tag registration, the click listener
        // and findHolder all read them from the holder.
        helper.bind(model.getId(),helper.getPosition());
        // The shared clickListener recovers the clicked row from this tag; a button without a tag
        // is ignored there.
        helper.actionButton.setTag(helper);
        helper.nameView.setText(model.getName());

        // 更新任务状态
        TasksManager.getInstance().setTag(helper.taskId, helper);
        BaseDownloadTask task = TasksManager.getInstance().getTaskById(helper.taskId);
        if (task != null) {
            task.setListener(downloadListener);
        } else {
            // 没有对应的任务时, 从下载管理器中查找
            BaseDownloadTask remoteTask = (BaseDownloadTask) FileDownloadList.getImpl().get(model.getId());
            if (remoteTask != null) {
                remoteTask.setListener(downloadListener);
                TasksManager.getInstance().addTask(remoteTask);
                // Registration is repeated after addTask so the newly adopted task is also linked
                // to this holder.
                TasksManager.getInstance().setTag(helper.taskId, helper);
            }
        }

        // An empty image path shows the fallback drawable instead of loading a URL.
        if(TextUtils.isEmpty(model.getImgPath())){
            ImageLoader.getInstance().showResource(context, helper.imageView, R.drawable.bg_feed_voice);
        }else{
            ImageLoader.getInstance().display(context, helper.imageView, model.getImgPath());
        }

        // Re-enabled on every bind because a recycled holder may still be disabled from the
        // loading branch below.
        helper.actionButton.setEnabled(true);

        helper.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the local file, drops the task from TasksManager, clears the
                // downloader's record for this id and path, then reloads the whole list from
                // TasksManager.
                new File(model.getPath()).delete();
                TasksManager.getInstance().deleteTask(helper.taskId);
                FileDownloader.getImpl().clear(helper.taskId, model.getPath());
                setNewData(TasksManager.getInstance().getTaskList());
                notifyDataSetChanged();
            }
        });

        // Until TasksManager reports running, the row shows a loading text and its action button
        // stays disabled.
        if (TasksManager.getInstance().isRunning()) {
            int status = TasksManager.getInstance().queryStatus(model.getId(), model.getPath());

            // 1: 等待, 6: 已开始, 2: 已连接
            if (status == 1 || status == 6 ||
                    status == 2) {
                helper.showProgress(status, TasksManager.getInstance().getSoFar(model.getId()),
                        TasksManager.getInstance().getTotal(model.getId()));
            } else if (!new File(model.getPath()).exists() &&
                    !new File(FileDownloadUtils.getTempPath(model.getPath())).exists()) { // 文件是否在磁盘上保存
                helper.showStopped(status, 0, 0);
            } else if (TasksManager.getInstance().isStatusError(status)) {// 文件是否下载完成
                helper.showCompleted();
            } else if (status == 3) { // 3: 下载中
                helper.showProgress(status, TasksManager.getInstance().getSoFar(model.getId()),
                        TasksManager.getInstance().getTotal(model.getId()));
            } else {
                helper.showStopped(status, TasksManager.getInstance().getSoFar(model.getId()),
                        TasksManager.getInstance().getTotal(model.getId()));
            }
        } else {
            helper.statusView.setText(R.string.tasks_manager_demo_status_loading);
            helper.actionButton.setEnabled(false);
        }
    }

    @Override
    protected TaskViewHolder createBaseViewHolder(View view) {
        return new TaskViewHolder(view);
    }

    /**
     * One listener serves all rows and branches on the button's text, which showProgress sets to
     * pause, showStopped to start and showCompleted to delete.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }

            TaskViewHolder holder = (TaskViewHolder) v.getTag();
            CharSequence actionText = ((TextView) v).getText();

            if(actionText.equals(v.getResources().getString(R.string.pause))) {
                // Only asks the downloader to pause; the paused callback then updates the row and
                // removes the task from TasksManager.
                FileDownloader.getImpl().pause(holder.taskId);
            } else if (actionText.equals(v.getResources().getString(R.string.start))) {
                TasksManagerModel model = TasksManager.getInstance().getTaskModel(holder.position);

                // 重新下载
                BaseDownloadTask newTask = FileDownloader.getImpl().create(model.getUrl())
                        .setPath(model.getPath())
                        .setCallbackProgressTimes(100)
                        .setListener(downloadListener);
                TasksManager.getInstance().addTask(newTask);
                // The holder is registered before start so the first callbacks already find their
                // row.
                TasksManager.getInstance().setTag(holder.taskId, holder);

                newTask.start();
            } else if (actionText.equals(v.getResources().getString(R.string.delete))) {
                TasksManagerModel model = TasksManager.getInstance().getTaskModel(holder.position);
                // This delete removes only the local file and resets the row to not downloaded
                // with a start button; unlike the delete button it leaves TasksManager and the
                // downloader untouched.
                new File(model.getPath()).delete();
                holder.actionButton.setEnabled(true);
                holder.showStopped(0, 0, 0);
            }
        }
    };

    /**
     * Every callback first resolves the row with findHolder and does nothing when it returns null;
     * the large-file variant reports byte counts as long.
     */
    public FileDownloadLargeFileListener downloadListener = new FileDownloadLargeFileListener() {
        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            TaskViewHolder holder = findHolder(task);
            if (holder == null) return;
            holder.statusView.setText(R.string.tasks_manager_demo_status_started);
        }
        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            TaskViewHolder holder = findHolder(task);
            if (holder == null) return;

            // The codes passed to showProgress match the status values convert queries: 2
            // connected, 3 in progress, 1 pending.
            holder.showProgress(2, soFarBytes, totalBytes);
            holder.statusView.setText(R.string.tasks_manager_demo_status_connected);
        }

        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            TaskViewHolder holder = findHolder(task);
            if (holder == null) return;

            holder.showProgress(3, soFarBytes, totalBytes);
        }

        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            TaskViewHolder holder = findHolder(task);
            if (holder == null) return;

            holder.showProgress(1, soFarBytes, totalBytes);
            holder.statusView.setText(R.string.tasks_manager_demo_status_pending);
        }

        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            TaskViewHolder holder = findHolder(task);
            if (holder == null) return;

            // -2 selects the paused text; because the task is then removed from TasksManager, a
            // later start click creates a new task.
            holder.showStopped(-2, soFarBytes, totalBytes);
            holder.statusView.setText(R.string.tasks_manager_demo_status_paused);
            TasksManager.getInstance().removeTask(task.getId());
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            TaskViewHolder holder = findHolder(task);
            if (holder == null) return;

            holder.showCompleted();
            TasksManager.getInstance().removeTask(task.getId());
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            TaskViewHolder holder = findHolder(task);
            if (holder == null) return;

            // -1 selects the error text, and the bytes already fetched keep the bar at its partial
            // position.
            holder.showStopped(-1, task.getSoFarBytes(), task.getTotalBytes());
            TasksManager.getInstance().removeTask(task.getId());

        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // dont care :)
        }


        /**
         * @return {@code null} if the holder is now bound to another task.
         */
        private TaskViewHolder findHolder(BaseDownloadTask task) {
            // Example: a holder recycled from task 7 to task 9 has taskId 9, so a late callback
            // from task 7 gets null and leaves the row alone.
            TaskViewHolder holder = (TaskViewHolder) task.getTag();
            if (holder.taskId != task.getId()) {
                return null;
            }
            return holder;
        }

    }; // end of task status listener

    /**
     * Caches the row's views; taskId and position are filled in by bind on every convert.
     */
    class TaskViewHolder extends BaseViewHolder {
        public ImageView imageView;
        public  Button deleteButton;
        public TextView nameView;
        public TextView statusView;
        public ProgressBar progressBar;
        public Button actionButton;
        public int taskId;
        public int position;

        public TaskViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            imageView = (ImageView) findView(R.id.img);

            deleteButton = (Button) findView(R.id.deleteBtn);
            nameView = (TextView) findView(R.id.task_name_tv);
            statusView = (TextView) findView(R.id.task_status_tv);
            progressBar = (ProgressBar) findView(R.id.task_pb);
            actionButton = (Button) findView(R.id.task_action_btn);
        }

        private View findView(int id) {
            return itemView.findViewById(id);
        }


        public void bind(int id, int position) {
            taskId = id;
            this.position = position;
        }

        public void showCompleted() {
            // Max 1 with progress 1 shows a full bar whatever the byte sizes were.
            progressBar.setMax(1);
            progressBar.setProgress(1);
            statusView.setText(R.string.tasks_manager_demo_status_completed);
            actionButton.setText(R.string.delete);
        }

        public void showProgress(int status, long sofar, long total) {
            progressBar.setMax(100);
            // Float division keeps small fractions; e.g. 512 of 2048 bytes gives 0.25 × 100 = 25,
            // where integer division would give 0.
            progressBar.setProgress((int) ((float) sofar / (float) total * 100));
            switch (status) {
                case 1: // 等待
                    statusView.setText(R.string.tasks_manager_demo_status_pending);
                    break;
                case 6: // 已开始
                    statusView.setText(R.string.tasks_manager_demo_status_started);
                    break;
                case 2: // 已连接
                    statusView.setText(R.string.tasks_manager_demo_status_connected);
                    break;
                case 3: // 下载中
                    statusView.setText(R.string.tasks_manager_demo_status_progress);
                    break;
                default:
                    // Unknown codes use a formatted string that embeds the raw status number,
                    // resolved through the application context from AccountManager.
                    statusView.setText(AccountManager.getInstance().getApplicationContext().getString(R.string.tasks_manager_demo_status_downloading, status));
                    break;
            }
            actionButton.setText(R.string.pause);
        }

        public void showStopped(int status, long sofar, long total) {
            // The bar is scaled only when both counts are positive; otherwise it shows empty with
            // max 1, as for showStopped(0, 0, 0).
            if (sofar > 0 && total > 0) {
                progressBar.setMax(100);
                progressBar.setProgress((int) ((float) sofar / (float) total * 100));
            } else {
                progressBar.setMax(1);
                progressBar.setProgress(0);
            }
            switch (status) {
                case -2: // 已暂停
                    statusView.setText(R.string.tasks_manager_demo_status_paused);
                    break;
                case -1: // 出错
                    statusView.setText(R.string.tasks_manager_demo_status_error);
                    break;
                default:
                    statusView.setText(R.string.tasks_manager_demo_status_not_downloaded);
                    break;
            }
            actionButton.setText(R.string.start);
        }

    }
}

/*
 * Loads web pages through AgentWeb one at a time, keeping one AgentWeb instance per task id.
 * loadPage builds an instance for an unseen id, stores it in webs and queues it. runFirstTask
 * starts the head of the queue only while no queued task has state 1. When a page reports progress
 * 100, removeTask drops its task and starts the next one. clearAll empties the queue and destroys
 * every stored instance.
 */
package com.calnonia.socialconnect.util;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.just.agentweb.WebChromeClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class AgentWebManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static AgentWebManager instance = new AgentWebManager();
    /**
     * Keys are autoboxed Long task ids. Entries stay here after their page finishes loading and
     * are removed only by clearAll.
     */
    private HashMap webs = new HashMap();// 按任务id保存的网页实例
    private ArrayList pendingTasks = new ArrayList();// 待执行的任务


    private class PendingTask {
        long taskId;
        String url;
        AgentWeb.PreparedAgentWeb builder;
        /**
         * 0 while queued and not yet started, 1 once runFirstTask has called go on it.
         */
        int state;
    }

    public static AgentWebManager getInstance() {
        return instance;
    }

    private AgentWebManager() {
    }

    /**
     * Keeps loading serial: returns early if any queued task is running, otherwise starts the task
     * at index 0.
     */
    private void runFirstTask() {
        if (hasRunningTask()) {
            return;
        }
        synchronized (pendingTasks) {
            if (pendingTasks.size() > 0) {
                PendingTask task = (PendingTask) pendingTasks.get(0);
                // go(url) is the call that starts loading. Until then the prepared instance from
                // loadPage holds no page.
                task.builder.go(task.url).getWebCreator().getWebView();
                task.state = 1;
            }
        }
    }

    private boolean hasRunningTask() {
        synchronized (pendingTasks) {
            for (int i = 0; i < pendingTasks.size(); i++) {
                if (((PendingTask) pendingTasks.get(i)).state == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    private void removeTask(long taskId) {
        synchronized (pendingTasks) {
            if (pendingTasks.size() > 0) {
                for (int i = 0; i < pendingTasks.size(); i++) {
                    if (((PendingTask) pendingTasks.get(i)).taskId == taskId) {
                        pendingTasks.remove(i);
                        break;
                    }
                }
                // Runs even when no task matched the id. Java monitors are reentrant, so the
                // nested lock taken in runFirstTask does not block here.
                runFirstTask();
            }
        }
    }

    private void enqueueTask(long taskId, String url, AgentWeb.PreparedAgentWeb builder) {
        synchronized (pendingTasks) {
            PendingTask task = new PendingTask();
            task.taskId = taskId;
            task.url = url;
            task.builder = builder;
            pendingTasks.add(task);
            runFirstTask();
        }
    }

    public void clearAll() {
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }
        synchronized (webs) {
            for (AgentWeb web : (Collection<AgentWeb>) webs.values()) {
                web.destroy();
            }
            webs.clear();
        }
    }

    /**
     * Throws NullPointerException if loadPage has not stored an instance for this id or clearAll
     * has removed it.
     */
    public ViewGroup getWebContainer(long taskId) {
        return (ViewGroup) ((AgentWeb) webs.get(taskId)).getWebCreator().getWebParentLayout().getParent();
    }

    /**
     * Context must be an Activity or the cast below throws. A second call for an id that already
     * has an instance does nothing, even with a different url.
     */
    public void loadPage(Context context, final long taskId, String url) {
        AgentWeb web = (AgentWeb) webs.get(taskId);
        if (web == null) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            WebChromeClient chromeClient = new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Progress can reach 100 more than once. A repeat removeTask finds no matching
                    // task and only calls runFirstTask, which does nothing while another task is
                    // running.
                    if (newProgress >= 100) {
                        removeTask(taskId);
                    }
                }
            };

            WebViewClient webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            };

            AgentWeb.PreparedAgentWeb builder = AgentWeb.with((Activity) context)
                    .setAgentWebParent(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .setWebChromeClient(chromeClient)
                    .setWebViewClient(webViewClient)
                    .createAgentWeb()
                    .ready();
            // get() returns the instance without loading anything. Loading waits for enqueueTask
            // and runFirstTask.
            web = builder.get();

            webs.put(taskId, web);
            enqueueTask(taskId, url, builder);
        }
    }

}

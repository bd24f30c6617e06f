/*
 * Lists locally saved page snapshots as article cards, newest first. Once storage permission is
 * granted, loadCaptures scans the snapshot directory newest-first and parses each file name. It
 * skips files from other environments and ids already requested, and asks EntityCacheController
 * for each Article until the quota of 10 ids per page is reached. Each Article that arrives is
 * added to or replaced in the articles list the adapter shows, then the list is re-sorted and its
 * bottom lines recomputed. Load-more raises capturePageIndex and resumes the scan at nextOffset.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.SearchLineItem;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.SearchMultipleTypeAdapter;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StoragePaths;

import app.constants.AppUrls;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class MyWebCaptureListAct extends AbsBaseActivity {
    private Comparator articleTimeComparator;
    private Comparator fileTimeComparator;
    private Topbar topbar;
    private RecyclerView recyclerView;
    private SpringView springView;
    /**
     * This is the same list object given to the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList articles = new ArrayList();//已加载的本地快照文章
    /**
     * Holds every article id requested so far across all pages. Its size, not the number of
     * articles actually shown, drives the page quota.
     */
    private ArrayList loadedIds = new ArrayList();
    private WebCaptureListAdapter adapter;
    /**
     * Zero-based page counter; page n allows up to (n + 1) * 10 requested ids in total.
     */
    private int capturePageIndex = 0;
    /**
     * Position in the sorted file array where the next load-more scan starts.
     */
    private int nextOffset = 0;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_public_topbar_and_recyclerview;
    }


    /**
     * Fetches one Article and stamps it with the snapshot file's modification time, which
     * sortArticles orders by. An id already in the list is replaced, or left as it is when cur is
     * null; a new id is appended. onEmpty and onError do nothing, so that snapshot never appears,
     * yet its id stays in loadedIds and still counts toward the page quota.
     */
    private void loadArticle(long articleId, long fileLastModifyTime) {
        EntityCacheController.getInstance().loadModel(Article.class, articleId, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel model, boolean isFromServer, JSONObject cur) {
                Article article = (Article) model;
                article.setSearchNode(true);
                article.setFileLastModifyTime(fileLastModifyTime);
                for (int i = 0; i < articles.size(); i++) {
                    SearchLineItem a = (SearchLineItem) articles.get(i);
                    if (a.getId() == article.getId()) {
                        if (cur == null) {
                            return;
                        }
                        articles.set(i, article);
                        sortArticles();
                        updateBottomLines();
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                articles.add(article);
                sortArticles();
                updateBottomLines();
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(String error) {

            }
        });
    }


    @Override
    protected void initViews(View v) {
        initTopbar();
        springView = findViewById(R.id.springView);
        springView.setFooter(new SpringFooter(activity));
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page index is raised before scanning so the quota grows by 10.
                // onFinishFreshAndLoad runs as soon as the scan returns, while the article loads
                // complete later through callbacks.
                capturePageIndex = capturePageIndex + 1;
                loadCaptures(nextOffset);
                springView.onFinishFreshAndLoad();
            }
        });

        recyclerView = findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WebCaptureListAdapter(activity, articles);
        recyclerView.setAdapter(adapter);
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
        adapter.setEmptyView(emptyView);
        // Nothing is loaded here; the first scan starts only from the permission result below.
        requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission requested. If it is
        // denied, the footer is disabled and the list stays empty, showing the empty view.
        if (grantResults[0]) {
            loadCaptures(0);
        } else {
            springView.setEnableFooter(false);
        }
        return true;
    }


    private void initTopbar() {

        topbar = findViewById(R.id.topbar);
        topbar.setTitle("我的内容快照");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    /**
     * Every item but the last gets a bottom line; for 3 items this sets true, true, false.
     */
    private void updateBottomLines() {//最后一个无底线
        for (int i = 0; i < articles.size(); i++) {
            SearchLineItem a = (SearchLineItem) articles.get(i);
            boolean hasBottom = i < articles.size() - 1;
            a.setHasBottomThinLine(hasBottom);
        }
    }


    private void loadCaptures(int offset) {
        String parentDirPath = StoragePaths.PAGE_SNAPSHOT_DIR;

        File parentDir = new File(parentDirPath);//所有快照文件都在此目录中
        File[] children = parentDir.listFiles();
        // listFiles returns null when the path is missing, is not a directory, or cannot be read;
        // the list is then emptied.
        if (children == null) {
            articles.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        ArrayList<File> childList = new ArrayList<>(Arrays.asList(children));
        //先按修改时间排序
        sortFilesByTime(childList);

        // offset indexes into this sorted array, so a later call lines up with the earlier one
        // only if the directory listing has not changed in between.
        children = childList.toArray(new File[0]);
        boolean isFull = false;
        boolean isLast = false;
        for (int i = offset; i < children.length; i++) {
            File child = children[i];
            String childName = child.getName();
            // For a name like "123_2_x", articleId is 123, the rest is "2_x" and envCode is 2.
            // Names with no underscore, or one at position 0, are skipped. A non-numeric id or env
            // part makes the parse throw NumberFormatException, which is not caught here.
            int index1 = childName.indexOf("_");//文件名以 articleId_envCode_ 开头
            if (index1 <= 0) {
                continue;
            }
            long articleId = Long.parseLong(childName.substring(0, index1));
            childName = childName.substring(index1 + 1);
            int index2 = childName.indexOf("_");
            if (index2 <= 0) {
                continue;
            }
            int envCode = Integer.parseInt(childName.substring(0, index2));
            // Only snapshots whose env code equals AppUrls.env are listed.
            if (envCode != AppUrls.env) {
                continue;
            }
            // Ids already requested are skipped, so several files for one article, or a rescan on
            // load-more, request it only once.
            if (loadedIds.contains(articleId)) {
                continue;
            }
            // Reaching a further qualifying file after the quota is full means more snapshots
            // remain. isLast is cleared and the loop stops, so the footer set just below stays as
            // it is.
            if (isFull) {
                isLast = false;
                break;
            } else {
                loadedIds.add(articleId);
                loadArticle(articleId, children[i].lastModified());
            }

            // The quota counts all requested ids, not just those from this call. Example on page
            // 0: if the 10th id comes from i = 14, nextOffset becomes 15 and the footer is enabled
            // only if 15 is less than the array length.
            if (loadedIds.size() == (capturePageIndex + 1) * 10) {
                isLast = true;
                isFull = true;
                nextOffset = i + 1;
                if (nextOffset < children.length) {
                    springView.setEnableFooter(true);
                } else {
                    springView.setEnableFooter(false);
                }

            }

        }
        // This is reached when the quota was never met, or was met and no later qualifying file
        // was found. In both cases nothing is left to page through, so the offset moves to the end
        // and load-more is switched off.
        if (!isFull || isLast) {
            nextOffset = children.length;
            springView.setEnableFooter(false);
        }
    }


    /**
     * Sorts by fileLastModifyTime, newest first, using a comparator built once and reused.
     * Collections.sort is stable, so equal times keep their current order.
     */
    private void sortArticles() {
        if (articleTimeComparator == null) {
            articleTimeComparator = new Comparator<SearchLineItem>() {
                @Override
                public int compare(SearchLineItem o1, SearchLineItem o2) {
                    // The cast is valid because the shown code only adds Article objects to
                    // articles, in loadArticle.
                    if (((Article) o1).getFileLastModifyTime() > ((Article) o2).getFileLastModifyTime()) {
                        return -1; //大的时间放前面
                    } else if (((Article) o1).getFileLastModifyTime() < ((Article) o2).getFileLastModifyTime()) {
                        return 1;
                    }
                    return 0;
                }
            };
        }
        Collections.sort(articles, articleTimeComparator);
    }

    /**
     * Same newest-first order, using File.lastModified, which returns 0 for a missing file, so
     * such files sort last.
     */
    private void sortFilesByTime(List list) {
        if (fileTimeComparator == null) {
            fileTimeComparator = new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1; //大的时间放前面
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    }
                    return 0;
                }
            };
        }
        Collections.sort(list, fileTimeComparator);
    }


    /**
     * Reuses SearchMultipleTypeAdapter's rows but restyles each one as a card with a shadow
     * background and 5dp side margins, hides its thin divider, and makes a tap open the article
     * detail with the "mine" source.
     */
    private class WebCaptureListAdapter extends SearchMultipleTypeAdapter {
        public WebCaptureListAdapter(Context context, List arrs) {
            super(context, arrs);
        }

        @Override
        protected void initItemTypes() {
            super.initItemTypes();
        }

        @Override
        protected void convert(BaseViewHolder h, SearchLineItem item) {
            super.convert(h, item);
            View articleRoot = h.getView(R.id.article_root);//根节点
            articleRoot.setBackgroundResource(R.drawable.card_bg_r_10dp_shadow_width_8dp);

            // The cast assumes the row's parent gives it margin layout params; requestLayout
            // applies the new margins.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) articleRoot.getLayoutParams();
            params.leftMargin = DensityUtil.dpToPx(activity, 5.0f);
            params.rightMargin = DensityUtil.dpToPx(activity, 5.0f);
            articleRoot.requestLayout();

            View articleBottomThinLine = h.getView(R.id.divider_line_thin);
            articleBottomThinLine.setVisibility(View.GONE);

            RelativeLayout articleShadowWrapper = (RelativeLayout) h.getView(R.id.rl_for_article);
            articleShadowWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetUtil.openArticleDetail(activity, (Article) item, "mine");
                }
            });
        }
    }
}

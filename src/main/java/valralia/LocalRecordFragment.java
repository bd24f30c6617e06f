/*
 * Hosts a LocalRecordDrawerLayout and wires it to the fragment's lifecycle, bundle arguments and
 * event bus. The arguments decide whether the layout is set up at once in initViews or only after
 * the first successful onLoadData, with a loading view shown in between. loadData registers the
 * fragment on the event bus and onViewCleanup unregisters it; meanwhile onEventMainThread routes
 * incoming intents by action to the layout. Outside an IM inner page, keyboard height changes
 * shift the layout's bottom IM bar vertically.
 */
package valralia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.view.LocalRecordDrawerLayout;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ViewHelper;

import app.base.LazyFragment;

/**
 * 类描述： 本地记录
 */
public class LocalRecordFragment extends LazyFragment {

    private long targetAid;
    private long homeId;
    boolean hasBottomTab = true;
    /**
     * When true, setupLayout waits for the first successful load; onLoadData then clears the flag
     * so setup runs only once.
     */
    private boolean needDelayLoad = false;
    /**
     * When true, setupLayout skips the top bar, the status bar padding and the keyboard listener.
     */
    private boolean imInnerPage = false;

    // 上次滑动的时间，200ms 内的连续滑动不做偏移
    long lastSlideTime = 0;

    private LocalRecordDrawerLayout recordLayout;


    private void setupLayout() {
        recordLayout = (LocalRecordDrawerLayout) findViewSafe(R.id.local_record);
        recordLayout.setHasTopbar(!imInnerPage);
        recordLayout.setTargetAid(targetAid);
        recordLayout.setHomeId(homeId);
        if (!imInnerPage) {
            // The padding is added from the view's message queue rather than during setup itself.
            recordLayout.post(new Runnable() {
                @Override
                public void run() {
                    int j = ViewHelper.getTitleBarHeight(activity);
                    recordLayout.addStatusBarPadding(j);
                }
            });

        }
        recordLayout.refreshAllRecords();

        final BottomIMBar bottomIMBar = recordLayout.getBottomIMBar();
        // 键盘弹起，被遮挡框代码
        if (!imInnerPage) {
            KeyboardUtil.attachKeyboardListener(activity, new BottomBarSlideCallback(bottomIMBar));
        }
    }

    @Override
    protected void parseArguments(Bundle args) {
        if (args != null) {
            targetAid = args.getLong("BUNDLE_TARGET_AID");
            homeId = args.getLong("BUNDLE_HOME_ID");
            hasBottomTab = args.getBoolean("BUNDLE_HAS_BOTTOM_TAB", true);
            needDelayLoad = args.getBoolean("BUNDLE_NEED_DELAY_LOAD", false);
            imInnerPage = args.getBoolean("BUNDLE_IM_INNER_PAGE", false);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.frg_local_record;
    }

    @Override
    public boolean handleBackPressed() {
        if (recordLayout == null)
            return super.handleBackPressed();
        // The non-short-circuit | makes both the layout and the base class handle the press, even
        // when the layout already consumed it.
        return recordLayout.handleBackPress() | super.handleBackPressed();
    }


    @Override
    protected boolean needsLoadOnCreate() {
        // Without delayed loading, no load is requested on create, because initViews already
        // builds the layout.
        if (!needDelayLoad)
            return false;
        return super.needsLoadOnCreate();
    }

    @Override
    protected void onHidden() {

    }

    @Override
    public void loadData() {
        eventBus.register(this);

    }

    @Override
    protected void onLoadData(boolean loadSuccess) {
        if (loadSuccess) {
            // Clearing the flag before setupLayout stops later successful loads from rebuilding
            // the layout.
            if (needDelayLoad) {
                needDelayLoad = false;
                hideLoading();
                setupLayout();
            }
        }
    }


    @Override
    protected void initViews(View view) {
        if (needDelayLoad) {
            showLoading();
        } else {
            setupLayout();
        }
    }

    @Override
    public void onViewCleanup() {
        eventBus.unregister(this);

    }

    @Override
    public void onEventMainThread(final Intent intent) {
        String action = intent.getAction();
        if ("com.calnonia.action.ACTION_CLEAR_MY_RECORD".equals(action)) {
            recordLayout.clearRecords();
        }

        if ("com.calnonia.action.ACTION_MODIFY_ONE_MY_RECORD".equals(action)) {
            String content = intent.getStringExtra("content");
            boolean isAudioTextEdited = intent.getBooleanExtra("isAudioTextEdited", false);
            String filePath = intent.getStringExtra("filePath");
            // Missing extras default to -1 for the id.
            long recordId = intent.getLongExtra("recordId", -1l);
            // A non-blank file path updates the record with that id; otherwise only the text is
            // updated.
            if (StringUtil.isNotBlank(filePath))
                recordLayout.updateRecordContent(recordId, filePath, content, isAudioTextEdited);
            else
                recordLayout.updateRecordText(content, isAudioTextEdited);
        }

        if ("INTENT_LOCAL_RECORD_TRANSMIT".equals(action)) {
            // Missing ids and privacy default to -1 and the talk channel to 0.
            long toAccountId = intent.getLongExtra("toAccountId", -1l);
            long roomId = intent.getLongExtra("roomId", -1l);
            int privacy = intent.getIntExtra("privacy", -1);
            int talkChannel = intent.getIntExtra("talkChannel", 0);
            recordLayout.forwardRecords(toAccountId, roomId, privacy, talkChannel);
        }

        if ("com.calnonia.action.login.success".equals(intent.getAction()) || "com.calnonia.action.logout.success".equals(intent.getAction())) {
            if (recordLayout != null)
                recordLayout.refreshTopBar();
        }

        if ("LocalRecordDrawerLayout_UPDATE_RECORD".equals(intent.getAction())) {
            if (recordLayout != null) {
                String key = intent.getStringExtra("KEY_SENDER_KEY");
                recordLayout.onRecordUpdated(key);
            }
        }


        if ("INTENT_UPDATE_SELECTED_CLOUD_CONTACT_LIST".equals(intent.getAction())) {
            if (recordLayout != null) {
                String relationInfo = intent.getStringExtra("UPDATE_KEY_EXTRA");
                String seledtedPeopleId = intent.getStringExtra("UPDATE_KEY_SELECTED_IDS");
                // Nothing is updated when the relation info is null or empty.
                if (!TextUtils.isEmpty(relationInfo)) {
                    recordLayout.updateRelationPersons(relationInfo, seledtedPeopleId);
                }
            }
        }
    }

    private class BottomBarSlideCallback extends KeyboardUtil.KeyboardListener {
        private final View view;

        BottomBarSlideCallback(View v) {
            this.view = v;
        }

        @Override
        public void onKeyboardHeightChanged(int offset, int realHeight) {
            // The keyboard's real height becomes the slide offset; negative heights are applied
            // after 100 ms, others immediately.
            view.postDelayed(new BottomBarSlideRunnable(realHeight), realHeight < 0 ? 100 : 0);
        }

        private class BottomBarSlideRunnable implements Runnable {
            private final int offset;

            BottomBarSlideRunnable(int offset) {
                this.offset = offset;
            }

            @Override
            public void run() {
                // A run within 200 ms of the previous one resets the bar to 0 instead of shifting
                // it; since the timestamp is refreshed on every run, a quick burst of changes
                // keeps the bar at 0.
                if ((System.currentTimeMillis() - lastSlideTime) < 200) {
                    view.setTranslationY(0);
                } else {
                    if (offset < 0) {
                        // A negative offset is raised by 50 dp when a bottom tab is present; for
                        // example -600 with 50 dp as 150 px gives a translation of -450.
                        view.setTranslationY(offset + ((hasBottomTab) ? (DensityUtil.dpToPx(activity, 50.0F)) : 0));
                    } else {
                        view.setTranslationY(offset);
                    }
                }
                // Recorded after every run, including those that only reset the bar.
                lastSlideTime = System.currentTimeMillis();
            }
        }
    }
}

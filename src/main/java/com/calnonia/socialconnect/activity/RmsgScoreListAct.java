/*
 * Shows a score total, a progress bar and a scrolling list of score records. initViews sets up the
 * top bar and a vertical RecyclerView whose adapter wraps scoreList, then calls loadScoreList
 * once. The success callback of that request fills the score fields and the list, then refreshes
 * the adapter and the header views. ScoreListAdapter draws each RmsgScore with its type text, a
 * formatted date and a signed score.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.widget.view.progressview.LineProView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.RmsgScore;
import com.calnonia.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RmsgScoreListAct extends AbsBaseActivity {

    /**
     * Created in initViews before loadScoreList starts, so the success callback can notify it.
     */
    private ScoreListAdapter scoreAdapter;
    /**
     * Backing list shared with scoreAdapter; loadScoreList appends to it and nothing here removes
     * entries.
     */
    private List scoreList = new ArrayList();

    /**
     * Written by the request callback and shown only through updateScoreViews.
     */
    private int score;
    private int scoreRate;

    private void updateScoreViews() {
        TextView tv_scoreNum = findViewById(R.id.tv_scoreNum);
        tv_scoreNum.setText(String.format("%d",score));

        LineProView progressbar = findViewById(R.id.lineProgressbar);
        // The rate is multiplied by 100 before it is passed on, so a rate of 1 gives 100 and a
        // rate of 0 gives 0.
        progressbar.setProgress(scoreRate*100);
    }

    private void loadScoreList() {
        // Passes an empty string, 0 and Integer.MAX_VALUE as the limit; the response carries the
        // totals and a list array.
        ContactHelper.requestScoreList("", 0, Integer.MAX_VALUE, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object obj, String error) {
                Logger.showToast(error);

            }
            @Override
            public void onSuccess(Object obj, JSONObject response) {
                int n = response.optInt("n");
                // optInt gives 0 for a missing key, so an incomplete response shows a zero score
                // and an empty bar.
                scoreRate = response.optInt("activeScoreRate");
                score = response.optInt("activeScore");

                JSONArray list = response.optJSONArray("list");

                if(list != null && list.length()>0) {
                    for(int i = 0; i < list.length(); i++){
                        // A record that fails to parse is printed and skipped, and the loop goes
                        // on with the next index.
                        try{
                            JSONObject item = list.getJSONObject(i);

                            RmsgScore scoreObj = new RmsgScore(item);
                            scoreList.add(scoreObj);
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }

                }
                // Runs even when the list is missing or empty, so the header still shows the
                // totals.
                scoreAdapter.notifyDataSetChanged();
                updateScoreViews();
            }
        });
    }

    @Override
    protected void initViews(View contentView) {
        Topbar topbar=(Topbar)findViewById(R.id.topbar);
        topbar.setVisibilities(true,false,false);
        topbar.setTitle("积分");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View m) {

            }
            @Override
            public void onBackClick(View m) {
                finish();
            }
            @Override
            public void onMiddleClick(View m) {

            }
        });

        RecyclerView scoreCodeRecyclerView = (RecyclerView) findViewById(R.id.scoreCodeRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        scoreCodeRecyclerView.setLayoutManager(layoutManager);
        scoreAdapter = new ScoreListAdapter(scoreList);
        scoreCodeRecyclerView.setAdapter(scoreAdapter);

        loadScoreList();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_score_list;
    }



    private class ScoreListAdapter extends BaseQuickAdapter {
        public ScoreListAdapter(List data) {
            super(R.layout.item_rmsg_score,data);
        }
        protected void bindScoreItem(BaseViewHolder holder, final RmsgScore item) {

            TextView contentTxt = (TextView)holder.getView(R.id.content);
            TextView createTimeTxt = (TextView)holder.getView(R.id.createTime);
            TextView scoreTxt = (TextView)holder.getView(R.id.score);

            contentTxt.setText(item.getTypeStr());
            // The create time is formatted by DateUtil with a year-month-day pattern.
            createTimeTxt.setText(DateUtil.formatWithPattern(item.getCreateTime(),"yyyy年MM月dd日"));

            // Positive scores get a plus sign, so 5 shows "+5". Negative scores are rebuilt from
            // the absolute value, so -3 shows "-3". Zero shows "0".
            if(item.getScore() > 0){
                scoreTxt.setText("+" + item.getScore());
            }
            else if(item.getScore() == 0){
                scoreTxt.setText("0");
            }
            else{
                scoreTxt.setText("-" + Math.abs(item.getScore()));
            }
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, Object item) {
            // BaseQuickAdapter passes items as Object. scoreList only receives RmsgScore objects,
            // so this cast holds.
            bindScoreItem(viewHolder, (RmsgScore) item);
        }
    }






}

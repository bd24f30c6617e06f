/*
 * Shows a voice clip's playback position on an IndicatorSeekBar with elapsed and total mm:ss
 * labels, and turns touches on the bar into play, pause and seek calls on an
 * OnVoiceSeekBarChangeListener. setupPlayer must run after construction: it stores the
 * MediaPlayer, sets the range and end label, attaches the touch listener and starts a 10 ms
 * repeating task that feeds the player position into updateProgress. The paused flag is shared by
 * that task and the touch callbacks: while it is set the task stops advancing, and a drag ends by
 * seeking and resuming. release, or hiding the view with GONE, stops the task.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class CusVoiceSeekBarView extends LinearLayout {
	/**
	 * 上次拖动进度的时间
	 */
	private long lastTouchTime;
	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch; onSeeking records and sends
	 * positions only while it is set.
	 */
	private boolean tracking = false;
	public long getCurProgress() {
		return curProgress;
	}
	
	private IndicatorSeekBar seekBar;
	private TextView beginTimeText, endTimeText;
	protected LinearLayout bgLayout;
	private Context context;
	private Handler handler = new Handler();
	/**
	 * Reposts itself every 10 ms whatever the state, so it keeps running until release,
	 * setVisibility(GONE) or the next setupPlayer removes it.
	 */
	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (!paused) {
				// Fallback when no player is playing: advance the last shown position by 10 ms; an
				// exception from the player also leaves this fallback in place.
				int p = (int) (curProgress + 10l);
				try {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						p = mediaPlayer.getCurrentPosition();
					}
				} catch (Exception e) {
				}
				updateProgress(p, true);
			}
			handler.postDelayed(this, 10l);
		}
	};
	private MediaPlayer mediaPlayer;
	
	protected boolean useRecordBg = false;
	/**
	 * Local play state, mirrored by the thumb: true shows the play icon, false the stop icon.
	 */
	private boolean paused;
	/**
	 * Last position shown, in the unit last passed to updateProgress; the touch callbacks use it
	 * as the seek target.
	 */
	private long curProgress;
	private boolean inSeconds = true;
	/**
	 * 目标对象id
	 */
	private long targetId;
	public long getTargetId() {
		return targetId;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public CusVoiceSeekBarView(Context context) {
		super(context);
		initViews(context);
	}

	public CusVoiceSeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Stops the polling task and drops the player reference; the listener and views are kept.
	 */
	public void release() {
		if(handler != null) handler.removeCallbacks(progressTask);
		mediaPlayer = null;
	}

	/**
	 * 上次是否为暂停状态
	 */
	private boolean wasPaused;

	/**
	 * 更新进度并刷新开始时间的显示
	 * 
	 * @param progressValue
	 *            inSeconds为true时按毫秒处理，否则按秒处理
	 */
	public void updateProgress(int progressValue,boolean inSeconds) {
		this.inSeconds = inSeconds;
		// Negative values are ignored, leaving bar and label unchanged.
		if (progressValue >= 0) {
			seekBar.setProgress(progressValue);
			curProgress = progressValue;
			// Milliseconds are rounded to the nearest second, e.g. 1499 gives 1 and 1500 gives 2.
			long sec = inSeconds?Math.round(progressValue/1000f):progressValue;
			if (sec == 600) {
				beginTimeText.setText("10:00");
			} else if (sec >= 60) {
				long second = sec / 60;
				long minute = sec % 60;
				if (second >= 10) {
					beginTimeText.setText(second + ":" + (minute < 10 ? "0" + minute : minute));
				} else {
					beginTimeText.setText("0" + second + ":" + (minute < 10 ? "0" + minute : minute));
				}
			} else {
				beginTimeText.setText("00:" + (sec < 10 ? ("0"+sec) : sec));
			}
		}
	}

	private void initViews(Context context) {
		this.context = context;
		View contentView = LayoutInflater.from(context).inflate(getLayoutId(), this);
		bgLayout = (LinearLayout) contentView
				.findViewById(ViewIds.ll_seekbar);
		beginTimeText = (TextView) contentView
				.findViewById(ViewIds.tv_begin_time);
		seekBar = (IndicatorSeekBar) contentView.findViewById(ViewIds.seek_bar_new);
		endTimeText = (TextView) contentView.findViewById(ViewIds.tv_end_time);
	}
	
	/**
	 * Walks from the given view up through every View parent, switching intercept state on for
	 * each TouchInterceptView found, the starting view included; unlockParentIntercept does the
	 * same walk with false.
	 */
	private void lockParentIntercept(View view){
		while (view != null) {
			if (view instanceof CusRedPointCleanerView.TouchInterceptView) {
				((CusRedPointCleanerView.TouchInterceptView) view).changeInterceptState(true);
	        }
			if (view.getParent() instanceof View) {
				view = (View) view.getParent();
			}else
				view = null;
		}
	}
	
	private void unlockParentIntercept(View view){
		while (view != null) {
			if (view instanceof CusRedPointCleanerView.TouchInterceptView) {
				((CusRedPointCleanerView.TouchInterceptView) view).changeInterceptState(false);
	        }
			if (view.getParent() instanceof View) {
				view = (View) view.getParent();
			}else
				view = null;
		}
	}

	/**
	 * Called from the constructor, so an override runs before the subclass's own field
	 * initialisers.
	 */
	protected int getLayoutId() {
		return LayoutIds.cus_voice_seekbar_view;
	}

	protected void setRecordLeftBackground() {
		bgLayout.setBackgroundResource(DrawableIds.bg_voice_seekbar_record_left);
	}

	public void setOnVoiceSeekBarChangeListener(OnVoiceSeekBarChangeListener l) {
		voiceListener = l;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only GONE stops polling; INVISIBLE leaves the task running, and showing the view again
		// does not restart it.
		if(visibility == View.GONE) handler.removeCallbacks(progressTask);
	}

	/**
	 * Type 0 picks a left background, or the record variant when useRecordBg is set; any other
	 * value picks the right one.
	 */
	protected void setupSeekBarBg(int type) {
		if (type == 0) {
			if (!useRecordBg) {
				bgLayout.setBackgroundResource(DrawableIds.bg_voice_seekbar_left);
			} else {
				setRecordLeftBackground();
			}
		} else {
			bgLayout.setBackgroundResource(DrawableIds.bg_voice_seekbar_right);
		}
	}
	
	public void setupPlayer(final long duration, int endTime,boolean inSeconds,int type, final MediaPlayer player) {
		
		this.mediaPlayer = player;
		try {
			// If isPlaying throws, the view assumes playback is running.
			paused = !player.isPlaying();
		} catch (Exception e) {
			paused = false;
		}
		
		Drawable drawable = context.getResources().getDrawable(
				paused ? DrawableIds.icon_voice_seekbar_play
						: DrawableIds.icon_voice_seekbar_stop);
		// 设置进度按钮
		seekBar.setThumbDrawable(drawable);

		// 设置seekBar的背景
		setupSeekBarBg(type);

		curProgress = 0;
		// The old listener is detached while range and position are reset; a new one is attached
		// further down.
		seekBar.setOnSeekChangeListener(null);

		// The bar's range is always in milliseconds: with inSeconds false, a duration of 95
		// becomes 95000.
		long millDuration = inSeconds?duration:(1000l * duration);

		// 处理初始显示的截止时间
		long end = Math.max(1, inSeconds?Math.round(duration / 1000f):duration);
		// endTime is the player's position, in milliseconds whatever the unit of duration.
		updateProgress(endTime, true);
		// end is whole seconds, at least 1: 95000 ms gives 95, shown as "01:35", and a zero
		// duration still shows "00:01".
		if (end == 600) {
			endTimeText.setText("10:00");
		} else if (end >= 60l) {
			long second = end / 60l;
			long minute = end % 60l;
			if (second >= 10l) {
				endTimeText.setText(second + ":" + (minute < 10l ? ("0"+minute) : minute));
			} else {
				endTimeText.setText("0" + second + ":" + (minute < 10l ? ("0"+minute) : minute));
			}
		} else {
			endTimeText.setText("00:" + (end < 10l ? ("0"+end) : end));
		}
		//设置seekbar的最大值与当前值
		seekBar.setMax(millDuration);
		seekBar.setProgress(endTime);

		// 触摸进度条的时候更新进度值参数
		seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
			@Override
			public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
				// Keeps ancestors from taking over the drag, through both the standard request and
				// any TouchInterceptView above the bar.
				CusVoiceSeekBarView.this.requestDisallowInterceptTouchEvent(true);
				lockParentIntercept(seekBar);
				lastTouchTime = System.currentTimeMillis();
				
				tracking = true;
				// A touch always pauses; the prior state is kept so a short tap can be told apart
				// from a drag.
				wasPaused = paused;
				if (!paused) {
					paused = true;
					if (voiceListener != null) {
						voiceListener.onPause();
					}
					Drawable drawable = context.getResources().getDrawable(
							paused ? DrawableIds.icon_voice_seekbar_play
									: DrawableIds.icon_voice_seekbar_stop);
					CusVoiceSeekBarView.this.seekBar.setThumbDrawable(drawable);
				}
			}

			@Override
			public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
				long pastTime = System.currentTimeMillis() - lastTouchTime;
				Log.d("test", "onStopTrackingTouch: ---------->" + pastTime);
				// Touches over 120 ms count as a drag and resume from curProgress. A shorter tap
				// resumes only if playback was paused before, and a tap during playback leaves it
				// paused, so a tap toggles play and pause.
				if (pastTime > 120l) {
					// 长时间触摸的停止意味着拖动
					if (voiceListener != null&&tracking) {
						paused = false;
						voiceListener.onSeekTo((int) curProgress);
						voiceListener.onPlay();
						Drawable drawable = context.getResources()
								.getDrawable(
										paused ? DrawableIds.icon_voice_seekbar_play
												: DrawableIds.icon_voice_seekbar_stop);
						CusVoiceSeekBarView.this.seekBar.setThumbDrawable(drawable);
					}
				} else {
					if (voiceListener != null) {
						if (wasPaused) {
							voiceListener.onPlay();
							paused = false;
							Drawable drawable = context.getResources()
									.getDrawable(
											paused ? DrawableIds.icon_voice_seekbar_play
													: DrawableIds.icon_voice_seekbar_stop);
							CusVoiceSeekBarView.this.seekBar.setThumbDrawable(drawable);
						}
					}
				}
				tracking = false;
				unlockParentIntercept(seekBar);
			}

			@Override
			public void onSeeking(SeekParams seekParams) {
				int progress = seekParams.progress;
				// During a touch paused is set, so each move records the position and seeks at
				// once.
				if (paused) {
					if (voiceListener != null&&tracking) {
						curProgress = progress;
						voiceListener.onSeekTo(progress);
					}
					return;
				}
				if (voiceListener != null){
					// When not paused, only jumps over 500 ms during tracking update curProgress,
					// and nothing is sent.
					if(Math.abs(progress-curProgress)>500l&&tracking)curProgress = progress;
				}
			}
		});
		// Removing first keeps a single polling task queued when setupPlayer is called again.
		handler.removeCallbacks(progressTask);
		handler.postDelayed(progressTask, 10l);
	}

	public OnVoiceSeekBarChangeListener voiceListener;

	public interface OnVoiceSeekBarChangeListener {
		public void onPlay();

		public void onSeekTo(int time);

		public void onPause();
	}

}

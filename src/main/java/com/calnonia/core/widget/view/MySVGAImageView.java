/*
 * Plays an SVGA animation loaded by URL and lets a lifecycle controller hide, show, start and stop
 * it. loadVideo records the requested URL and uses the loaded and enabled flags to pick a path:
 * restart playback, apply an entity already in VideoCache, or decode with SVGAParser. setEnable
 * decides whether a finished load starts playing. Results are applied through post(), so
 * setVideoItem and startAnimation run on the view's UI thread. A decode that finishes after a
 * different URL was requested is cached but not shown.
 */
package com.calnonia.core.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.util.VideoCache;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import sleepwake.LifecycleAnimatable;

public class MySVGAImageView extends SVGAImageView implements LifecycleAnimatable {

    /**
     * Set only when a network decode for the current videoUrl completes; a cache hit leaves it
     * false, so the next loadVideo with the same URL reads the cache again.
     */
    private boolean loaded = false;
    /**
     * URL of the latest loadVideo call; the async callbacks compare against it to drop stale
     * results.
     */
    private String videoUrl;
    /**
     * Gates playback; a load that finishes while this is false sets the entity but leaves it
     * stopped.
     */
    private boolean enabled = false;

    public MySVGAImageView(Context context) {
        super(context);
    }

    @Override
    public void stopAndHide() {
        stopAnimation();
        setVisibility(GONE);
    }

    @Override
    public void showAndStart() {
        setVisibility(VISIBLE);
        startAnimation();
    }

    @Override
    public long getDelayTime() {
        return 1000;
    }

    @Override
    public long getSleepAndWakeUpId() {
        return 2;
    }

    @Override
    public String getActName() {
        // Requires the view's context to be an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity activity=(Activity)getContext();
        return activity.getClass().getName();
    }

    public void loadVideo(final String url) {
        // A new URL resets loaded so the new video is fetched, while the same URL keeps the flag;
        // url must be non-null because equals is called on it.
        if(!url.equals(videoUrl)){
            loaded=false;
            videoUrl=url;
        }
        if(!loaded) {
            final SVGAVideoEntity cached=VideoCache.get(url);
            if(cached!=null){
                post(new Runnable() {
                    @Override
                    public void run() {
                        cached.setAntiAlias(true);
                        setVideoItem(cached);
                        if(enabled) {
                            startAnimation();
                        }
                    }
                });
                // Returns without decoding, and loaded stays false.
                return;
            }
            SVGAParser parser = new SVGAParser(getContext());
            parser.decodeFromURL(url , new SVGAParser.ParseCompletion() {
                @Override
                public void onError() {
                    // On a failed decode loaded stays false, so the next loadVideo for this URL
                    // tries again.
                    stopAnimation(true);
                }

                @Override
                public void onComplete(final SVGAVideoEntity videoItem) {
                    // Cached before the staleness check, so a later request for this URL hits the
                    // cache even if this result is dropped.
                    VideoCache.put(videoItem,url);
                    // Another URL was requested during the decode, so this result is not shown and
                    // loaded is left unchanged.
                    if(!url.equals(videoUrl)){
                        return;
                    }
                    loaded = true;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the posted task because videoUrl may change
                            // between posting and running.
                            if(!url.equals(videoUrl)){
                                return;
                            }
                            videoItem.setAntiAlias(true);
                            setVideoItem(videoItem);
                            if(enabled) {
                                startAnimation();
                            }
                        }
                    });
                }

            });
        }else{
            // This URL is already decoded, so only playback is restarted.
            startAnimation();
        }
    }

    /**
     * Disabling stops playback at once. Enabling starts it only if a network decode has completed,
     * because a cached entity applied while disabled leaves loaded false.
     */
    public void setEnable(boolean enable){
        enabled=enable;
        if(!enable)
            stopAnimation();
        else{
            if(loaded) {
                startAnimation();
            }
        }
    }

    public MySVGAImageView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }
    public MySVGAImageView(Context context, AttributeSet attributeSet,int defStyle){
        super(context,attributeSet,defStyle);
    }
    public MySVGAImageView(Context context, AttributeSet attributeSet,int defStyle,int defStyle2){
        super(context,attributeSet,defStyle,defStyle2);
    }
}

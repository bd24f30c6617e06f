/*
 * Keeps one tracked AnimatorSet per view by cancelling any set already tracked for a view before
 * tracking its replacement. When replacing, trackAnimatorWithTime reads how far the old set's
 * first child had played, and adjustPlayTime may seek the new set's first child to the mirrored
 * point. A listener added to each tracked set drops its entry again when the set ends or is
 * cancelled.
 */
package com.calnonia.core.controller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;

public class AnimatorTracker {
    /**
     * Entries in insertion order; views are matched by identity, not by equals.
     */
    private ArrayList entries = new ArrayList();
    private boolean adjustEnabled = false;
	
    private class AnimatorEntry {
        View view;
        AnimatorSet set;
        long playTime;
        ArrayList listeners = new ArrayList();
    }
	
    private AnimatorEntry findEntry(View view) {
        for (int i=0; i<entries.size(); i++) {
            AnimatorEntry entry = (AnimatorEntry) entries.get(i);
            if (entry.view == view){
                return entry;
            }
        }
        return null;
    }
	
	/**
	 * Seeks only when enabled, when the new call passed an explicit play time equal to the
	 * replaced one's, and when the old set had started but was below 95%. Example: an old first
	 * child at 100 of 300 ms (0.33) gives a new 300 ms child a seek to 300 - 100 = 200.
	 */
	private void adjustPlayTime(AnimatorSet set, long prep, long next, float prevPercentage, long currPlaytime) {
        if ( adjustEnabled
            && next != -1
            && ! (prevPercentage >= 0.95f)
            && currPlaytime !=0
            && prep == next
        ){
            ArrayList childanis = set.getChildAnimations();
            ValueAnimator ens = (ValueAnimator) childanis.get(0);
            ens.setCurrentPlayTime(ens.getDuration() - currPlaytime);
        }
    }
	
    public void setAdjustEnabled(boolean enabled) {
        adjustEnabled = enabled;
    }
	
    public void trackAnimator(AnimatorSet animatorSet, View view) {
        trackAnimatorWithTime(animatorSet, view, -1);
	}
	
    public void trackAnimatorWithTime(AnimatorSet animatorSet, View view, long playTime) {
        AnimatorEntry entry2 = findEntry(view);
			
		// These defaults fail the adjust checks, so with no earlier set, or with a first child
		// that is not a ValueAnimator, no seek happens.
		float prevPercentage = 1;
		long currPlaytime = 0;
				
        if (entry2 != null) {
            ArrayList childs = entry2.set.getChildAnimations();
            Animator child = (Animator) childs.get(0);
            if (child instanceof ValueAnimator) {
                ValueAnimator vanim = (ValueAnimator) child;
                currPlaytime = vanim.getCurrentPlayTime();
                prevPercentage = currPlaytime / (float)child.getDuration();
            }
            // Cancelling removes the old entry from the list before the new entry is added.
            cancelAnimator(view);
        }

        final AnimatorEntry entry = new AnimatorEntry();
        entry.view = view;
        entry.set = animatorSet;
        entry.playTime = playTime;

        // Copied before this tracker adds its own listener, so the tracker's listener is not in
        // the copy.
        if (animatorSet.getListeners() != null){
            entry.listeners.addAll(animatorSet.getListeners());
        }
		
        entries.add(entry);
		
        long playTimePrev = -1;
        if (entry2 != null) {
            playTimePrev = entry2.playTime;
        }
        // Runs after the entry is added and only seeks; nothing here starts the set.
        adjustPlayTime(animatorSet, playTimePrev, playTime, prevPercentage, currPlaytime);
	
        // Removes this exact entry, so a newer entry for the same view is left in place.
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
                entries.remove(entry);
            }

            public void onAnimationEnd(Animator animation) {
                entries.remove(entry);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
    }
	
    /**
     * Cancels every set tracked for the view and removes its entries, also for sets that never
     * started and so fire no listeners.
     */
    public void cancelAnimator(View view) {
        // Walking backwards keeps indices valid after each removal, including one made by the
        // cancel listener.
        for (int i = entries.size() - 1; i >= 0; i--) {
            AnimatorEntry entry = (AnimatorEntry) entries.get(i); 
            if (entry.view == view){
		       entry.set.cancel();
		       entries.remove(entry);
            }
        }
    }
}

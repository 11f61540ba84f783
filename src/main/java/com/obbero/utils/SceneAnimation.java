/*
 * Steps an ImageView through frames, one per posted callback, starting in the constructor. Each
 * frame stays for its own duration before the next is posted, and the completion callback runs
 * once after the last frame's duration.
 */
package com.obbero.utils;

import android.widget.ImageView;

/**
 * 逐帧播放图片，播完最后一帧后回调一次
 */
public class SceneAnimation {
	public interface DoComplete {
		void doComplete();
	}

	private final ImageView imageView;
	private final int[] frames;
	private final int[] durations;
	private final DoComplete doComplete;

	/**
	 * frames must be non-empty, and durations must be at least as long as frames. Example:
	 * durations {100, 100, 200} call doComplete about 400ms after construction.
	 */
	public SceneAnimation(ImageView imageView, int[] frames, int[] durations, DoComplete doComplete) {
		this.imageView = imageView;
		this.frames = frames;
		this.durations = durations;
		this.doComplete = doComplete;
		play(0);
	}

	private void play(final int index) {
		imageView.setImageResource(frames[index]);
		// postDelayed runs the next step on the view's UI thread.
		imageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (index + 1 < frames.length) {
					play(index + 1);
				} else if (doComplete != null) {
					doComplete.doComplete();
				}
			}
		}, durations[index]);
	}
}

package com.google.android.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for ExoPlayer 1.x's video surface (not served): a {@link SurfaceView} that measures
 * itself to the video's width to height ratio within the space it is given.
 */
public class VideoSurfaceView extends SurfaceView {

	private float videoAspectRatio;

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoWidthHeightRatio(float widthHeightRatio) {
		if (videoAspectRatio != widthHeightRatio) {
			videoAspectRatio = widthHeightRatio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (videoAspectRatio > 0 && height > 0) {
			// Any mismatch is corrected here; the library's view leaves ratios within 1% alone.
			if (videoAspectRatio > (float) width / height) {
				height = (int) (width / videoAspectRatio);
			} else {
				width = (int) (height * videoAspectRatio);
			}
			setMeasuredDimension(width, height);
		}
	}
}

/*
 * Covers content while it loads, and when loading ends either removes itself or leaves a hint
 * whose text depends on the network state and a type code. showProgress must come first, because
 * it sets isShow and each hideProgress variant changes the layers only while isShow is set, then
 * clears it; so several hides after one show take effect once. showClick and showClickHint skip
 * the spinner and show the no-data hint directly.
 */
package com.evranex.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torririo.android.utils.NetworkUtils;
import com.torririo.android.zsdx.R;

/**
 * Overlay with a spinner layer (keepOut) above a hint layer (keepOutClick). A tap on either layer
 * calls listener.onKeepOutClick() when a listener is set.
 */
public class KeepOutView extends FrameLayout {

	private View keepOut;
	private View keepOutClick;
	private TextView hint;
	private TextView clickHint;
	private ImageView progress;
	/**
	 * Set by showProgress and cleared by the first hideProgress after it.
	 */
	private boolean isShow;
	OnKeepOutClickListener listener;

	public KeepOutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		keepOutClick = inflate(getContext(), R.layout.widget_keep_out_click, null);
		keepOut = inflate(getContext(), R.layout.widget_keep_out, null);
		
		keepOut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onKeepOutClick();
				}
			}
		});
		hint = (TextView) keepOutClick.findViewById(R.id.keepOutHint);
		clickHint = (TextView) keepOutClick.findViewById(R.id.keepOutClickHint);
		progress = (ImageView) keepOut.findViewById(R.id.LoadingOnProgress);
		keepOutClick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onKeepOutClick();
				}
			}
		});
		addView(keepOutClick);
		addView(keepOut);
	}

	private Animation getAlphaAnim() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim);
	}

	private Animation getRotatingAnim() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.rotating_anim);
	}

	public void hideClick() {
		keepOut.setVisibility(View.GONE);
		keepOutClick.setVisibility(View.GONE);
	}

	public void hideProgress(final boolean showHint,final int tpye) {
		// The fade starts on every call, even when nothing was showing.
		keepOut.startAnimation(getAlphaAnim());
		if (isShow) {
			isShow = false;
			keepOut.setVisibility(View.GONE);
			if(showHint){
				if (NetworkUtils.isNetConnected(getContext().getApplicationContext())) {
					// Online, type 2 shows not_data and any other type shows fail; for example, a
					// type of 1 gives fail.
					if(tpye==2)
						hint.setText(R.string.not_data);
					else
						hint.setText(R.string.fail);
				} else {
					hint.setText(R.string.not_network);
				}
			}else{
				keepOutClick.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same as above, but offline shows not_network only when networkHint is true, and not_data otherwise.
	 */
	public void hideProgress(final boolean showHint,final int tpye, boolean networkHint) {
		keepOut.startAnimation(getAlphaAnim());
		if (isShow) {
			isShow = false;
			keepOut.setVisibility(View.GONE);
			if(showHint){
				if (NetworkUtils.isNetConnected(getContext().getApplicationContext())) {
					if(tpye==2)
						hint.setText(R.string.not_data);
					else
						hint.setText(R.string.fail);
				} else {
					if(networkHint)
						hint.setText(R.string.not_network);
					else
						hint.setText(R.string.not_data);
				}
			}else{
				keepOutClick.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Each layout pass with unchanged bounds while loading restarts the spinner from its first
		// frame.
		if (!changed && isShow) {
			progress.startAnimation(getRotatingAnim());
		}
	}

	public void setOnKeepOutClickListener(OnKeepOutClickListener listener) {
		this.listener = listener;
	}

	public void showClick() {
		keepOut.setVisibility(View.GONE);
		hint.setText(R.string.not_data);
		keepOutClick.setVisibility(View.VISIBLE);
	}

	public void showClickHint() {
		showClick();
		// Same hint layer, with the secondary tap prompt hidden.
		clickHint.setVisibility(View.GONE);
	}

	public void showProgress() {
		isShow = true;
		progress.startAnimation(getRotatingAnim());
		// Both layers show, with the spinner layer on top covering the hint.
		keepOut.setVisibility(View.VISIBLE);
		keepOutClick.setVisibility(View.VISIBLE);
	}

}

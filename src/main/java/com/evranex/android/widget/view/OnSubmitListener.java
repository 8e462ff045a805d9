/*
 * Callback that receives the submitted content as one JSON string.
 */
package com.evranex.android.widget.view;

/**
 * 提交考卷回调，json 为提交内容
 */
public interface OnSubmitListener {

	void onSubmit(String json);
}

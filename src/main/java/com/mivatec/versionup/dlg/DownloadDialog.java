/*
 * A ProgressDialog with its own layout for download progress. Message, progress and the cancel
 * listener may be set before onCreate inflates the views, so they are kept in fields and applied
 * in onCreate. After that, the setters also update the views directly.
 */
package com.mivatec.versionup.dlg;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivatec.common.utils.UIUtil;
import com.mivatec.wxcs.R;

public class DownloadDialog extends ProgressDialog {
	private Context context;
	private TextView messageTV;
	private ProgressBar progressBar;
	private TextView cancelBtn;
	/**
	 * Saved progress and message, applied when onCreate runs.
	 */
	private int pro = 0;
	private CharSequence message = "";
	private View.OnClickListener listener;

	public DownloadDialog(Context context) {
		super(context, R.style.commonDialog);
		this.context = context;
	}

	public DownloadDialog(Context context, int theme) {
		super(context, R.style.commonDialog);
		this.context = context;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fc_dlg_update_download);		
		WindowManager.LayoutParams l = this.getWindow().getAttributes();	
		// Width is 90% of the screen width. For example, 1080 px gives 972 px.
		l.width = (int) (0.9*UIUtil.getScreenWidth(context));
		this.getWindow().setAttributes(l);
		messageTV = (TextView) findViewById(R.id.messageTV);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		cancelBtn = (TextView) findViewById(R.id.cancelBtn);
		if (listener != null) {
			cancelBtn.setOnClickListener(listener);
		}
		progressBar.setProgress(pro);
		messageTV.setText(message);

	}

	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
		this.message = message;
		if (messageTV != null) {
			messageTV.setText(message);
		}
	}

	@Override
	public void setProgress(int value) {
		// Does not call super, so only the layout's own progressBar shows the value.
		pro = value;
		if (progressBar != null) {
			progressBar.setProgress(pro);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	/**
	 * The listener is saved so that onCreate can attach it if the button does not exist yet.
	 */
	public void setButtonClick(CharSequence buttonText,
			View.OnClickListener listener) {
		this.listener = listener;
		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(listener);
		}
	}
}

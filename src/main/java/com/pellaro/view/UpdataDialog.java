/*
 * Shows a dialog with the update message and two buttons, one to update and one to continue for
 * now. Both buttons send their clicks to the same UpdataListener. The layout and view ids are
 * found through AppConfig.getResourceId by name and type. Button labels come from saved language
 * strings when present. When force is true, only the update button is shown.
 */
package com.pellaro.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellaro.api.AppConfig;
import com.pellaro.utils.AccountStore;

public class UpdataDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private View contentView;
	private String message;
	private boolean force;
	private UpdataListener updataListener;
	private TextView messageView;
	private Button updataButton;
	private Button nextButton;

	public interface UpdataListener {
		public void onClick(View v);
	}

	/**
	 * @param force a forced update hides the "later" button
	 */
	public UpdataDialog(Context context, int style, String message, boolean force,
			UpdataListener listener) {
		super(context, style);
		this.context = context;
		this.message = message;
		this.force = force;
		this.updataListener = listener;
		// The layout is inflated once, in the constructor, with no parent. onCreate then installs
		// it; the view fields stay null until then.
		this.contentView = LayoutInflater.from(this.context).inflate(
				AppConfig.getResourceId(this.context, "qyupdatadialog", "layout"), null);
	}

	@Override
	public void onClick(View v) {
		// Both buttons land here, so the listener must tell them apart by the view's id. A null
		// listener makes any click throw.
		updataListener.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.contentView);
		// These lookups only work after setContentView, because findViewById searches the
		// installed content.
		messageView = (TextView) findViewById(AppConfig.getResourceId(context, "updata_message", "id"));
		updataButton = (Button) findViewById(AppConfig.getResourceId(context, "button_updata", "id"));
		nextButton = (Button) findViewById(AppConfig.getResourceId(context, "next_button_updata", "id"));
		messageView.setText(message);
		// getLang's texts: the first on the button that stays, the second on the one that updates
		AccountStore languageHelper = new AccountStore(context);
		// Both values come from the preferences file "sdklaguage". An empty value keeps whatever
		// label the layout already has.
		String laterText = languageHelper.getString("sdklaguage", "UpdateT1");
		String updataText = languageHelper.getString("sdklaguage", "UpdateT2");
		if (!TextUtils.isEmpty(laterText)) {
			nextButton.setText(laterText);
		}
		if (!TextUtils.isEmpty(updataText)) {
			updataButton.setText(updataText);
		}
		updataButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Hiding happens after the listeners are set, so the hidden button keeps its listener but
		// cannot be clicked.
		if (force) {
			nextButton.setVisibility(View.GONE);
		}
	}
}

/*
 * Dialog that builds its stage rows once, in the constructor, from the StageModel store. Stages
 * stored later appear only in a newly made dialog.
 */
package com.mivirex.magua.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mivirex.magua.R;
import com.mivirex.magua.models.StageModel;

/**
 * Lists the stored stages, each with its colour and name.
 */
public class StagesDialog extends Dialog {

	public StagesDialog(Context context) {
		super(context);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_stages);

		ViewGroup list = (ViewGroup) findViewById(R.id.list);
		for (StageModel stage : StageModel.objects.all()) {
			View item = getLayoutInflater().inflate(R.layout.item_stages, list, false);
			// The colour comes from the stage itself, resolved with the dialog's context.
			item.findViewById(R.id.circle).setBackgroundColor(stage.getBackColor(context));
			((TextView) item.findViewById(R.id.txt_stage_name)).setText(stage.name);
			list.addView(item);
		}

		findViewById(R.id.btCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}

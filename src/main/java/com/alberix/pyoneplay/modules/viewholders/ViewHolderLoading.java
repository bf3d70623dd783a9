/*
 * View holder for the loading row, which combines a progress bar with an empty-state message and a
 * retry button. The message and the button label are set once here from localized strings, so
 * binding code does not need to set them.
 */
package com.alberix.pyoneplay.modules.viewholders;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.utils.I18N;

import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class ViewHolderLoading extends ModuleAdapter.ViewHolderBase {

	public final ProgressBar progressBar;
	public final TextView textViewEmpty;
	public final Button buttonEmpty;

	public ViewHolderLoading(ModuleView moduleView) {
		super(moduleView, R.layout.module_loading);

		progressBar = itemView.findViewById(R.id.progressBar);
		textViewEmpty = itemView.findViewById(R.id.textViewEmpty);
		buttonEmpty = itemView.findViewById(R.id.buttonEmpty);

		textViewEmpty.setText(I18N.getString(R.string.error_no_backend));
		buttonEmpty.setText(I18N.getString(R.string.error_tryagain));
	}
}

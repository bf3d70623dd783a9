/*
 * Holds a single text view from a layout chosen by the caller, so one holder serves several title
 * styles; each such layout needs a view with the id textView.
 */
package com.alberix.pyoneplay.modules.viewholders;

import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class ViewHolderTitle extends ModuleAdapter.ViewHolderBase {

	public final TextView textView;

	public ViewHolderTitle(ModuleView moduleView, int layoutResId) {
		super(moduleView, layoutResId);

		textView = itemView.findViewById(R.id.textView);
	}
}

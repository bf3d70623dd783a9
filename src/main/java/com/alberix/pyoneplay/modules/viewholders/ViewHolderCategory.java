/*
 * Wraps the module_category layout and exposes its aspect-aware frame and its text view, so a
 * category module can size the tile and set its label; both views are found once, when the holder
 * is created.
 */
package com.alberix.pyoneplay.modules.viewholders;

import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.AspectAwareFrameLayout;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class ViewHolderCategory extends ModuleAdapter.ViewHolderBase {

	public final AspectAwareFrameLayout aspectAwareFrameLayout;
	public final TextView textView;

	public ViewHolderCategory(ModuleView moduleView) {
		super(moduleView, R.layout.module_category);

		aspectAwareFrameLayout = itemView.findViewById(R.id.aspectAwareFrameLayout);
		textView = itemView.findViewById(R.id.textView);
	}

}

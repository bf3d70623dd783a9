/*
 * Holds the views of the module_asset layout, an aspect-aware image and a caption text view, found
 * once at construction so binding code can set them directly.
 */
package com.alberix.pyoneplay.modules.viewholders;

import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.AspectAwareImageView;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class ViewHolderCard extends ModuleAdapter.ViewHolderBase {

	public final AspectAwareImageView imageView;
	public final TextView textView;

	public ViewHolderCard(ModuleView moduleView) {
		super(moduleView, R.layout.module_asset);

		imageView = itemView.findViewById(R.id.imageView);
		textView = itemView.findViewById(R.id.textView);
	}
}

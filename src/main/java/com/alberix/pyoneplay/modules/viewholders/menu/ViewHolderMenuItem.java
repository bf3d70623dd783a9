/*
 * Holds the label and icon views of a menu item row, with a choice of the default or a variant
 * layout.
 */
package com.alberix.pyoneplay.modules.viewholders.menu;

import android.widget.ImageView;
import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class ViewHolderMenuItem extends ModuleAdapter.ViewHolderBase {
	public final TextView textView;
	public final ImageView imageView;

	public ViewHolderMenuItem(ModuleView moduleView) {
		this(moduleView, R.layout.module_menu_item);
	}

	/**
	 * Any layout passed here must contain views with ids textView and imageView of matching types,
	 * otherwise the fields end up null or the cast throws.
	 */
	public ViewHolderMenuItem(ModuleView moduleView, int layoutId) {
		super(moduleView, layoutId);

		textView = (TextView) itemView.findViewById(R.id.textView);
		imageView = (ImageView) itemView.findViewById(R.id.imageView);
	}
}

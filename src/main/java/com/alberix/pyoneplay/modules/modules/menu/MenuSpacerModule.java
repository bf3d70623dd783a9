/*
 * Spacer row for the menu that also shows the app version. It inflates the spacer layout and, when
 * that layout contains the version text view, writes V: followed by the installed package's
 * versionName.
 */
package com.alberix.pyoneplay.modules.modules.menu;

import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleLayoutManager;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class MenuSpacerModule extends Module implements ModuleLayoutManager.Spacer {


	@Override
	public ModuleAdapter.ViewHolderBase onCreateViewHolder(ModuleView moduleView) {
		return new ModuleAdapter.ViewHolderBase(moduleView, R.layout.module_menu_spacer);
	}

	@Override
	public void onBindViewHolder(ModuleAdapter.ViewHolderBase viewHolder) {


		// Any failure, such as a failed package lookup, is only printed, and the row is left
		// without version text.
		try {


			TextView tv = viewHolder.itemView.findViewById(R.id.verionName);
			// ---get the package info---
			PackageInfo pi = viewHolder.getContext().getPackageManager().getPackageInfo(viewHolder.getContext().getPackageName(), 0);

			if (tv!=null) {

				tv.setText("V: " + pi.versionName);
			}



		} catch (Exception e) {
			e.printStackTrace();
		}


	}


}

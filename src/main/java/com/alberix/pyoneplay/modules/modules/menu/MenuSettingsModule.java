/*
 * Menu row that opens the settings screen; it is offered only for items whose page template is
 * settings. The Builder checks that template together with the login requirement, then builds a
 * module that holds only the display text. Binding gives the row menu elevation and hides the
 * icon, and a tap starts SettingsActivity.
 */
package com.alberix.pyoneplay.modules.modules.menu;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.SettingsActivity;
import com.alberix.pyoneplay.modules.viewholders.menu.ViewHolderMenuItem;
import com.alberix.pyoneplay.service.ServiceHolder;

import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.MenuItem;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

public class MenuSettingsModule extends Module<ViewHolderMenuItem> {


	private String title;

	public MenuSettingsModule(String title) {
		this.title = title;
	}

	@Override
	public ViewHolderMenuItem onCreateViewHolder(ModuleView moduleView) {
		return new ViewHolderMenuItem(moduleView);
	}

	@Override
	public void onBindViewHolder(final ViewHolderMenuItem viewHolder) {
		ViewCompat.setElevation(viewHolder.itemView, viewHolder.getContext().getResources().getDimension(R.dimen.menu_elevation));
		viewHolder.itemView.setOnClickListener(onClickListener);
		viewHolder.textView.setText(title);
		viewHolder.imageView.setVisibility(View.GONE);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Context context = v.getContext();
			context.startActivity(new Intent(context, SettingsActivity.class));
		}
	};

	public static class Builder implements VikimapModuleFactory.MenuBuilder {

		@Override
		public boolean canBuild(Module parentModule, MenuItem menuItem) {
			boolean needsLogin = menuItem.isRequiresAuthentication();
			boolean isLoggedIn = ServiceHolder.authService.isLoggedIn();

			// An item with requiresAuthentication set is rejected while the user is logged out,
			// whatever its template; the null check on the page runs before getTemplate, so an
			// item without a page is rejected rather than dereferenced.
			return (!needsLogin || isLoggedIn) && menuItem.getPage() != null && "settings".equalsIgnoreCase(menuItem.getPage().getTemplate());
		}

		@Override
		public Module build(VikimapModuleFactory factory, Module parentModule, MenuItem menuItem) {
			// The display text is passed as it is, without the I18N lookup that
			// MenuOtherCategories applies.
			return new MenuSettingsModule(menuItem.getDisplayText());
		}
	}

}

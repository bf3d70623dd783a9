/*
 * Builds and binds a generic menu row for menu items that carry a query, an action or action data,
 * and routes taps by the action string. The nested Builder turns a MenuItem into a module with a
 * localized title, an icon URL and the action data. onBindViewHolder styles the row as top-level
 * or nested, loads the icon and attaches the shared click listener. The listener reads the
 * analytics instance stored during binding, so a row must be bound before a tap can log a page
 * load.
 */
package com.alberix.pyoneplay.modules.modules.menu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.ChannelDetailActivity;
import com.alberix.pyoneplay.activities.LoginActivity;
import com.alberix.pyoneplay.activities.WebViewActivity;
import com.alberix.pyoneplay.fragments.CmsPageFragment;
import com.alberix.pyoneplay.fragments.LoginFragment;
import com.alberix.pyoneplay.fragments.epg.EpgFragment;
import com.alberix.pyoneplay.modules.viewholders.menu.ViewHolderMenuItem;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.model.AppgridMetadata;
import com.alberix.pyoneplay.utils.I18N;
import com.alberix.pyoneplay.utils.Tools;
import com.google.firebase.analytics.FirebaseAnalytics;

import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.MenuItem;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

public class MenuOtherCategories extends Module<ViewHolderMenuItem> {

	public final String title;
	private final String iconUrl;
	public final boolean isAuthRequired;
	/**
	 * True when the item was built under a parent module; this selects the flatter styling and the
	 * indentation in onBindViewHolder.
	 */
	private final boolean isSubModule;
	//Action
	public final String action;
	/**
	 * Passed as the channelId extra for the channel action; Builder supplies an empty string in
	 * place of null.
	 */
	private final String actionData;
	public Fragment fragment;
	/**
	 * Assigned on every bind and read later by the click listener when it logs privacy and terms
	 * page loads.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;

	public MenuOtherCategories(String title, String iconUrl, boolean isAuthRequired, boolean isSubModule, String action, String actionData) {
		this.title = title;
		this.iconUrl = iconUrl;
		this.isAuthRequired = isAuthRequired;
		this.isSubModule = isSubModule;
		this.action = action;
		this.actionData = actionData;
	}

	@Override
	public ViewHolderMenuItem onCreateViewHolder(ModuleView moduleView) {
		return new ViewHolderMenuItem(moduleView);
	}

	@Override
	public void onBindViewHolder(final ViewHolderMenuItem viewHolder) {
		// Nested rows get zero elevation and the sub-item selector so they sit flat under their
		// parent; top-level rows use the menu_elevation dimension and the regular selector.
		float elevation = isSubModule ? 0 : viewHolder.getContext().getResources().getDimension(R.dimen.menu_elevation);
		int backgroundRes = isSubModule ? R.drawable.selector_menu_subitem : R.drawable.selector_menu_item;

		viewHolder.itemView.setBackgroundResource(backgroundRes);
		ViewCompat.setElevation(viewHolder.itemView, elevation);

		// A nested row without an icon is indented by four leading spaces, so a title of Movies is
		// shown as four spaces followed by Movies.
		String title = iconUrl == null && isSubModule ? "    " + this.title : this.title;

		viewHolder.textView.setText(title);

		mFirebaseAnalytics = FirebaseAnalyticsService.getmFirebaseAnalytics(viewHolder.getContext());


		// The icon bitmap is set asynchronously when the loader's callback fires; with no icon URL
		// the image view is set to GONE so it takes no layout space.
		if (iconUrl != null) {
			viewHolder.imageView.setVisibility(View.VISIBLE);
			ImageLoader.load(iconUrl).into(new Callback<Bitmap>() {
				@Override
				public void execute(Bitmap result) {
					viewHolder.imageView.setImageBitmap(result);
				}
			});
		} else {
			viewHolder.imageView.setVisibility(View.GONE);
		}

		viewHolder.itemView.setOnClickListener(onClickListener);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// A null action is mapped to the empty string because switching on a null String
			// throws; the empty string then reaches the default branch.
			switch (action != null ? action : "") {
				case "login": {

					LoginActivity.startActivity(v.getContext());

					break;
				}
				// Logout opens the same login screen as the login action.
				case "logout": {

					LoginActivity.startActivity(v.getContext());

					break;
				}
				case "privacy": {
					// Both legal pages need metadata from appInitService; while that metadata is
					// null, the tap does nothing and nothing is logged.
					AppgridMetadata appgridMetadata = ServiceHolder.appInitService.getAppgridMetadata();
					if (appgridMetadata != null) {
						String privacyPolicyLink = appgridMetadata.getPrivacyPolicyLink();

						WebViewActivity.startActivity(v.getContext(), privacyPolicyLink, I18N.getString(R.string.privacyPolicy));
						FirebaseAnalyticsService.logPageLoad(mFirebaseAnalytics,"PrivacyPolicy","Privacy_Policy");
					}
					break;
				}
				case "terms": {
					AppgridMetadata appgridMetadata = ServiceHolder.appInitService.getAppgridMetadata();
					if (appgridMetadata != null) {
						String termsAndConditionsLink = appgridMetadata.getTermsAndConditionsLink();

						WebViewActivity.startActivity(v.getContext(), termsAndConditionsLink, I18N.getString(R.string.termsAndCondition));
						FirebaseAnalyticsService.logPageLoad(mFirebaseAnalytics,"Terms_And_Condition","Terms_And_Condition");
					}
					break;
				}
				case "channel": {
					// The channel screen opens only for a non-empty id; because Builder turns a
					// missing id into an empty string, such an item ignores taps.
					if (actionData != null && !actionData.isEmpty()) {
						Intent intent = new Intent(v.getContext(), ChannelDetailActivity.class);
						intent.putExtra("channelId", actionData);
						v.getContext().startActivity(intent);
					}
				}
				break;
				// Any action not listed above, including an empty one, shows a short toast that
				// names the action.
				default:
					Toast.makeText(v.getContext(), "Define handler for action:" + action, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};



	public static class Builder implements VikimapModuleFactory.MenuBuilder {

		@Override
		public boolean canBuild(Module parentModule, MenuItem menuItem) {
			// Accepts an item when any one of query, action data or action is non-null; an item
			// with none of them is rejected by this builder.
			boolean hasQuery = menuItem.getQuery() != null;
			boolean hasActionData = menuItem.getActionData() != null;
			boolean hasAction = menuItem.getAction() != null;

			return hasQuery || hasActionData || hasAction;
		}

		@Override
		public Module build(VikimapModuleFactory factory, Module parentModule, MenuItem menuItem) {
			String title = I18N.getString(menuItem.getDisplayText());
			String iconUrl = Tools.getMenuItemIcon(menuItem);
			String menuAction = menuItem.getAction();
			String actionData = menuItem.getActionData() != null ? menuItem.getActionData() : "";
			boolean isAuthRequired = menuItem.isRequiresAuthentication();
			// Any non-null parent marks the row as nested, which drives its styling and
			// indentation when bound.
			boolean isSubmodule = parentModule != null;

			return new MenuOtherCategories(title, iconUrl, isAuthRequired, isSubmodule, menuAction, actionData);
		}

		/**
		 * Returns an EpgFragment for an epg template (matched case-insensitively), otherwise a CMS
		 * page fragment when a page exists, otherwise a login fragment for the login action, and
		 * null in every other case.
		 */
		private Fragment getFragment(MenuItem menuItem) {
			if ("epg".equalsIgnoreCase(menuItem.getPage().getTemplate())) {
				return new EpgFragment();
			} else if (menuItem.getPage() != null) {
				return CmsPageFragment.newInstance(menuItem.getPage());
			} else if(menuItem.getAction().equals("login")){
				return LoginFragment.newInstance(menuItem.getPage());
			}
			return null;
		}
	}
}

/*
 * Fetches an FAQ list from the web CMS for one container and turns each entry into a list-item
 * module. getModules builds the request URL from the CMS base URL plus the container's query and
 * parses the JSON response. It returns an empty list when the query is missing, the type is not
 * "faq", or the response holds no entries. On tablets it first writes the first entry's id and
 * answer into static fields of FaqHelpFragment and sends a local broadcast, so the help screen
 * already has a selection before any tap.
 */
package com.alberix.pyoneplay.modules.modules.cms;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.fragments.FaqHelpFragment;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModuleSync;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.parsers.FaqListItemParser;
import com.alberix.pyoneplay.parsers.FaqParentParser;
import com.alberix.pyoneplay.pyoneplayimplementations.FaqListItemModule;
import com.alberix.pyoneplay.service.ServiceHolder;

import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.vson.Vson;
import hu.sydator.commons.widgets.modular.Module;

import java.util.ArrayList;
import java.util.List;

public class FaqListCmsModule extends LoadingModuleSync {

	private Container container;
	private String TAG = FaqListCmsModule.class.getCanonicalName();
	public FaqListCmsModule(Container container) {
		this.container = container;
	}

	@Override
	public List<Module> getModules(ViewHolderLoading holder) throws Exception {
		boolean isTablet = holder.getContext().getResources().getBoolean(R.bool.isTablet);
		List<Module> modules = new ArrayList<>();
		if (container.getQuery()!= null) {
			String url = ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl() + container.getQuery();

			String result = ServiceHolder.myAssetService.buildRequest().getTvShows().all().connect(holder.getContext(), url);
			// The type check ignores case, so "FAQ" and "Faq" are parsed too.
			if("faq".equalsIgnoreCase(container.getType())) {
				FaqParentParser faqParentParser = new Vson().toGson().fromJson(result, FaqParentParser.class);
				// Both the count field and the list are checked, so a response with a count above
				// zero but a null or empty list still yields no modules.
				if(faqParentParser!=null && faqParentParser.getCount()>0) {
					List<FaqListItemParser> items = faqParentParser.getList();

					if (items != null && items.size()>0) {
						if(isTablet) {
							// On tablets the first FAQ entry is preselected and its answer shown
							FaqHelpFragment.selectedItemId = items.get(0).getId();
							FaqHelpFragment.selectedFaqAnswerString = items.get(0).getAnswer();
							Intent intent = new Intent("favoriteStateChangeBroadcast");
							// LocalBroadcastManager delivers the intent only to receivers
							// registered in this app process.
							LocalBroadcastManager.getInstance(holder.getContext()).sendBroadcast(intent);
							for (FaqListItemParser item : items) {
								modules.add(new FaqListItemModule(item,isTablet,"faqItemTags").setContentDescription(CmsTools.getQaId(container)));

							}
						}else{
							for (FaqListItemParser item : items) {
								modules.add(new FaqListItemModule(item,isTablet,"faqItemTags").setContentDescription(CmsTools.getQaId(container)));

							}
						}
					}
				}

			}
		}
		return modules;
	}

	public static class Builder implements VikimapModuleFactory.ContainerBuilder {

		@Override
		public boolean canBuild(Container container) {
			// A null template makes equals throw; the catch turns that into a false result instead
			// of failing module creation.
			try {
				boolean canBuild = container.getTemplate().equals("faq");
				boolean hasItems = container.getQuery() != null;
				return canBuild && hasItems;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public Module build(Container container) {
			return new FaqListCmsModule(container);
		}
	}
}

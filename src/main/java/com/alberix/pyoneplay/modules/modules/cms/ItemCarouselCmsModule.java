/*
 * Lays out a container's own items without any network request: an optional localized title, then
 * one ItemModule per item, each with an image aspect that CmsTools picks from the template.
 */
package com.alberix.pyoneplay.modules.modules.cms;

import android.text.TextUtils;

import com.alberix.pyoneplay.modules.modules.atomic.ItemModule;
import com.alberix.pyoneplay.modules.modules.atomic.TitleModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModuleSync;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.utils.I18N;

import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.service.vikimap.model.Item;
import hu.sydator.commons.widgets.modular.Module;

import java.util.ArrayList;
import java.util.List;

public class ItemCarouselCmsModule extends LoadingModuleSync {

	private Container container;

	public ItemCarouselCmsModule(Container container) {
		this.container = container;
	}

	@Override
	public List<Module> getModules(ViewHolderLoading holder) throws Exception {
		float aspect = CmsTools.getImageAspect(container.getTemplate());
		List<Module> modules = new ArrayList<>();
		if (!TextUtils.isEmpty(container.getDisplayText())) {
			modules.add(new TitleModule(I18N.getString(container.getDisplayText())).setTextColor(container.getTitleColor()));
		}
		// Items go straight into the returned list; this class adds no carousel wrapper of its
		// own.
		for (Item item : container.getItems()) {
			modules.add(
					new ItemModule(item)
							.setAspect(aspect)
							.setContentDescription(CmsTools.getQaId(container, item))
			);
		}
		return modules;
	}

	public static class Builder implements VikimapModuleFactory.ContainerBuilder {

		@Override
		public boolean canBuild(Container container) {
			// startsWith matches every template beginning with "carousel", including
			// "carousel-link", whenever the container also has at least one item.
			return container.getTemplate().startsWith("carousel") && container.getItems() != null && !container.getItems().isEmpty();
		}

		@Override
		public Module build(Container container) {
			return new ItemCarouselCmsModule(container);
		}
	}
}

/*
 * Fetches videos for a "carousel-link" container from the web CMS and shows them either as
 * standalone channel modules or inside one live-TV carousel. getModules joins the CMS base URL and
 * the query, parses the response as a VideoParentParser, and converts it to MyItem values. It then
 * branches on the container type. When display text is set, a title without a text colour comes
 * first.
 */
package com.alberix.pyoneplay.modules.modules.cms;

import android.text.TextUtils;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.modules.modules.atomic.TitleModule;
import com.alberix.pyoneplay.modules.modules.container.CarouselModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModuleSync;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.parsers.ParserToListItem;
import com.alberix.pyoneplay.parsers.VideoParentParser;
import com.alberix.pyoneplay.pyoneplayimplementations.ImageDimensions;
import com.alberix.pyoneplay.pyoneplayimplementations.LiveChannelModule;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItemModuleLiveTv;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.utils.I18N;

import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.vson.Vson;
import hu.sydator.commons.widgets.modular.Module;

import java.util.ArrayList;
import java.util.List;

public class LiveTVCarouselLinkCmsModule extends LoadingModuleSync {

	private Container container;

	public LiveTVCarouselLinkCmsModule(Container container) {
		this.container = container;
	}

	@Override
	public List<Module> getModules(ViewHolderLoading holder) throws Exception {
		// The query is not checked here; Builder.canBuild accepts only containers that have one.
		String url = ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl() + container.getQuery();
		float aspect = ImageDimensions.Carousel_Link_Mobile;
		// The carousel height comes from the template, while the card aspect is the fixed mobile
		// carousel-link value on every device.
		int heightRes = CmsTools.getCarouselHeightRes(container.getTemplate());
		String result=ServiceHolder.myAssetService.buildRequest().getTvShows().all().connect(holder.getContext(), url);
		VideoParentParser videos = new Vson().toGson().fromJson(result, VideoParentParser.class);
		List<MyItem> list = ParserToListItem.getListItem(videos);

		List<Module> modules = new ArrayList<>();
		if (!TextUtils.isEmpty(container.getDisplayText())) {
			modules.add(new TitleModule(I18N.getString(container.getDisplayText())));
		}
		CarouselModule carouselModule = (CarouselModule) new CarouselModule(heightRes).setLiveTvModule(true).setContentDescription(CmsTools.getQaId(container));

		// For "channel", the match is case-sensitive and every item becomes its own top-level
		// module, so the list grows with the item count. Every other type yields at most the title
		// plus one carousel.
		if(container.getType().equals("channel")) {
			for (MyItem item : list) {
				modules.add(new LiveChannelModule(item).setAspect(aspect).setContentDescription(CmsTools.getQaId(container, item)));
			}

		}else {
			for (MyItem item : list) {
				// Each card is added with the horizontal rail divider as its spacing.
				carouselModule.addModule(new MyItemModuleLiveTv(item).setAspect(aspect).setContentDescription(CmsTools.getQaId(container, item)), R.dimen.NewVideoRail_Horizontal_Divider);
			}
			modules.add(carouselModule);
		}
		return modules;
	}

	public static class Builder implements VikimapModuleFactory.ContainerBuilder {

		@Override
		public boolean canBuild(Container container) {
			boolean hasQuery = container.getQuery() != null;
			return container.getTemplate().equals("carousel-link") && hasQuery;
		}

		@Override
		public Module build(Container container) {
			return new LiveTVCarouselLinkCmsModule(container);
		}
	}
}

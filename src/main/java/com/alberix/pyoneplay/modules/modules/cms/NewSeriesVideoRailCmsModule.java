/*
 * Loads a series' videos from the web CMS and builds the "series-video-rail" section from them.
 * getModules parses the response as a SeriesVideoParentParser and copies the series colour and
 * images onto the container. It then marks each video as a favourite or not. On tablets every card
 * is nested under one NewVideoRailParentModule headed by the first video; on phones the cards are
 * returned as separate modules. The container is changed before any module is created, so modules
 * given it see the copied values.
 */
package com.alberix.pyoneplay.modules.modules.cms;

import android.text.TextUtils;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModuleSync;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.parsers.ParserToListItem;
import com.alberix.pyoneplay.parsers.SeriesVideoParentParser;
import com.alberix.pyoneplay.pyoneplayimplementations.CustomRailsModule;
import com.alberix.pyoneplay.pyoneplayimplementations.ImageDimensions;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.pyoneplayimplementations.NewVideoRailParentModule;
import com.alberix.pyoneplay.service.ServiceHolder;

import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.vson.Vson;
import hu.sydator.commons.widgets.modular.Module;

import java.util.ArrayList;
import java.util.List;

public class NewSeriesVideoRailCmsModule extends LoadingModuleSync {

	private Container container;

	public NewSeriesVideoRailCmsModule(Container container) {
		this.container = container;
	}

	@Override
	public List<Module> getModules(ViewHolderLoading holder) throws Exception {
		List<Module> modules = new ArrayList<>();


		String url = ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl() + container.getQuery();
		String result = ServiceHolder.myAssetService.buildRequest().getTvShows().all().connect(holder.getContext(), url);
		SeriesVideoParentParser parser = new Vson().toGson().fromJson(result, SeriesVideoParentParser.class);

		List<MyItem> videos= ParserToListItem.getListItem(parser);
		// Setting Card Details Data
		if (!TextUtils.isEmpty(parser.getTv_show_colorcode())) {
			String color = "";
			if (parser.getTv_show_colorcode().startsWith("#")) {
				color = parser.getTv_show_colorcode();
			} else {
				color = "#" + parser.getTv_show_colorcode();
			}
			container.setTv_show_colorcode(color);
		}
		// Images are copied only when present, so a missing image keeps whatever the container
		// already held.
		if (parser.getLandscape_image() != null) {
			container.setLandscape_image(parser.getLandscape_image());
		}
		if (parser.getPortrait_image() != null) {
			container.setPortrait_image(parser.getPortrait_image());
		}
		// With no videos an empty list is returned, although the container has already been
		// updated above.
		if (videos.size() > 0) {
			if (holder.getContext().getResources().getBoolean(R.bool.isTablet)) {
				float aspect = ImageDimensions.NEW_SERIES_VIDEO_RAIL_ASPECT_MOB;
				// The first video doubles as the parent module's own item, which needs a non-empty
				// list; the size check above ensures this.
				NewVideoRailParentModule videoRailParentModule = (NewVideoRailParentModule) new NewVideoRailParentModule(R.dimen.NewVideoRail_height,"homeVideoTags")
						.setContainer(container)
						.setMyItem(videos.get(0))
						.setContentDescription(CmsTools.getQaId(container));

				videoRailParentModule.addHeaderModule(ImageDimensions.NEW_SERIES_VIDEO_RAIL_HEADER_ASPECT_TAB);
				for (MyItem item : videos) {
					boolean isFavStatus = false;
					// A video counts as a favourite only when a user is logged in and its id is in
					// the shared favourite set. The flag is stored on the item and also passed to
					// the card.
					if ((MainActivity.isLoggedIn) && MainActivity.favoriteVideosHashSet.contains(item.getId())) {
						isFavStatus = true;
					} else {
						isFavStatus = false;
					}
					item.setFavorite(isFavStatus);
					videoRailParentModule.addModule(new CustomRailsModule(item, holder.getContext(), container, true,"homeVideoTags",isFavStatus).setHeightRes(R.dimen.NewVideoRail_height).setAspect(aspect).setDevice(true).setContentDescription(CmsTools.getQaId(container, item)), R.dimen.NewVideoRail_Horizontal_Divider);
				}
				modules.add(videoRailParentModule);
			} else {
				float aspect = ImageDimensions.NEW_SERIES_VIDEO_RAIL_ASPECT_MOB;
				for (MyItem item : videos) {
					boolean isFavStatus = false;
					if ((MainActivity.isLoggedIn) && MainActivity.favoriteVideosHashSet.contains(item.getId())) {
						isFavStatus = true;
					} else {
						isFavStatus = false;
					}
					item.setFavorite(isFavStatus);
					// Phone cards use the same height, aspect and favourite logic as the tablet
					// ones, but with the device flag false and no parent rail or divider.
					modules.add(new CustomRailsModule(item, holder.getContext(), container, true,"homeVideoTags",isFavStatus).setHeightRes(R.dimen.NewVideoRail_height).setAspect(aspect).setDevice(false).setContentDescription(CmsTools.getQaId(container, item)));
				}
			}
		}
		return modules;
	}

	public static class Builder implements VikimapModuleFactory.ContainerBuilder {

		@Override
		public boolean canBuild(Container container) {
			boolean hasQuery = container.getQuery() != null;
			return container.getTemplate().equals("series-video-rail") && hasQuery;
		}

		@Override
		public Module build(Container container) {
			return new NewSeriesVideoRailCmsModule(container);
		}
	}
}

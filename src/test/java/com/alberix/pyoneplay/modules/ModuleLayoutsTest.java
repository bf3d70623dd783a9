/*
 * A Robolectric test that builds one instance of each module view holder against a themed
 * ModuleView parent, which makes each holder inflate its layout. It then walks each holder class's
 * own declared fields by reflection and asserts that every public field of a View type was filled.
 * Finally it checks that the two holders with nested lists are horizontal. The test runs with a
 * plain android.app.Application, so the app's own application class is never created.
 */
package com.alberix.pyoneplay.modules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.View;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderCard;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderCarousel;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderCategory;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderTabBar;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderTitle;
import com.alberix.pyoneplay.modules.viewholders.details.ViewHolderSerieDetails;
import com.alberix.pyoneplay.modules.viewholders.details.ViewHolderSerieDetailsEpisodeExpanded;
import com.alberix.pyoneplay.modules.viewholders.details.ViewHolderSerieDetailsHeader;
import com.alberix.pyoneplay.modules.viewholders.details.ViewholderCustomMsg;
import com.alberix.pyoneplay.modules.viewholders.menu.ViewHolderMenuGroup;
import com.alberix.pyoneplay.modules.viewholders.menu.ViewHolderMenuItem;
import com.alberix.pyoneplay.pyoneplayimplementations.Carousel_Wide_ViewHolder;
import com.alberix.pyoneplay.pyoneplayimplementations.CustomRailsViewHolder;
import com.alberix.pyoneplay.pyoneplayimplementations.FaqListItemViewHolderCard;
import com.alberix.pyoneplay.pyoneplayimplementations.LiveChannelViewHolder;
import com.alberix.pyoneplay.pyoneplayimplementations.MyViewHolderCard;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesListViewHolderCard;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesVideoViewHolderCard;
import com.alberix.pyoneplay.pyoneplayimplementations.ViewHolderLiveTvDetails;
import com.alberix.pyoneplay.pyoneplayimplementations.ViewHolderParentNewVideoRail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

/**
 * Each module layout holds every view its holder looks up, with the type the holder casts to
 * (a missing id leaves a field null and the bind throws), and the nested rails scroll sideways.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModuleLayoutsTest {

    @Test
    public void everyHolderFindsAllItsViews() throws Exception {
        // The AppTheme wrapper lets layouts that use theme attributes inflate outside an activity.
        ModuleView parent = new ModuleView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // Kept in variables for the orientation checks at the end. The second argument is a
        // dimension resource.
        ViewHolderCarousel carousel = new ViewHolderCarousel(parent, R.dimen.module_carousel_medium);
        ViewHolderParentNewVideoRail rail = new ViewHolderParentNewVideoRail(parent, R.dimen.NewVideoRail_height);
        // Each constructor inflates its layout into the parent as it is built, so a layout that
        // fails to inflate fails here.
        ModuleAdapter.ViewHolderBase[] holders = {
                new ViewHolderCard(parent), carousel, new ViewHolderCategory(parent), new ViewHolderTabBar(parent),
                new ViewHolderTitle(parent, R.layout.module_title), new ViewHolderSerieDetails(parent),
                new ViewHolderSerieDetailsEpisodeExpanded(parent), new ViewHolderSerieDetailsHeader(parent),
                new ViewholderCustomMsg(parent), new ViewHolderMenuGroup(parent), new ViewHolderMenuItem(parent),
                new Carousel_Wide_ViewHolder(parent), new CustomRailsViewHolder(parent, R.layout.layout_custom_rail, false),
                new FaqListItemViewHolderCard(parent), new LiveChannelViewHolder(parent), new MyViewHolderCard(parent),
                new NewSeriesListViewHolderCard(parent, R.dimen.module_carousel_medium), new NewSeriesVideoViewHolderCard(parent, R.dimen.NewVideoRail_height, false),
                new ViewHolderLiveTvDetails(parent), rail};
        for (ModuleAdapter.ViewHolderBase holder : holders) {
            // getDeclaredFields returns only the class's own fields, so view fields inherited from
            // a superclass are not checked here.
            for (Field field : holder.getClass().getDeclaredFields()) {
                // Only public fields are checked, and isAssignableFrom accepts View and any
                // subclass; fields of other types are skipped.
                if (Modifier.isPublic(field.getModifiers()) && View.class.isAssignableFrom(field.getType())) {
                    // The message reads Class.field, which names the view that is missing.
                    assertNotNull(holder.getClass().getSimpleName() + "." + field.getName(), field.get(holder));
                }
            }
        }
        // false means the nested list scrolls horizontally.
        assertFalse(carousel.moduleView.isVertical());
        assertFalse(rail.moduleView.isVertical());
    }
}

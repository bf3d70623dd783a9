/*
 * Feeds a pager with image pages for a list of assets, repeating the list many times so the pager
 * seems to scroll endlessly in both directions. Virtual positions are folded back to real assets
 * with a modulo. Each position is stored as a tag on its page view, and a shared click listener
 * reads that tag to open the series details screen when the tapped asset is a TV show.
 */
package com.alberix.pyoneplay.components.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.SeriesDetailsActivity;
import com.alberix.pyoneplay.modules.modules.container.PagerModule;

import hu.sydator.commons.service.ovp.model.Asset;
import hu.sydator.commons.service.ovp.model.TVShow;
import hu.sydator.commons.tools.ComponentTools;
import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.AspectAwareImageView;

import java.util.ArrayList;
import java.util.List;

public class AssetPagerAdapter extends PagerModule.PagerModuleAdapter {

    /**
     * Number of times the asset list repeats in the virtual page count.
     */
    private static final int MULTIPLIER = 500;
    private List<Asset> assets = new ArrayList<>();

    public AssetPagerAdapter(List<? extends Asset> assets) {
        this.assets.addAll(assets);
    }

    @Override
    public int getCenterIndex() {
        // Middle of the virtual range: 4 assets give 2000 pages and a centre of 1000, which maps
        // to asset 0.
        return assets.size() * MULTIPLIER / 2;
    }

    @Override
    public int getCount() {
        return assets.size() * MULTIPLIER;
    }

    @Override
    public int getRealCount() {
        return assets.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof View) {
            View view = (View) object;
            // Returns the virtual position tagged on the page view in instantiateItem.
            return (int) view.getTag(R.id.position);
        }

        return 0;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager, null);

        // Folds the virtual position onto the real list: with 4 assets, position 1001 shows asset
        // 1. An empty list gives a count of 0, so no page is requested.
        final Asset asset = assets.get(position % assets.size());

        AspectAwareImageView imageView = (AspectAwareImageView) view.findViewById(R.id.imageView);
        imageView.setAspect(aspect);
        // The image URL is picked for the current aspect only after the view has been measured.
        ComponentTools.measureAndRun(imageView, new Runnable() {
            @Override
            public void run() {
                String imageUrl = asset.getImageUrl(aspect);
                ImageLoader.load(imageUrl)
                        .placeholder(R.drawable.placeholder)
                        .into(imageView);
            }
        });

        view.setOnClickListener(onClickListener);

        // The tag lets getItemPosition and the click listener map the view back to its position.
        view.setTag(R.id.position, position);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks on assets that are not TV shows do nothing.
            int pos = (int) view.getTag(R.id.position);
            final Asset asset = assets.get(pos % assets.size());

            if (asset instanceof TVShow) {
                SeriesDetailsActivity.startActivity(view.getContext(), (TVShow) asset);
            }
        }
    };

}

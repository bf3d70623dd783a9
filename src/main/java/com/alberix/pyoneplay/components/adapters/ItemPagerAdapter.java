/*
 * Builds endlessly repeating hero-banner pages from a list of content items. Each page has an
 * image and an overlay image, and a sign-in item shown to a logged-out user also gets a sign-up
 * banner. Virtual positions are reduced to real items with a modulo and kept as view tags, which
 * getItemPosition and the shared click listener read back. A click on the image routes on the
 * item's action string to a details screen, the player or the browser, then logs a hero-banner
 * analytics event; the sign-up banner sends a local login broadcast instead.
 */
package com.alberix.pyoneplay.components.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.ChannelDetailActivity;
import com.alberix.pyoneplay.activities.EpisodeDetailsActivity;
import com.alberix.pyoneplay.activities.ExoActivity;
import com.alberix.pyoneplay.activities.LiveTvActivity;
import com.alberix.pyoneplay.activities.SeriesDetailsActivity;
import com.alberix.pyoneplay.modules.modules.container.PagerModule;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.google.firebase.analytics.FirebaseAnalytics;

import hu.sydator.commons.service.vikimap.model.Item;
import hu.sydator.commons.service.vikimap.model.Media;
import hu.sydator.commons.tools.ComponentTools;
import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.AspectAwareImageView;

import java.util.ArrayList;
import java.util.List;

public class ItemPagerAdapter extends PagerModule.PagerModuleAdapter {

    /**
     * Repetition factor for the virtual page count: 3 items give 1500 pages and a centre of 750.
     */
    private final int MULTIPLIER = 500;
    private List<Item> items = new ArrayList<>();

    public ItemPagerAdapter(List<Item> items) {
        this.items.addAll(items);
    }

    @Override
    public int getCenterIndex() {
        return items.size() * MULTIPLIER / 2;
    }

    @Override
    public int getCount() {
        return items.size() * MULTIPLIER;
    }

    @Override
    public int getRealCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof View) {
            View view = (View) object;
            // Reads the virtual position tagged on the root view in instantiateItem.
            return (int) view.getTag(R.id.position);
        }

        return 0;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager, null);

        // Virtual position folded to a real item: position 751 with 3 items is item 1.
        final Item item = items.get(position % items.size());

        AspectAwareImageView imageView = (AspectAwareImageView) view.findViewById(R.id.imageView);
        AspectAwareImageView overlayImageView = (AspectAwareImageView) view.findViewById(R.id.overlayImageView);

        if (view.getResources().getBoolean(R.bool.isTablet)) {
            // On tablets the overlay is hidden only for the first real item, in every repetition;
            // on other devices it keeps the visibility set in the layout.
            int visibility = position % items.size() == 0 ? View.GONE : View.VISIBLE;
            overlayImageView.setVisibility(visibility);
        }

        // Only a "signin" action can show the sign-up banner, and only while nobody is logged in;
        // otherwise the banner keeps its layout visibility.
        if (item.getAction() != null && item.getAction().equals("signin")) {
            LinearLayout signUpBackgroundLayout = (LinearLayout) view.findViewById(R.id.signUpBackground);
            TextView signUpBannerTextView = (TextView) view.findViewById(R.id.signUpBannerText);
            TextView signInButtonTextView = (TextView) view.findViewById(R.id.signInButtonText);
            if (!ServiceHolder.authService.isLoggedIn()) {
                signUpBackgroundLayout.setVisibility(View.VISIBLE);
                LinearLayout signUpMainContainer = (LinearLayout) view.findViewById(R.id.signUpBannerRect);
                // Tapping the banner does not navigate here; it broadcasts a login request for a
                // receiver registered for that action.
                signUpMainContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendLoginClickedBroadcast(container.getContext());
                    }
                });

                // Item texts replace the layout's default texts only when they are present.
                if (item.getDisplayText() != null) {
                    signUpBannerTextView.setText(item.getDisplayText());
                }
                if (item.getSignUpText() != null) {
                    signInButtonTextView.setText(item.getSignUpText());
                }
            }
        }

        // The click listener sits on the image, not the root view, so the image needs its own
        // position tag below.
        imageView.setOnClickListener(onClickListener);
        imageView.setAspect(aspect);
        ComponentTools.measureAndRun(imageView, new Runnable() {
            @Override
            public void run() {
                // Only the first image entry is used; an item without images loads nothing, not
                // even the placeholder.
                if (item.getImage() != null && !item.getImage().isEmpty()) {
                    String imageUrl = ((Media) item.getImage().get(0)).getFileUrl();
                    ImageLoader.load(imageUrl)
                            .placeholder(R.drawable.placeholder)
                            .into(imageView);
                }
            }
        });

        imageView.setTag(R.id.position, position);
        view.setTag(R.id.position, position);
        // Makes the overlay image view reachable from the page view through a tag.
        view.setTag(R.id.heroBannerOverlayImageViewId, overlayImageView);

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
            // The analytics instance is fetched before routing, so the event below is logged for
            // every click.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalyticsService.getmFirebaseAnalytics(view.getContext());
            int pos = (int) view.getTag(R.id.position);
            final Item item = items.get(pos % items.size());
            // Actions match case-insensitively, and a null action matches no branch. Each branch
            // passes the item's action data as whatever its screen expects: an id, an embed code
            // or a URL.
            if ("drama-details".equalsIgnoreCase(item.getAction()) || "tvshow-details".equalsIgnoreCase(item.getAction())) {
                SeriesDetailsActivity.startActivity(view.getContext(), item.getActiondata());
            } else if ("url".equalsIgnoreCase(item.getAction())) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // For "url" the action data is parsed as a URI and opened by an app that handles
                // ACTION_VIEW.
                i.setData(Uri.parse(item.getActiondata()));
                view.getContext().startActivity(i);
            } else if ("channel-details".equalsIgnoreCase(item.getAction())) {
                Intent i = new Intent(view.getContext(), ChannelDetailActivity.class);
                i.putExtra("channelId", item.getActiondata());
                view.getContext().startActivity(i);
            } else if ("livetv-details".equalsIgnoreCase(item.getAction())) {
                Intent i = new Intent(view.getContext(), LiveTvActivity.class);
                i.putExtra("liveTvid", item.getActiondata());
                view.getContext().startActivity(i);
            } else if ("episode-details".equalsIgnoreCase(item.getAction())) {
                Intent i = new Intent(view.getContext(), EpisodeDetailsActivity.class);
                // REORDER_TO_FRONT brings an existing episode screen forward instead of stacking a
                // new one.
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("embedCode", item.getActiondata());
                view.getContext().startActivity(i);
            } else if ("liveradio-details".equalsIgnoreCase(item.getAction())) {
                // Live radio opens the live TV screen with the same extra key.
                Intent i = new Intent(view.getContext(), LiveTvActivity.class);
                i.putExtra("liveTvid", item.getActiondata());
                view.getContext().startActivity(i);

            } else if ("play".equalsIgnoreCase(item.getAction())) {
                ExoActivity.startActivity(view.getContext(), item.getActiondata());
            }

            // Logs the raw action and data, even when no branch matched.
            FirebaseAnalyticsService.logHeroBannerEvent(mFirebaseAnalytics, item.getAction(), item.getActiondata());
        }
    };

    private void sendLoginClickedBroadcast(Context context) {
        // Local broadcast stays inside the app process; receivers must register for this same
        // action string.
        Intent intent = new Intent("broadcast.login.clicked");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

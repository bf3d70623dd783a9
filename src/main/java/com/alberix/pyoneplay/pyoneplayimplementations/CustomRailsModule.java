/*
 * Binds one MyItem into a video rail card with show and video names, duration, air date, colors,
 * favorite and share buttons, and a header or watch-more panel on the rail's first and last items.
 * onCreateViewHolder builds the holder from heightRes and the tablet flag, onBindViewHolder fills
 * text, colors and listeners, and onViewMeasured then loads the images. Favorite taps go to the
 * hosting context as a FavoriteClickInterface, and the favorite icon reads the shared sets in
 * MainActivity.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.activities.EpisodeDetailsActivity;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.activities.SearchPage;
import com.alberix.pyoneplay.activities.SeriesDetailsActivity;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.definition.FavoriteClickInterface;
import com.alberix.pyoneplay.service.definition.OnFavoriteResult;
import com.alberix.pyoneplay.service.model.ColorConfig;
import com.alberix.pyoneplay.utils.I18N;
import com.google.firebase.analytics.FirebaseAnalytics;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.modular.ModuleView;

import java.text.DateFormatSymbols;
import java.util.StringTokenizer;

public class CustomRailsModule extends hu.sydator.commons.widgets.modular.Module<CustomRailsViewHolder> {


    private MyItem item;
    private float aspect;
    private FavoriteClickInterface favoriteClickInterface;
    /**
     * Cell height dimension; passed to the holder and folded into getItemViewType.
     */
    protected int heightRes = R.dimen.module_carousel_medium;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String tag;
    private boolean isTab;
    /**
     * Source of rail colors and the header image; when null, both are skipped.
     */
    private Container container;
    private boolean containsHeader;


    /**
     * A context that does not implement FavoriteClickInterface makes this cast throw
     * ClassCastException. The tag goes to the module and to a field returned with each favorite
     * click.
     */
    public CustomRailsModule(MyItem item, Context context, Container container, boolean containsHeader, String tag, boolean isTab) {
        this.item = item;
        this.container = container;
        this.containsHeader = containsHeader;
        favoriteClickInterface = (FavoriteClickInterface) context;
        setTag(tag);
        this.tag = tag;

    }

    /**
     * Setters return this for chaining; heightRes should be set before the holder is created.
     */
    public CustomRailsModule setHeightRes(int i) {
        heightRes = i;
        return this;
    }

    public CustomRailsModule setAspect(float f) {
        aspect = f;
        return this;
    }

    public CustomRailsModule addHeaderImage(String imageUrl, float aspectRatio) {

        return this;
    }

    public CustomRailsModule setDevice(boolean isTab) {
        this.isTab = isTab;
        return this;


    }

    @Override
    public void onBindViewHolder(CustomRailsViewHolder holder) {

        // Every step is inside this try, so any exception, such as Color.parseColor rejecting a
        // color string, skips the rest of the binding and is only logged.
        try {
            // Both optional panels start hidden, so a reused holder drops an earlier item's
            // panels; the checks below show them again.
            holder.watchMoreLinearLayoutParent.setVisibility(View.GONE);
            holder.headerImageLinearLayout.setVisibility(View.GONE);
            holder.newRailRelativeLayout1.setOnClickListener(onClickListener);
            mFirebaseAnalytics = FirebaseAnalyticsService.getmFirebaseAnalytics(holder.getContext());
            String station;
            // The kind comes from table_type, else action, else empty.
            if (item.getTable_type() != null) {
                station = item.getTable_type();
            } else if (item.getAction() != null) {
                station = item.getAction();
            } else {
                station = "";
            }

            // Videos are matched by id, shows by show id
            boolean isFavGrid = station.equalsIgnoreCase("videos") || station.equalsIgnoreCase("video") || station.equalsIgnoreCase("series-video");
            // Matching is case-insensitive: a station of "Series-Video" checks getId() in the
            // video set, while any other station, empty included, checks getShow_id() in the show
            // set.
            boolean contains = isFavGrid ? MainActivity.favoriteVideosHashSet.contains(item.getId()) : MainActivity.favoriteShowsHashSet.contains(item.getShow_id());
            // The filled icon needs the item's own favorite flag, a logged-in user and membership
            // in the matching set.
            holder.favorite.setImageResource((item.isFavorite() && MainActivity.isLoggedIn && contains) ? R.drawable.ic_favorite_enable : R.drawable.ic_favorite);


            holder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event logged reflects the state before the toggle.
                    if (item.isFavorite()) {
                        FirebaseAnalyticsService.logFavouritesEvent(mFirebaseAnalytics, "Remove_From_Favourite", VikiApplication.userid, item.getEmbedCode(), item.getName(), item.getTable_type());
                    } else {
                        FirebaseAnalyticsService.logFavouritesEvent(mFirebaseAnalytics, "Add_To_Favourite", VikiApplication.userid, item.getEmbedCode(), item.getName(), item.getTable_type());
                    }


                    if (favoriteClickInterface != null) {
                        // A visible spinner marks a request still running for this card, so
                        // further taps are ignored until the result hides it.
                        if (holder.favoriteProgress.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        holder.favoriteProgress.setVisibility(View.VISIBLE);

                        // The handler gets the opposite of the current state; on result the
                        // returned item decides the icon, which changes only while logged in, and
                        // the spinner is hidden.
                        favoriteClickInterface.favoriteClicked(item, v, !item.isFavorite(), tag, new OnFavoriteResult() {
                            @Override
                            public void onResult(MyItem item) {
                                if (v != null) {
                                    if (ServiceHolder.authService.isLoggedIn()) {
                                        holder.favorite.setImageResource((item.isFavorite()) ? R.drawable.ic_favorite_enable : R.drawable.ic_favorite);
                                    }
                                    holder.favoriteProgress.setVisibility(View.GONE);
                                }
                            }
                        }, item.getEmbedCode(), item.getName(), item.getTable_type());
                    }
                }
            });

            holder.shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared text is the configured web URL, then "/video/", then the embed
                    // code.
                    String webUrl = ServiceHolder.appInitService.getAppgridMetadata().getWebUrl() + "/video/";
                    String shareData = webUrl + item.getEmbedCode();
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareData);
                    holder.getContext().startActivity(Intent.createChooser(shareIntent, I18N.getString(R.string.shareVia)));
                    FirebaseAnalyticsService.logShareEvent(mFirebaseAnalytics, VikiApplication.userid, item.getEmbedCode(), item.getName(), item.getTable_type(), item.getShow_id(), item.getShowName(), true);
                }
            });

            holder.watchMoreLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SeriesDetailsActivity.startActivity(holder.getContext(), item.getShow_id());
                }
            });

            holder.headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SeriesDetailsActivity.startActivity(holder.getContext(), item.getShow_id());
                }
            });

            // The header shows only on phones, for the first item of a rail that has one; this
            // local aspect covers the header alone, and the main image below uses the field.
            if (containsHeader && !isTab && item.getCurrItemNo() == 0) {
                float aspect = ImageDimensions.NEW_SERIES_VIDEO_RAIL_HEADER_ASPECT_MOB;
                holder.headerImageLinearLayout.setVisibility(View.VISIBLE);
                holder.headerImage.setAspect(aspect);
            }

            holder.imageView.setAspect(aspect);
            holder.imageView.setBackground(holder.getContext().getDrawable(R.drawable.details_gradient_bottom));
            if (container != null) {
                // The show color wins only if it starts with "#" and is longer than three
                // characters, such as "#1A2B3C"; otherwise the container background color is
                // parsed.
                if (container.getTv_show_colorcode() != null && container.getTv_show_colorcode().startsWith("#") && container.getTv_show_colorcode().length() > 3)
                    holder.newSerieslVideoParentLayout.setBackgroundColor(Color.parseColor(container.getTv_show_colorcode()));
                else {
                    holder.newSerieslVideoParentLayout.setBackgroundColor(Color.parseColor(container.getBackgroundColor()));
                }
            }
            holder.shareImage.setColorFilter(ContextCompat.getColor(holder.getContext(), R.color.favourite_black));
            String showName = item.getShowName();
            holder.showName.setText(showName);
            ColorConfig colorConfig = ServiceHolder.appInitService.getAppgridMetadata().getColorConfig();
            if (colorConfig != null) {
                holder.showDurationImageButtonBackground.setBackgroundColor(Color.parseColor(colorConfig.getVideoListDurationBackground()));
                holder.shpeDescParentLineaLayout.setBackgroundColor(Color.parseColor(colorConfig.getVideoListDescriptionBackground()));
                holder.showName.setTextColor(Color.parseColor(colorConfig.getVideoListTitleColor()));
            }
            if (item.getMyan_name() != null)
                holder.videoName.setText(item.getMyan_name());
            holder.showDurationImageButtom.setText(item.getDuration());

            // The first airing date is preferred over the start date; with neither, the date text
            // is cleared.
            if (!TextUtils.isEmpty(item.getFirst_airing_date())) {
                holder.seriesShowDate.setText(getDateOfShow(holder.getContext(), item.getFirst_airing_date().trim()));
            } else if (!TextUtils.isEmpty(item.getStartDate())) {
                holder.seriesShowDate.setText(getDateOfShow(holder.getContext(), item.getStartDate().trim()));
            } else {
                holder.seriesShowDate.setText("");
            }

            holder.channelImage.setAspect(ImageDimensions.NEW_VIDEO_RAIL_CHANNEL_ASPECT);

            // Only the last item gets the watch-more link: with a total count of 5, the item
            // numbered 4 shows it.
            if (containsHeader && (item.getCurrItemNo() == item.getTotalCount() - 1)) {
                holder.watchMoreLinearLayoutParent.setVisibility(View.VISIBLE);
                holder.watchMoreTextView.setText(I18N.getString(R.string.watchMore));
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d("CustomRailModule", "Excep : " + e.toString());
        }
    }

    /**
     * Builds "monthName day year" from a dash-separated year-month-day string, with month names
     * from the default locale. A month token "07" picks months[6], the seventh name, and a day
     * token like "09T10:00" is cut to "09"; the year passes through. A missing token, non-numeric
     * month or out-of-range index is caught and yields an empty string.
     */
    private String getDateOfShow(Context context, String dateStr) {
        if (dateStr.trim().equalsIgnoreCase("0000:00:00"))
            return "";

        StringTokenizer st = new StringTokenizer(dateStr, "-");

        String year = "";
        String month = "";
        String day = "";
        try {
            year = st.nextToken().toString();
            month = st.nextToken().toString();
            String[] months = new DateFormatSymbols().getMonths();
            String monthName = months[Integer.parseInt(month) - 1].toString();
            day = st.nextToken().toString();
            if (day.length() > 2) {
                day = day.substring(0, 2);
            }
            String date = monthName + " " + day + " " + year;
            return date;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Only video and youtube actions open episode details by embed code; others show a toast
     * naming the action.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if ("video".equalsIgnoreCase(item.getAction()) || "youtube".equalsIgnoreCase(item.getAction())) {
                Intent seriesIntent = new Intent(v.getContext(), EpisodeDetailsActivity.class);
                seriesIntent.putExtra("embedCode", item.getEmbedCode());
                v.getContext().startActivity(seriesIntent);
                // Unless the current screen is exactly MainActivity or SearchPage by class name,
                // it is finished after the new one starts, so it does not remain beneath it; the
                // cast needs the view's context to be an Activity.
                if (!v.getContext().getClass().getCanonicalName().equals(MainActivity.class.getCanonicalName()) && !v.getContext().getClass().getCanonicalName().equals(SearchPage.class.getCanonicalName())) {
                    ((Activity) v.getContext()).finish();
                }
            } else {
                Toast.makeText(v.getContext(), "Implement Item click handler for action: " + item.getAction(), Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public void onViewMeasured(CustomRailsViewHolder holder) {
        // With no images nothing loads; otherwise the first image gives both the main picture and
        // the channel logo path.
        if (item.getImage() != null && !item.getImage().isEmpty()) {
            ImageLoader.load(item.getImage().get(0).getFileUrl())
                    .placeholder(R.drawable.placeholder)
                    .into(holder.imageView);
            ImageLoader.load(item.getImage().get(0).getChannel_s3_file_path())
                    .placeholder(R.drawable.placeholder_channel)
                    .into(holder.channelImage);


        }

        // Same header condition as onBindViewHolder plus a container null check, so the header
        // loads only where the panel was made visible.
        if (containsHeader && !isTab && item.getCurrItemNo() == 0 && container != null) {
            ImageLoader.load(container.getLandscape_image()).placeholder(R.drawable.placeholder).into(holder.headerImage);
        }
    }

    @Override
    public CustomRailsViewHolder onCreateViewHolder(ModuleView container) {
        return new CustomRailsViewHolder(container, heightRes, isTab);
    }

    @Override
    public int getItemViewType() {
        // Multiplying by heightRes makes modules with different heights report different types
        // whenever the base type is non-zero.
        return super.getItemViewType() * heightRes;
    }

    public MyItem getItem() {
        return item;
    }
}

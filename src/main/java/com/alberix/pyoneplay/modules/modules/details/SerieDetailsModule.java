/*
 * Fills the main detail block of a series or episode page: the description with a see-more toggle,
 * the cast or episode info, the channel logo, and the favorite and share buttons. The hosting
 * Context must implement the see-more and favorite callbacks, which this module calls back into;
 * an EpisodeDetailsActivity also receives share callbacks. The flags firstTime, seeMoreEnabled,
 * seeMoreClicked and isFavorite live on the module instance, so their values carry over from one
 * bind to the next. The channel logo is loaded in onViewMeasured, after binding.
 */
package com.alberix.pyoneplay.modules.modules.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.activities.ChannelDetailActivity;
import com.alberix.pyoneplay.activities.EpisodeDetailsActivity;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.modules.viewholders.details.ViewHolderSerieDetails;
import com.alberix.pyoneplay.parsers.SeriesItemListParser;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.definition.FavoriteClickInterface;
import com.alberix.pyoneplay.service.definition.OnFavoriteResult;
import com.alberix.pyoneplay.service.definition.SeeMoreInterface;
import com.alberix.pyoneplay.service.definition.ShareClickInterface;
import com.alberix.pyoneplay.utils.I18N;
import com.alberix.pyoneplay.utils.Tools;
import com.google.firebase.analytics.FirebaseAnalytics;

import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

import java.text.DateFormatSymbols;
import java.util.StringTokenizer;

import me.zalvivan.mdetect.MDetect;

/**
 * Module used to display the details and description of our series detail page.
 */
public class SerieDetailsModule extends Module<ViewHolderSerieDetails> {

    private SeriesItemListParser tvShow;

    private SeeMoreInterface seeMoreInterface;
    private FavoriteClickInterface favoriteClickInterface;
    private ShareClickInterface shareClickInterface;
    /**
     * False until the first bind sets it, so the see-more label and the analytics instance are set
     * up once per module instance, not once per bind.
     */
    private boolean firstTime;
    /**
     * True for an episode page. It hides the cast block and shows the name and episode/date lines
     * instead. Favorite and share analytics then use embedId and getName in place of show_id and
     * getShow_name.
     */
    private boolean isEpisode;
    /**
     * Starting favorite state from the caller. The icon also needs a login and a matching id in
     * MainActivity's sets, and the favorite result callback overwrites this value with the
     * returned state.
     */
    private boolean isFavorite;
    /**
     * Id reported for episodes in analytics and passed to the favorite callback for video table
     * types.
     */
    private String embedId;
    /**
     * Obtained on the first bind only; the click listeners read it, and they are attached later in
     * that same bind.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Becomes true once the description has been seen ellipsized; from then on the layout check
     * skips its work on later binds.
     */
    private boolean seeMoreEnabled =false;
    /**
     * Whether the description is currently expanded; each tap on the see-more link flips it.
     */
    private boolean seeMoreClicked=false;

    /**
     * The casts throw ClassCastException if the Context does not implement SeeMoreInterface or
     * FavoriteClickInterface. shareClickInterface stays null unless the Context is an
     * EpisodeDetailsActivity, and in that case the share click skips the callback.
     */
    public SerieDetailsModule(SeriesItemListParser tvShow, Context context, boolean isEpisode, boolean isFavorite, String embedId) {
        this.tvShow = tvShow;
        seeMoreInterface = (SeeMoreInterface) context;
        favoriteClickInterface = (FavoriteClickInterface) context;
        if (context instanceof EpisodeDetailsActivity) {
            shareClickInterface = (ShareClickInterface) context;
        }
        this.isEpisode = isEpisode;
        this.isFavorite = isFavorite;
        this.embedId = embedId;
    }

    @Override
    public void onBindViewHolder(final ViewHolderSerieDetails viewHolder) {


        // The whole bind runs in one try block. An exception at any step is printed, and every
        // later step of this bind is skipped, including attaching the click listeners.
        try {
            /**
             * Set TvShow description.
             */
            if (MDetect.INSTANCE.isUnicode()) {
                // Set Series Description
                if (tvShow.getDescription() != null && !tvShow.getDescription().isEmpty()) {
                    Tools.conditionalSetText(viewHolder.textViewDescription, tvShow.getDescription());
                }
            }else {
                // Set Series Description
                if (tvShow.getZ_description() != null && !tvShow.getZ_description().isEmpty()) {
                    Tools.conditionalSetText(viewHolder.textViewDescription, tvShow.getZ_description());
                }

            }


            if (!firstTime) {
                firstTime = true;
                viewHolder.seeMoreClicked.setText(I18N.getString(R.string.seeMore));

                mFirebaseAnalytics = FirebaseAnalyticsService.getmFirebaseAnalytics(viewHolder.getContext());

            }

            /**
             * Set Cast.
             */
            if (!isEpisode) {
                viewHolder.castLinearLayoutParent.setVisibility(View.VISIBLE);


                // Each cast row is switched to VISIBLE only when its field is non-null and
                // non-empty, and it gets a localized heading followed by a colon.
                if (tvShow.getShow_actors() != null && !tvShow.getShow_actors().isEmpty()) {
                    viewHolder.actorsLayout.setVisibility(View.VISIBLE);
                    Tools.conditionalSetText(viewHolder.cast1Heading, I18N.getString(R.string.actors) + ":");
                    Tools.conditionalSetText(viewHolder.cast1Persons, tvShow.getShow_actors());
                }

                if (tvShow.getShow_hosts() != null && !tvShow.getShow_hosts().isEmpty()) {
                    viewHolder.HostsLayout.setVisibility(View.VISIBLE);
                    Tools.conditionalSetText(viewHolder.cast2Heading, I18N.getString(R.string.hosts) + ":");
                    Tools.conditionalSetText(viewHolder.cast2Persons, tvShow.getShow_hosts());
                }

                if (tvShow.getShow_directors() != null && !tvShow.getShow_directors().isEmpty()) {
                    viewHolder.directorsLayout.setVisibility(View.VISIBLE);
                    Tools.conditionalSetText(viewHolder.cast3Heading, I18N.getString(R.string.directors) + ":");
                    Tools.conditionalSetText(viewHolder.cast3Persons, tvShow.getShow_directors());
                }


                // Joins genre and year with " | ". Genre "Drama" and year "2019" give "Drama |
                // 2019", and a blank genre gives just "2019". A blank year or a year of "0" is
                // left out, and an empty result leaves the line untouched.
                StringBuilder str = new StringBuilder();

                if (tvShow.getGenre() != null && !tvShow.getGenre().trim().equals("")) {
                    str.append(tvShow.getGenre());
                }

                if (tvShow.getYear() != null && !tvShow.getYear().trim().equals("") && !tvShow.getYear().equals("0")) {
                    str.append(str.length() > 0 ? " | " + tvShow.getYear() : tvShow.getYear());
                }

                if (str.length() > 0) {
                    viewHolder.showGenreYear.setVisibility(View.VISIBLE);
                    viewHolder.showGenreYear.setText(str.toString());
                }
            } else {
                // Episode mode reuses the genre/year TextView, in bold, for the episode name
                // chosen by MDetect. It also shows a second line with the episode number and air
                // date.
                viewHolder.castLinearLayoutParent.setVisibility(View.GONE);

                viewHolder.showGenreYear.setVisibility(View.VISIBLE);
                viewHolder.showGenreYear.setTypeface(Typeface.DEFAULT_BOLD);
                if (MDetect.INSTANCE.isUnicode()) {
                    if (tvShow.getMyan_name() != null && !tvShow.getMyan_name().isEmpty()) {
                        Tools.conditionalSetText(viewHolder.showGenreYear, tvShow.getMyan_name());
                    }
                } else {
                    if (tvShow.getMyan_z_name() != null && !tvShow.getMyan_z_name().isEmpty()) {
                        Tools.conditionalSetText(viewHolder.showGenreYear, tvShow.getMyan_z_name());
                    }
                }
                viewHolder.showEpisodeAndDate.setVisibility(View.VISIBLE);
                // Builds the localized episode label directly followed by the number, e.g. the
                // label then "5", then " | " and the formatted trimmed start date. An episode
                // number that is blank or "0" is skipped, leaving just the date.
                StringBuilder str = new StringBuilder();

                if (tvShow.getEpisodeNumber() != null && !tvShow.getEpisodeNumber().trim().equals("") && !tvShow.getEpisodeNumber().equals("0")) {
                    str.append(I18N.getString(R.string.episode));
                    str.append(tvShow.getEpisodeNumber());
                }

                if (tvShow.getStartDate() != null && !tvShow.getStartDate().trim().equals("")) {
                    str.append(str.length() > 0 ? " | " + getDateOfShow(viewHolder.getContext(), tvShow.getStartDate().trim()) : getDateOfShow(viewHolder.getContext(), tvShow.getStartDate().trim()));
                }
                if (str.length() > 0) {
                    viewHolder.showEpisodeAndDate.setVisibility(View.VISIBLE);
                    viewHolder.showEpisodeAndDate.setText(str.toString());
                }

            }

            /**
             * Set up "see more" link to expand description.
             *
             * We only show the link if there is more text to be shown.
             */
            viewHolder.textViewDescription.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call, so the check runs only once after each bind adds
                    // it.
                    viewHolder.textViewDescription.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (!seeMoreEnabled) {
                        final TextView v = viewHolder.textViewDescription;
                        if (v.getLineCount() > 0) {
                            // Index 1 is the second line of the laid-out text. Ellipsized
                            // characters there mean the text was cut, so the link keeps its label;
                            // otherwise the label is cleared and there is nothing to tap.
                            int lastLineEllipsisCount = v.getLayout().getEllipsisCount(1);
                            if (lastLineEllipsisCount > 0) {
                                seeMoreEnabled = true;
                            }else {
                                viewHolder.seeMoreClicked.setText("");
                            }
                        }
                    }
                }
            });

            // Each tap switches between the full text (no line limit) and two lines. It resets the
            // description from the MDetect-selected field, swaps the link label, then notifies the
            // host through seeMoreInterface.
            viewHolder.seeMoreClicked.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!seeMoreClicked) {
                        viewHolder.textViewDescription.setMaxLines(Integer.MAX_VALUE);
                        viewHolder.textViewDescription.setText(MDetect.INSTANCE.isUnicode() ? tvShow.getDescription() : tvShow.getZ_description());
                        viewHolder.seeMoreClicked.setText(I18N.getString(R.string.seeLess));
                        seeMoreClicked = true;
                    } else {
                        viewHolder.textViewDescription.setMaxLines(2);
                        viewHolder.textViewDescription.setText(MDetect.INSTANCE.isUnicode() ? tvShow.getDescription() : tvShow.getZ_description());
                        viewHolder.seeMoreClicked.setText(I18N.getString(R.string.seeMore));
                        seeMoreClicked = false;
                    }

                    seeMoreInterface.seeMoreClicked();
                }
            });

            // One specific channel id gets aspect 2.9 for the channel logo; every other id, and a
            // null id, gets 3.9.
            if (tvShow.getChannel_id() != null && tvShow.getChannel_id().equals("6638fbb87af34f8f81b94002e0cf3167")) {
                viewHolder.channelImageViewSeriesDetails.setAspect(2.9f);
            } else {
                viewHolder.channelImageViewSeriesDetails.setAspect(3.9f);
            }
            // Video table types ("videos", "video", "series-video", in any case) look up getId in
            // the favorite videos set, and all other types look up getShow_id in the favorite
            // shows set. getTable_type must be non-null here, or the exception ends this bind in
            // the catch below.
            boolean favorite = tvShow.getTable_type().equalsIgnoreCase("videos") || tvShow.getTable_type().equalsIgnoreCase("video") || tvShow.getTable_type().equalsIgnoreCase("series-video") ? MainActivity.favoriteVideosHashSet.contains(tvShow.getId()) : MainActivity.favoriteShowsHashSet.contains(tvShow.getShow_id());
            // The filled icon needs all three conditions: the caller's isFavorite,
            // MainActivity.isLoggedIn, and the id found in the set above.
            viewHolder.favoriteSeriesDetails.setImageResource(isFavorite && MainActivity.isLoggedIn && favorite ? R.drawable.ic_favorite_enable : R.drawable.ic_favorite);


            /**
             * Set favorite icon functionality.
             */
            viewHolder.favoriteSeriesDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Analytics is logged before the request and reflects the state before the
                    // tap: Remove when isFavorite is true, Add otherwise. Series report show_id
                    // and the show name; episodes report embedId and getName.
                    if (!isEpisode) {
                        if (isFavorite) {
                            FirebaseAnalyticsService.logFavouritesEvent(mFirebaseAnalytics, "Remove_From_Favourite", VikiApplication.userid
                                    , tvShow.show_id, tvShow.getShow_name(), tvShow.getTable_type());
                        } else {
                            FirebaseAnalyticsService.logFavouritesEvent(mFirebaseAnalytics, "Add_To_Favourite", VikiApplication.userid
                                    , tvShow.show_id, tvShow.getShow_name(), tvShow.getTable_type());

                        }
                    } else {
                        if (isFavorite) {
                            FirebaseAnalyticsService.logFavouritesEvent(mFirebaseAnalytics, "Remove_From_Favourite", VikiApplication.userid
                                    , embedId, tvShow.getName(), tvShow.getTable_type());
                        } else {
                            FirebaseAnalyticsService.logFavouritesEvent(mFirebaseAnalytics, "Add_To_Favourite", VikiApplication.userid
                                    , embedId, tvShow.getName(), tvShow.getTable_type());

                        }

                    }

                    // Without a favorite callback, only the analytics event above happens.
                    if (favoriteClickInterface != null) {
                        // A visible progress spinner means a request is still pending, so further
                        // taps are ignored until the result callback hides it.
                        if (viewHolder.favoriteSeriesDetailsProgress.getVisibility() == View.VISIBLE)
                            return;

                        // The item carries the current state, and favoriteClicked receives its
                        // opposite as the requested new state; for example, isFavorite false asks
                        // to add.
                        final MyItem item = new MyItem();
                        item.setTable_type(tvShow.getTable_type());
                        item.setFavorite(isFavorite);
                        viewHolder.favoriteSeriesDetailsProgress.setVisibility(View.VISIBLE);

                        // Videos send getId along with embedId and getName; other types send
                        // getShow_id along with show_id and getShow_name.
                        if (tvShow.getTable_type().equalsIgnoreCase("videos") || tvShow.getTable_type().equalsIgnoreCase("video") || tvShow.getTable_type().equalsIgnoreCase("series-video")) {

                            item.setId(tvShow.getId());
                            favoriteClickInterface.favoriteClicked(item, view, !item.isFavorite(), getTag(), new OnFavoriteResult() {
                                @Override
                                public void onResult(MyItem item) {
                                    // The icon and isFavorite follow the result only while the
                                    // user is logged in. The spinner is hidden either way, which
                                    // unblocks the next tap.
                                    if (view != null) {
                                        if (ServiceHolder.authService.isLoggedIn()) {
                                            viewHolder.favoriteSeriesDetails.setImageResource(item.isFavorite() ? R.drawable.ic_favorite_enable : R.drawable.ic_favorite);
                                            isFavorite = item.isFavorite();

                                        }
                                        viewHolder.favoriteSeriesDetailsProgress.setVisibility(View.GONE);
                                    }
                                }
                            }, embedId, tvShow.getName(), tvShow.getTable_type());

                        } else {

                            item.setId(tvShow.getShow_id());
                            favoriteClickInterface.favoriteClicked(item, view, !item.isFavorite(), getTag(), new OnFavoriteResult() {
                                @Override
                                public void onResult(MyItem item) {
                                    // Same handling as the video branch: the state follows the
                                    // result only when logged in, and the spinner is always
                                    // cleared.
                                    if (view != null) {
                                        if (ServiceHolder.authService.isLoggedIn()) {
                                            viewHolder.favoriteSeriesDetails.setImageResource(item.isFavorite() ? R.drawable.ic_favorite_enable : R.drawable.ic_favorite);
                                            isFavorite = item.isFavorite();

                                        }
                                        viewHolder.favoriteSeriesDetailsProgress.setVisibility(View.GONE);
                                    }
                                }
                            }, tvShow.show_id, tvShow.getShow_name(), tvShow.getTable_type());

                        }
                    }

                }
            });
            viewHolder.shareImageSeriesDetails.setColorFilter(ContextCompat.getColor(viewHolder.getContext(), R.color.favourite_black));
            // Set share icon functionality
            viewHolder.shareImageSeriesDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (shareClickInterface != null) {
                        shareClickInterface.shareClicked();
                    }
                    // The URL is the web URL, the type and the show id joined by "/". A null show
                    // type with show id "42" gives "<webUrl>/tvshows/42". Episodes share their
                    // show's URL, since getShow_id is used in both modes.
                    String showType = tvShow.getShow_type() == null ? "tvshows" : tvShow.getShow_type();
                    String shareURI = ServiceHolder.appInitService.getAppgridMetadata().getWebUrl() + "/" + showType + "/" + tvShow.getShow_id();
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareURI);
                    // Opens the system chooser for a plain-text ACTION_SEND; the analytics event
                    // below is logged after the chooser has been started.
                    viewHolder.getContext().startActivity(Intent.createChooser(sharingIntent, I18N.getString(R.string.shareVia)));

                    if (!isEpisode) {
                        FirebaseAnalyticsService.logShareEvent(mFirebaseAnalytics, VikiApplication.userid, tvShow.show_id, tvShow.getShow_name(), tvShow.getTable_type(), "", "", isEpisode);
                    } else {
                        FirebaseAnalyticsService.logShareEvent(mFirebaseAnalytics, VikiApplication.userid, embedId, tvShow.getName(), tvShow.getTable_type(), tvShow.getShow_id(), tvShow.getShow_name(), isEpisode);
                    }

                }
            });

            // Set channel image click to open channel detail activity
            viewHolder.channelImageViewSeriesDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens ChannelDetailActivity with the show's channel id under the "channelId"
                    // extra.
                    Intent channelDetailIntent = new Intent(viewHolder.getContext(), ChannelDetailActivity.class);
                    channelDetailIntent.putExtra("channelId", tvShow.getChannel_id());
                    viewHolder.getContext().startActivity(channelDetailIntent);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects year, month and day separated by '-' and returns "<month name> <day> <year>". For
     * "2019-03-07T10:00" the tokens are "2019", "03" and "07T10:00"; month 3 maps to index 2,
     * which is March in an English locale, and the day token is cut to "07", giving "March 07
     * 2019". Fewer than three tokens, or a month that is not a number from 1 to 12, throws; the
     * exception is printed and "" is returned.
     */
    private String getDateOfShow(Context context, String date) {
        String myFormatDate = "";
        try {
            StringTokenizer sr = new StringTokenizer(date, "-");
            String year = sr.nextToken();
            String month = sr.nextToken();
            DateFormatSymbols symbols = new DateFormatSymbols();
            // DateFormatSymbols is built for the default locale, so the month name's language
            // follows the device setting.
            String[] monthNames = symbols.getMonths();

            String monthOfDate = monthNames[Integer.parseInt(month) - 1];
            String lastToken = sr.nextToken();
            if (lastToken.length() > 2) {
                lastToken = lastToken.substring(0, 2);
            }
            myFormatDate = monthOfDate + " " + lastToken + " " + year;
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return myFormatDate;
    }

    @Override
    public void onViewMeasured(@NonNull ViewHolderSerieDetails viewHolder) {

        // The channel logo is loaded once the view has been measured, with placeholder_channel as
        // its placeholder.
        ImageLoader.load(tvShow.getChannel_s3_file_path()).placeholder(R.drawable.placeholder_channel).into(viewHolder.channelImageViewSeriesDetails);
    }

    @NonNull
    @Override
    public ViewHolderSerieDetails onCreateViewHolder(ModuleView container) {
        return new ViewHolderSerieDetails(container);
    }

}

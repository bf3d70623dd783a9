/*
 * Builds one details block on a live TV screen. It shows a description, a channel logo, a share
 * button, a "watch live" link and a see-more toggle. The data comes either from a live TV item
 * (VideoItemListParser) or from a channel's details (ChannelDetailParser). The constructor used
 * decides fromChannelDetails, and every method branches on that flag to read the matching source
 * and to show or hide the matching views. onBindViewHolder wires all listeners. A one-shot layout
 * listener then decides whether the description was cut short, and the see-more toggle flips
 * between two lines and full text, notifying the hosting context through SeeMoreInterface.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.activities.ChannelDetailActivity;
import com.alberix.pyoneplay.activities.LiveTvActivity;
import com.alberix.pyoneplay.parsers.ChannelDetailParser;
import com.alberix.pyoneplay.parsers.VideoItemListParser;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.definition.SeeMoreInterface;
import com.alberix.pyoneplay.utils.I18N;
import com.alberix.pyoneplay.utils.Tools;
import com.google.firebase.analytics.FirebaseAnalytics;

import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

import me.zalvivan.mdetect.MDetect;

public class LiveTvDetailsModule extends Module<ViewHolderLiveTvDetails> {
    private VideoItemListParser tvShow;
    /**
     * Despite its name, this becomes true after the first bind and guards the one-time setup
     * there.
     */
    private boolean firstTime;
    private ChannelDetailParser channelDetailParser;
    /**
     * True only when the channel-details constructor is given true; the live TV item constructor
     * leaves it false, so that path reads tvShow instead.
     */
    private boolean fromChannelDetails=false;
    private Context context;
    private SeeMoreInterface seeMoreInterface;
    /**
     * Set once a layout pass shows the description was truncated; after that the truncation check
     * is skipped on later binds.
     */
    private boolean seeMoreEnabled=false;
    /**
     * Static, so it is shared by all instances; only the toggle in live TV item mode writes it,
     * mirroring whether the description is expanded.
     */
    public static boolean seeMoreLiveTvEnabled=false;
    /**
     * Tracks whether the description is currently expanded; each see-more tap flips it.
     */
    private boolean seeMoreClicked=false;

    public LiveTvDetailsModule(ChannelDetailParser channelDetailParser,Context context,boolean fromChannelDetails) {
        this.channelDetailParser=channelDetailParser;
        this.context=context;
        // The cast throws ClassCastException unless the context implements SeeMoreInterface, which
        // the see-more listener needs for its callback.
        seeMoreInterface = (SeeMoreInterface)context;
        this.fromChannelDetails=fromChannelDetails;
    }

    /**
     * Used for a live TV item; the tag is stored through the Module base class and
     * fromChannelDetails keeps its false default.
     */
    public LiveTvDetailsModule(VideoItemListParser showsByChannelResponse,Context context, String tag) {
        this.tvShow = showsByChannelResponse;
        this.context=context;
        seeMoreInterface=(SeeMoreInterface)context;
        setTag(tag);
    }

    @Override
    public void onViewMeasured(final ViewHolderLiveTvDetails holder) {
        if(!fromChannelDetails) {
            holder.channelImageViewSeriesDetails.setVisibility(View.VISIBLE);
            if (tvShow.getChannel_s3_file_path() != null) {
                ImageLoader.load(tvShow.getChannel_s3_file_path())
                        .placeholder(R.drawable.placeholder_channel)
                        .into(holder.channelImageViewSeriesDetails);
            } else {
                holder.channelImageViewSeriesDetails.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ViewHolderLiveTvDetails onCreateViewHolder(ModuleView view) {
        return new ViewHolderLiveTvDetails(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderLiveTvDetails holder) {
        // Runs once per module instance, so later rebinds keep whatever label the toggle last set,
        // for example "see less".
        if(!firstTime) {
            firstTime=true;
            holder.seeMoreClicked.setText(I18N.getString(R.string.seeMore));
            // Stored for the share listener below, which passes it to the share event logger.
            mFirebaseAnalytics = FirebaseAnalyticsService.getmFirebaseAnalytics(holder.getContext());
        }
        if(!fromChannelDetails) {
            holder.channelImageViewSeriesDetails.setVisibility(View.VISIBLE);
            holder.watchLiveTvTextView.setVisibility(View.GONE);

            // MDetect.isUnicode picks getDescription or getZ_description; the layout check and the
            // toggle make the same choice, so the text compared and re-set matches what was shown.
            if(MDetect.INSTANCE.isUnicode()) {
                // A null or empty description leaves the text view as it already is.
                if (tvShow.getDescription() != null && !tvShow.getDescription().isEmpty())
                    Tools.conditionalSetText(holder.textViewDescription, tvShow.getDescription());
            } else {
                if (tvShow.getZ_description() != null && !tvShow.getZ_description().isEmpty())
                    Tools.conditionalSetText(holder.textViewDescription, tvShow.getZ_description());
            }


            // One specific channel id gets a logo aspect of 2.9; every other id, and a null id,
            // gets 3.9.
            if(tvShow.getChannel_id()!=null && tvShow.getChannel_id().equals("6638fbb87af34f8f81b94002e0cf3167"))
                holder.channelImageViewSeriesDetails.setAspect(2.9f);
            else
            holder.channelImageViewSeriesDetails.setAspect(3.9f);

            holder.shareImageSeriesDetails.setColorFilter(ContextCompat.getColor(holder.getContext(), R.color.favourite_black));

        }else{
            holder.channelImageLinearLyout.setVisibility(View.GONE);

            // A live id counts only when it is non-null, not "0", not empty and not the literal
            // "null" in any case; for example "NULL" hides the watch link.
            if(channelDetailParser.getLive_id()!=null && !channelDetailParser.getLive_id().equals("0") && !channelDetailParser.getLive_id().isEmpty() && !channelDetailParser.getLive_id().equalsIgnoreCase("null") ){
                holder.watchLiveTvTextView.setVisibility(View.VISIBLE);
            }else{
                holder.watchLiveTvTextView.setVisibility(View.GONE);
            }
            // View.setPadding takes pixel values, so this spacing does not scale with screen
            // density.
            holder.textViewDescription.setPadding(10,30,15,10);
            if(MDetect.INSTANCE.isUnicode()) {
                if (channelDetailParser.getDescription() != null && !channelDetailParser.getDescription().isEmpty()){
                    Tools.conditionalSetText(holder.textViewDescription, channelDetailParser.getDescription());
                    holder.textViewDescription.setVisibility(View.VISIBLE);
                }
                else{
                    holder.textViewDescription.setVisibility(View.GONE);
                    // In channel mode the share icon tint is applied only when there is no
                    // description, while live TV item mode always applies it.
                    holder.shareImageSeriesDetails.setColorFilter(ContextCompat.getColor(holder.getContext(), R.color.favourite_black));
                }

            }else {
                if (channelDetailParser.getZ_description() != null && !channelDetailParser.getZ_description().isEmpty()) {
                    Tools.conditionalSetText(holder.textViewDescription, channelDetailParser.getZ_description());
                    holder.textViewDescription.setVisibility(View.VISIBLE);
                }
                else{
                    holder.textViewDescription.setVisibility(View.GONE);
                    holder.shareImageSeriesDetails.setColorFilter(ContextCompat.getColor(holder.getContext(), R.color.favourite_black));
                }

            }
            holder.watchLiveTvTextView.setText(I18N.getString(R.string.watchLiveTv));

        }

        // Sharing builds a link from the app metadata web URL, for example base + "/livetv/" +
        // item id, or base + "/channel/" + channel id. It opens the system chooser and then logs
        // the share. The final flag is true for an item and false for a channel, and channels send
        // empty show fields.
        holder.shareImageSeriesDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fromChannelDetails) {
                    String shareText =  ServiceHolder.appInitService.getAppgridMetadata().getWebUrl()+"/livetv/" + tvShow.getId();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    holder.getContext().startActivity(Intent.createChooser(shareIntent, I18N.getString(R.string.shareVia)));

                    FirebaseAnalyticsService.logShareEvent(mFirebaseAnalytics, VikiApplication.userid
                            , tvShow.getEmbed_code()
                            , tvShow.getName()
                            , tvShow.getTable_type(),tvShow.getShow_id(),tvShow.getShow_name(), true);
                }else{
                    String shareText =  ServiceHolder.appInitService.getAppgridMetadata().getWebUrl()+"/channel/" + channelDetailParser.getChannel_id();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    holder.getContext().startActivity(Intent.createChooser(shareIntent, I18N.getString(R.string.shareVia)));

                    FirebaseAnalyticsService.logShareEvent(mFirebaseAnalytics, VikiApplication.userid
                                    , channelDetailParser.getChannel_id()
                                    , channelDetailParser.getName()
                                    , channelDetailParser.getTable_type(),"","", false);
                }
            }
        });
        // Opens the channel screen for the item's channel id and then finishes the current
        // Activity, which requires the stored context to be an Activity.
        holder.channelImageViewSeriesDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               
                    Intent intent = new Intent(holder.getContext(), ChannelDetailActivity.class);
                    intent.putExtra("channelId", tvShow.getChannel_id());
                    holder.getContext().startActivity(intent);
                    ((Activity)context).finish();

            }
        });

        // Reads the live id from channelDetailParser; the link is visible only in channel mode
        // when that id passed the check above.
        holder.watchLiveTvTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), LiveTvActivity.class);
                intent.putExtra("liveTvid", channelDetailParser.getLive_id());
                view.getContext().startActivity(intent);
            }
        });

        // Removing itself on the first callback makes the check run once per bind, after the text
        // view has a layout.
        holder.textViewDescription.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder.textViewDescription.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(!seeMoreEnabled) {
                    // The laid-out text is compared with the full description, ignoring case; any
                    // difference is treated as truncation.
                    Layout layout = holder.textViewDescription.getLayout();
                    // Stays false when the matching description is null or empty, which leads to
                    // the see-more label being cleared.
                    boolean ellipsized = false;
                    if (!fromChannelDetails) {
                        if(MDetect.INSTANCE.isUnicode()) {
                            if (tvShow.getDescription() != null && !tvShow.getDescription().isEmpty()) {
                                ellipsized = !layout.getText().toString().equalsIgnoreCase(tvShow.getDescription());
                            }
                        } else {
                            if (tvShow.getZ_description() != null && !tvShow.getZ_description().isEmpty()) {
                                ellipsized = !layout.getText().toString().equalsIgnoreCase(tvShow.getZ_description());
                            }
                        }
                    } else {
                        if(MDetect.INSTANCE.isUnicode()) {
                            if (channelDetailParser.getDescription() != null && !channelDetailParser.getDescription().isEmpty()) {
                                ellipsized = !layout.getText().toString().equalsIgnoreCase(channelDetailParser.getDescription());
                            }
                        } else {
                            if (channelDetailParser.getZ_description() != null && !channelDetailParser.getZ_description().isEmpty()) {
                                ellipsized = !layout.getText().toString().equalsIgnoreCase(channelDetailParser.getZ_description());

                            }
                        }

                    }
                    // When nothing was cut, the label is blanked so no toggle text shows;
                    // otherwise seeMoreEnabled is set so later binds skip this check.
                    if (!ellipsized) {
                        holder.seeMoreClicked.setText("");
                    } else {
                        seeMoreEnabled=true;
                    }
                }
            }
        });

        // Expanding sets max lines to Integer.MAX_VALUE and collapsing sets them back to 2. The
        // text is set again in both directions and the label switches between see less and see
        // more.
        holder.seeMoreClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fromChannelDetails) {
                    if (!seeMoreClicked) {
                        holder.textViewDescription.setMaxLines(Integer.MAX_VALUE);
                        holder.textViewDescription.setText(MDetect.INSTANCE.isUnicode() ? tvShow.getDescription() : tvShow.getZ_description());
                        holder.seeMoreClicked.setText(I18N.getString(R.string.seeLess));
                        seeMoreClicked = true;
                        // Only live TV item mode updates the static flag; channel mode changes
                        // just the instance's seeMoreClicked.
                        seeMoreLiveTvEnabled = true;
                    } else {
                        holder.textViewDescription.setMaxLines(2);
                        holder.textViewDescription.setText(MDetect.INSTANCE.isUnicode() ? tvShow.getDescription() : tvShow.getZ_description());
                        holder.seeMoreClicked.setText(I18N.getString(R.string.seeMore));
                        seeMoreClicked = false;
                        seeMoreLiveTvEnabled = false;
                    }
                }else{
                    if (!seeMoreClicked) {
                        holder.textViewDescription.setMaxLines(Integer.MAX_VALUE);
                        holder.textViewDescription.setText(MDetect.INSTANCE.isUnicode() ? channelDetailParser.getDescription() : channelDetailParser.getZ_description());
                        holder.seeMoreClicked.setText(I18N.getString(R.string.seeLess));
                        seeMoreClicked = true;
                    } else {
                        holder.textViewDescription.setMaxLines(2);
                        holder.textViewDescription.setText(MDetect.INSTANCE.isUnicode() ? channelDetailParser.getDescription() : channelDetailParser.getZ_description());
                        holder.seeMoreClicked.setText(I18N.getString(R.string.seeMore));
                        seeMoreClicked = false;
                    }
                }
                // Notifies the host after every tap, whether expanding or collapsing.
                seeMoreInterface.seeMoreClicked();
            }
        });

    }
    /**
     * Stays null until the first bind assigns it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

}

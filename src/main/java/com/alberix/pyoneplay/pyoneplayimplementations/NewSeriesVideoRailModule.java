/*
 * Builds one card in a series-video rail from a MyItem. onCreateViewHolder makes the card holder,
 * onBindViewHolder fills its text, colours, favourite and share buttons, and onViewMeasured loads
 * the two images once the view has a size. Favourite state is read from static sets on
 * MainActivity. Toggling a favourite goes through the FavoriteClickInterface taken from the
 * constructor's context, which answers through OnFavoriteResult. Call setHeightRes and setDevice
 * before the holder is created, because their values are passed into it.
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

import me.zalvivan.mdetect.MDetect;

public class NewSeriesVideoRailModule extends hu.sydator.commons.widgets.modular.Module<NewSeriesVideoViewHolderCard>{

    private MyItem item;
    private boolean isTab;
    private Container container;
    /**
     * Dimension resource for the card height. It is passed to the holder and also multiplies the
     * view type, so cards of different heights get separate view types.
     */
    protected int heightRes = R.dimen.module_carousel_medium;
    /**
     * Aspect ratio applied to the main image on each bind. It stays 0 unless setAspect is called.
     */
    private float aspect;
    /**
     * Taken from the constructor's context. The favourite button does nothing while this is null.
     */
    private FavoriteClickInterface favoriteClickInterface;
    /**
     * Fetched again on every bind and read by the favourite and share click listeners.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds the same string as the module tag and is passed along with every favourite click.
     */
    private String tag;

    /**
     * The context must implement FavoriteClickInterface, otherwise the cast throws
     * ClassCastException when the module is built.
     */
    public NewSeriesVideoRailModule(MyItem item, Context context, Container container, boolean isHero, String isPortraitImage, boolean isFavorite) {
        this.item = item;
        this.container = container;
        this.favoriteClickInterface = (FavoriteClickInterface) context;
        setTag(isPortraitImage);
        tag=isPortraitImage;
    }

    public NewSeriesVideoRailModule setHeightRes(int heightRes) {
        this.heightRes = heightRes;
        return this;
    }
    public NewSeriesVideoRailModule setAspect(float aspect){
        this.aspect = aspect;
        return this;
    }
    public NewSeriesVideoRailModule setDevice(boolean isTab) {
        this.isTab = isTab;
        return this;
    }

    public NewSeriesVideoRailModule addHeaderImage(String imageUrl, float aspect){
        return this;
    }

    @Override
    public void onBindViewHolder(NewSeriesVideoViewHolderCard viewHolder) {
        // Any exception during binding is logged, and the card's remaining views are left unbound.
        // One example is Color.parseColor rejecting a malformed colour string.
        try {
            viewHolder.newRailRelativeLayout1.setOnClickListener(onClickListener);
            mFirebaseAnalytics = FirebaseAnalyticsService.getmFirebaseAnalytics(viewHolder.getContext());
            boolean isFavourite = false;

            String table_type = "";

            // The favourite type comes from table_type, then from action. With neither, table_type
            // stays empty and the show set is checked.
            if (item.getTable_type() != null) {
                table_type = item.getTable_type();
            }else if(item.getAction()!=null){
                table_type = item.getAction();
            }
            // Video kinds look up the item id in the favourite videos set; anything else looks up
            // show_id in the favourite shows set. Matching ignores case, so table_type
            // "Series-Video" uses the id.
            if (table_type.equalsIgnoreCase("videos") || table_type.equalsIgnoreCase("video") || table_type.equalsIgnoreCase("series-video")) {
                isFavourite = MainActivity.favoriteVideosHashSet.contains(item.getId());
            } else {
                isFavourite = MainActivity.favoriteShowsHashSet.contains(item.getShow_id());
            }
            // The filled icon needs all three conditions: the item flag, a logged-in user and
            // membership in the matching set. A flag set on the item alone still shows the empty
            // icon.
            viewHolder.favorite.setImageResource(item.isFavorite() && MainActivity.isLoggedIn && isFavourite ? R.drawable.ic_favorite_enable : R.drawable.ic_favorite);
            viewHolder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The event name reflects the state before the click: a current favourite logs
                    // a removal, otherwise an addition. The event is logged even when the click is
                    // then ignored as busy.
                    if(item.isFavorite()){
                        FirebaseAnalyticsService.logFavouritesEvent(mFirebaseAnalytics,"Remove_From_Favourite",VikiApplication.userid,item.getEmbedCode(),item.getName(),item.getTable_type());
                    }else {
                        FirebaseAnalyticsService.logFavouritesEvent(mFirebaseAnalytics,"Add_To_Favourite",VikiApplication.userid,item.getEmbedCode(),item.getName(),item.getTable_type());
                    }

                    if (favoriteClickInterface != null) {
                        // ignore clicks while a favourite request is still running
                        if(viewHolder.favoriteProgress.getVisibility() == View.VISIBLE){
                            return;
                        }
                        viewHolder.favoriteProgress.setVisibility(View.VISIBLE);
                        // Requests the opposite of the current flag. The item returned in the
                        // callback, not this one, decides the new icon.
                        favoriteClickInterface.favoriteClicked(item, view, !item.isFavorite(), tag, new OnFavoriteResult() {
                            @Override
                            public void onResult(MyItem myVODsItem) {
                                // The progress bar is hidden only here, so every further click on
                                // this button is ignored until onResult arrives.
                                if (view != null) {
                                    // For a logged-out user the icon is left as it was and only
                                    // the spinner is cleared.
                                    if (ServiceHolder.authService.isLoggedIn()) {
                                        viewHolder.favorite.setImageResource(myVODsItem.isFavorite() ? R.drawable.ic_favorite_enable : R.drawable.ic_favorite);
                                    }
                                    viewHolder.favoriteProgress.setVisibility(View.GONE);
                                }
                            }
                        }, item.getEmbedCode(), item.getName(), item.getTable_type());
                    }
                }
            });
            viewHolder.shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String sharingShows = "";
                    // The shared text has the form <webUrl>/video/<embedCode>, built from app
                    // metadata and the item's embed code.
                    sharingShows = ServiceHolder.appInitService.getAppgridMetadata().getWebUrl() + "/video/" + item.getEmbedCode();

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, sharingShows);
                    // The chooser title comes from I18N. The analytics share event is logged after
                    // the chooser has been started.
                    viewHolder.getContext().startActivity(Intent.createChooser(shareIntent, I18N.getString(R.string.shareVia)));
                    FirebaseAnalyticsService.logShareEvent(mFirebaseAnalytics,VikiApplication.userid,item.getEmbedCode(),item.getName(),item.getTable_type(),item.getShow_id(),item.getShowName(),true);
                }
            });

            viewHolder.imageView.setAspect(aspect);
            viewHolder.imageView.setBackground(viewHolder.getContext().getDrawable(R.drawable.details_gradient_bottom));

            if(container!=null)
            {
                // The card background takes the container's show colour when one is present;
                // otherwise the layout keeps its own background.
                if(container.getTv_show_colorcode()!=null)
                viewHolder.newSerieslVideoParentLayout.setBackgroundColor(Color.parseColor(container.getTv_show_colorcode()));
            }
            viewHolder.shareImage.setColorFilter(ContextCompat.getColor(viewHolder.getContext(), R.color.favourite_black));

        if(MDetect.INSTANCE.isUnicode()){
            viewHolder.showName.setText(item.getShowName());
        }else {
            viewHolder.showName.setText(item.getShowName());
        }

            // Theme colours come from app metadata and each one goes through Color.parseColor. A
            // malformed entry throws, which ends the bind through the catch below.
            ColorConfig colorConfig=ServiceHolder.appInitService.getAppgridMetadata().getColorConfig();
            if(colorConfig!=null){
                viewHolder.shpeDescParentLineaLayout.setBackgroundColor(Color.parseColor(colorConfig.getVideoListDescriptionBackground()));
                viewHolder.showDurationImageButtonBackground.setBackgroundColor(Color.parseColor(colorConfig.getVideoListDurationBackground()));
                viewHolder.showName.setTextColor(Color.parseColor(colorConfig.getVideoListTitleColor()));
            }

            // Unicode-rendering devices prefer myan_name and fall back to myan_z_name; other
            // devices use only myan_z_name. If the chosen name is null, videoName is left
            // empty.
            viewHolder.videoName.setText("");
            if(MDetect.INSTANCE.isUnicode()){
                if(item.getMyan_name()!=null){
                    viewHolder.videoName.setText(item.getMyan_name());
                }else if(item.getMyan_z_name()!=null){
                    viewHolder.videoName.setText(item.getMyan_z_name());
                }
            }else {
                if(item.getMyan_z_name()!=null){
                    viewHolder.videoName.setText(item.getMyan_z_name());
                }
            }
            viewHolder.showDurationImageButtom.setText(item.getDuration());
            // The first airing date is preferred over the start date, and either one is trimmed
            // and converted by getDateOfShow. With neither, the text is cleared so a reused card
            // shows no earlier date.
            if (!TextUtils.isEmpty(item.getFirst_airing_date())){
                String serverDate = getDateOfShow(viewHolder.getContext(),item.getFirst_airing_date().trim());
                viewHolder.seriesShowDate.setText(serverDate);
            }else if(!TextUtils.isEmpty(item.getStartDate())){
                String newDate = getDateOfShow(viewHolder.getContext(), item.getStartDate().trim());
                viewHolder.seriesShowDate.setText(newDate);
            }else {
                viewHolder.seriesShowDate.setText("");
            }
            // The channel logo uses a fixed aspect constant, unlike the main image's configurable
            // aspect.
            viewHolder.channelImage.setAspect(ImageDimensions.NEW_VIDEO_RAIL_CHANNEL_ASPECT);

        } catch (Exception e) {
            e.printStackTrace();
            L.d("NewSeriesVideoRailModule", "excep : " + e.toString());
        }
    }
    /**
     * Example: "2019-03-15T10:00" splits on "-" into 2019, 03 and 15T10:00. Month 3 maps to index
     * 2 of the default locale's month names ("March" in English), and the day is cut to 15, giving
     * "March 15 2019". The literal "0000:00:00" returns an empty string.
     */
    private String getDateOfShow(Context context, String date) {
        if (date.trim().equalsIgnoreCase("0000:00:00")) {
            return "";
        }
        // Stays empty if any step fails, because the exception is swallowed. Failures include too
        // few tokens, a non-numeric month, or a month outside 1..12.
        String dateText="";
        try {
            // expects "yyyy-MM-dd..." and formats it as "<month name> dd yyyy"
            StringTokenizer tokens = new StringTokenizer(date, "-");
            String year = tokens.nextToken();
            String month = tokens.nextToken();
            DateFormatSymbols s=new DateFormatSymbols();
            String MONTHA[] = s.getMonths();
            month = MONTHA[Integer.parseInt(month)-1];
            String day = tokens.nextToken();
            // Keeps only the first two characters, dropping any time part after the day.
            if(day.length()>2){
                day = day.substring(0,2);
            }
            dateText = month+" "+day+" "+year;

        } catch(Exception e) {
            e.printStackTrace();
        }
        return dateText;
    }
    /**
     * Card tap handler, registered on the card's root layout in onBindViewHolder.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if ("video".equalsIgnoreCase(item.getAction()) || "youtube".equalsIgnoreCase(item.getAction())) {
                Intent intent = new Intent(view.getContext(), EpisodeDetailsActivity.class);
                intent.putExtra("embedCode", item.getEmbedCode());
                view.getContext().startActivity(intent);
                // After the details screen starts, the current screen is finished unless it is
                // MainActivity or SearchPage; those two stay on the back stack. The cast requires
                // the view's context to be an Activity.
                if (!view.getContext().getClass().getCanonicalName().equals(MainActivity.class.getCanonicalName()) && !view.getContext().getClass().getCanonicalName().equals(SearchPage.class.getCanonicalName())) {
                    ((Activity) view.getContext()).finish();
                }
            } else {
                // Any other action only shows a toast naming that action.
                Toast.makeText(view.getContext(), "Implement Item click handler for action: " + item.getAction(), Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    public void onViewMeasured(NewSeriesVideoViewHolderCard viewHolder) {
        // Only the first media entry is used: its file URL fills the main image and its channel
        // path fills the channel logo. With a null or empty list, no load is started for either
        // image.
        if (item.getImage() != null && !item.getImage().isEmpty()) {
            ImageLoader.load(((MYMedia) item.getImage().get(0)).getFileUrl())
                    .placeholder(R.drawable.placeholder).into(viewHolder.imageView);
            ImageLoader.load(((MYMedia) item.getImage().get(0)).getChannel_s3_file_path())
                    .placeholder(R.drawable.placeholder_channel).into(viewHolder.channelImage);
        }
    }

    @Override
    public NewSeriesVideoViewHolderCard onCreateViewHolder(ModuleView moduleView) {
        return new NewSeriesVideoViewHolderCard(moduleView, heightRes, isTab);
    }

    @Override
    public int getItemViewType() {
        // Multiplying by heightRes gives each card height its own view type, so a holder built for
        // one height isn't reused for another.
        return super.getItemViewType() * heightRes;
    }

    public MyItem getItem(){
        return item;
    }

}

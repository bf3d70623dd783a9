/*
 * Looks up every view of the series detail module layout once, in the constructor, and keeps them
 * in public final fields so the adapter can bind title, genre and year, description, cast rows,
 * episode date, channel logo, share and favorite controls without repeated lookups. The lookups
 * run right after the base constructor, which is handed the layout resource and must leave
 * itemView holding that inflated layout. A view id missing from the layout leaves its field null.
 * A view of another type makes its cast throw ClassCastException at construction.
 */
package com.alberix.pyoneplay.modules.viewholders.details;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.AspectAwareImageView;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class ViewHolderSerieDetails extends ModuleAdapter.ViewHolderBase {


	public final TextView showName;
	public final TextView showGenreYear;
	public final TextView textViewDescription;
	public final ImageView favoriteSeriesDetails;
	public final ProgressBar favoriteSeriesDetailsProgress;

	public final LinearLayout actorsLayout;
	public final LinearLayout directorsLayout;
	public final LinearLayout HostsLayout;


	/**
	 * Cast is shown in exactly three heading and persons pairs, so a fourth group would need a new
	 * pair of views both in the layout and here.
	 */
	public final TextView cast1Heading;

	public final TextView cast1Persons;
	public final TextView cast2Heading;
	public final TextView cast2Persons;
	public final TextView cast3Heading;
	public final TextView cast3Persons;

	public final TextView showEpisodeAndDate;

	public final TextView seeMoreClicked;

	public final AspectAwareImageView channelImageViewSeriesDetails;
	public final LinearLayout castLinearLayoutParent;
	public final ImageView shareImageSeriesDetails;

	public ViewHolderSerieDetails(ModuleView moduleView) {
		super(moduleView, R.layout.module_details_series);
		showName = (TextView) itemView.findViewById(R.id.showName);
		showGenreYear = (TextView) itemView.findViewById(R.id.showGenreYear);
		textViewDescription = (TextView) itemView.findViewById(R.id.textViewDescription);

		seeMoreClicked=(TextView) itemView.findViewById(R.id.seeMoreClicked);

		cast1Heading = (TextView) itemView.findViewById(R.id.cast1Heading);
		cast1Persons = (TextView) itemView.findViewById(R.id.cast1Persons);

		cast2Heading = (TextView) itemView.findViewById(R.id.cast2Heading);
		cast2Persons = (TextView) itemView.findViewById(R.id.cast2Persons);

		cast3Heading = (TextView) itemView.findViewById(R.id.cast3Heading);
		cast3Persons = (TextView) itemView.findViewById(R.id.cast3Persons);

		showEpisodeAndDate = (TextView) itemView.findViewById(R.id.showEpisodeAndDate);

		// No casts here because findViewById's generic return type is inferred from the field
		// type; a mismatched view still fails, with the exception raised at this assignment.
		channelImageViewSeriesDetails=itemView.findViewById(R.id.channelImageViewSeriesDetails);
		shareImageSeriesDetails=itemView.findViewById(R.id.shareImageSeriesDetails);


		RelativeLayout favoriteSeriesDetailsParent = (RelativeLayout) itemView.findViewById(R.id.rl_favoriteContainer);
		favoriteSeriesDetails = (ImageView) itemView.findViewById(R.id.favoriteSeriesDetails);
		favoriteSeriesDetailsProgress = (ProgressBar) itemView.findViewById(R.id.favoriteSeriesDetailsProgress);


		actorsLayout = (LinearLayout) itemView.findViewById(R.id.actorsLayout);
		directorsLayout = (LinearLayout) itemView.findViewById(R.id.directorsLayout);
		HostsLayout = (LinearLayout) itemView.findViewById(R.id.HostsLayout);
		castLinearLayoutParent = (LinearLayout) itemView.findViewById(R.id.castLinearLayoutParent);

	}

}

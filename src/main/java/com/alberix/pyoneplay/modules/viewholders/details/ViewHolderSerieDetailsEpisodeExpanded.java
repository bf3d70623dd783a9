/*
 * Holds the single description text view of the expanded episode layout, looked up once after the
 * base constructor sets itemView; it is null if that layout lacks the id.
 */
package com.alberix.pyoneplay.modules.viewholders.details;

import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class ViewHolderSerieDetailsEpisodeExpanded extends ModuleAdapter.ViewHolderBase {


	public final TextView textViewDescription;

	public ViewHolderSerieDetailsEpisodeExpanded(ModuleView moduleView) {
		super(moduleView, R.layout.module_details_series_episode_expand);

		textViewDescription = (TextView) itemView.findViewById(R.id.textViewDescription);
	}

}

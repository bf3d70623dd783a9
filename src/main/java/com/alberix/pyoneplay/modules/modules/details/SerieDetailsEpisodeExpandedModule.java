/*
 * Renders the expanded description of one episode as a module in a modular list. The episode
 * parser given at construction is read again on every bind, and the row's click listener is a
 * single instance shared by every bind of this module.
 */
package com.alberix.pyoneplay.modules.modules.details;

import android.view.View;

import androidx.annotation.NonNull;

import com.alberix.pyoneplay.modules.viewholders.details.ViewHolderSerieDetailsEpisodeExpanded;
import com.alberix.pyoneplay.parsers.VideoItemListParser;

import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

public class SerieDetailsEpisodeExpandedModule extends Module<ViewHolderSerieDetailsEpisodeExpanded> {

    private VideoItemListParser episode;


    public SerieDetailsEpisodeExpandedModule(VideoItemListParser episode) {
        this.episode = episode;
    }

    @Override
    public void onBindViewHolder(ViewHolderSerieDetailsEpisodeExpanded viewHolder) {

        // The same listener instance is reused on each bind, and setting it replaces any listener
        // a previous bind of the holder left on the item view.
        viewHolder.itemView.setOnClickListener(onClickListener);

        viewHolder.textViewDescription.setText(episode.getDescription());

    }


    // Consumes clicks on the item without doing anything
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };


    @NonNull
    @Override
    public ViewHolderSerieDetailsEpisodeExpanded onCreateViewHolder(ModuleView container) {
        return new ViewHolderSerieDetailsEpisodeExpanded(container);
    }
}

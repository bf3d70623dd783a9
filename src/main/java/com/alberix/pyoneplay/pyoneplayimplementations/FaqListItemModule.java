/*
 * Binds one FAQ entry to a card, either as a highlighted question in tab mode or as an expandable
 * question and answer otherwise. Selection lives in static fields on FaqHelpFragment: a click
 * writes the item's id and answer there and sends a local broadcast, and the next bind reads the
 * id back to decide highlight or expansion.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.fragments.FaqHelpFragment;
import com.alberix.pyoneplay.parsers.FaqListItemParser;

import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

public class FaqListItemModule extends Module<FaqListItemViewHolderCard>{
    private FaqListItemParser item;
    private boolean isTab = false;

    public FaqListItemModule(FaqListItemParser item, boolean isTab, String moduleTag) {
        this.item = item;
        this.isTab = isTab;
        setTag(moduleTag);
    }


    @Override
    public void onBindViewHolder(FaqListItemViewHolderCard holder) {

        holder.itemView.setOnClickListener(onClickListener);

        holder.tvfaqItem.setText(item.getQuestion());

        // From API 24 the two-argument fromHtml is used with compact mode; older devices fall back
        // to the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.tvfaqAnswer.setText(Html.fromHtml(item.getAnswer(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.tvfaqAnswer.setText(Html.fromHtml(item.getAnswer()));
        }

        if(isTab) {
            holder.tvfaqItem.setTypeface(Typeface.DEFAULT_BOLD);
            // Only the question is styled here; in tab mode the selected answer text is handed
            // over through selectedFaqAnswerString on click.
            if (FaqHelpFragment.selectedItemId == item.getId()) {
                holder.tvfaqItem.setTextColor(holder.tvfaqItem.getResources().getColor(R.color.faq_text_color_selected));
            } else
                holder.tvfaqItem.setTextColor(holder.tvfaqItem.getResources().getColor(R.color.faq_text_color_normal));

        }
        else {
            // Order matters: the icon is chosen from the visibility before the next line changes
            // it, so for the selected item a GONE answer opens with an up arrow and a VISIBLE one
            // closes with a down arrow; every unselected item collapses.
            holder.ivfaqDropDown.setImageResource((FaqHelpFragment.selectedItemId == item.getId() && holder.llfaqDescription.getVisibility()==View.GONE) ? R.drawable.ic_arrow_up_24dp : R.drawable.ic_arrow_down_24dp);
            holder.llfaqDescription.setVisibility((FaqHelpFragment.selectedItemId == item.getId() && holder.llfaqDescription.getVisibility()==View.GONE) ? View.VISIBLE : View.GONE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Writes shared static state that every module's bind reads, then broadcasts; this
            // listener does not rebind anything itself.
            FaqHelpFragment.selectedItemId = item.getId();
            FaqHelpFragment.selectedFaqAnswerString = item.getAnswer();

            Intent favoriteChanged = new Intent("favoriteStateChangeBroadcast");
            LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(favoriteChanged);

            Log.d("FaqListItemModule","Clicked Item id: "+item.getId());


        }
    };
    @Override
    public FaqListItemViewHolderCard onCreateViewHolder(ModuleView parent) {
        return new FaqListItemViewHolderCard(parent);
    }


    @Override
    public int getItemViewType() {
        // For example a base type of 3 and a 12-character question give 36; an empty question
        // gives 0.
        return super.getItemViewType() * item.getQuestion().length(); //Varies the item type by the question length.
    }

    @Override
    public void onViewMeasured(FaqListItemViewHolderCard holder) {

    }

    public FaqListItemParser getItem()
    {
        return  item;
    }
}

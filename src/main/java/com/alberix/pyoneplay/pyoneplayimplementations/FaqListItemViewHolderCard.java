/*
 * Holds the views of one FAQ card, resolved once from faq_item after the base constructor inflates
 * it, so FaqListItemModule can set the question, answer, arrow and answer visibility on each bind.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.LinearLayoutForegroundSelector;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class FaqListItemViewHolderCard extends ModuleAdapter.ViewHolderBase {

    public final TextView tvfaqItem;
    public final TextView tvfaqAnswer;
    public final LinearLayout llfaqParentLayout;
    public final LinearLayout llfaqDescription;
    public final LinearLayoutForegroundSelector llfaqLinearLayoutForegroundSelector;
    public final ImageView ivfaqDropDown;
    public final RelativeLayout rlfaqItem;

    public FaqListItemViewHolderCard(ModuleView parent) {
        super(parent, R.layout.faq_item);

        tvfaqItem = (TextView) itemView.findViewById(R.id.tv_faqItem);

        tvfaqAnswer = (TextView) itemView.findViewById(R.id.tv_faqAnswer);

        llfaqParentLayout = (LinearLayout) itemView.findViewById(R.id.ll_faqParentLayout);

        // Container with id ll_faqAnswer; the module toggles its visibility to expand or collapse
        // the answer, reading its current state to decide.
        llfaqDescription = (LinearLayout) itemView.findViewById(R.id.ll_faqAnswer);

        llfaqLinearLayoutForegroundSelector = (LinearLayoutForegroundSelector) itemView.findViewById(R.id.ll_faqLinearLayoutForegroundSelector);

        ivfaqDropDown = (ImageView) itemView.findViewById(R.id.iv_faqDropDown);

        rlfaqItem = (RelativeLayout) itemView.findViewById(R.id.rl_faqItem);
    }
}

/*
 * Holds the title, icon and arrow views of a menu group row, looked up once from the fixed group
 * layout after the base constructor has set itemView.
 */
package com.alberix.pyoneplay.modules.viewholders.menu;

import android.widget.ImageView;
import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class ViewHolderMenuGroup extends ModuleAdapter.ViewHolderBase {


    public final TextView textView;
    public final ImageView imageView;
    public final ImageView imageViewArrow;

    public ViewHolderMenuGroup(ModuleView moduleView) {
        super(moduleView, R.layout.module_menu_group);

        textView = (TextView) itemView.findViewById(R.id.textView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        // The arrow is its own image view, separate from the icon, so binding code can change each
        // one independently.
        imageViewArrow=(ImageView) itemView.findViewById(R.id.imageViewArrow);
    }

}

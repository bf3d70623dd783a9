/*
 * Binds a title text into a view holder inflated from a configurable layout, and can recolour it
 * from a colour string. The layout id is used both to create the holder and to compute the view
 * type.
 */
package com.alberix.pyoneplay.modules.modules.atomic;

import android.graphics.Color;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderTitle;
import com.alberix.pyoneplay.utils.I18N;

import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

/**
 * Renders a title module with text.
 */
public class TitleModule extends Module<ViewHolderTitle> {
    private String title;
    private String textColor;
    private int layoutResId = R.layout.module_title;

    /**
     * Resolves the string resource through I18N at construction time.
     */
    public TitleModule(int titleResId) {
        this.title = I18N.getString(titleResId);
    }
    public TitleModule(String title) {
        this.title = title;
    }

    public TitleModule setLayout(int layoutResId) {
        this.layoutResId = layoutResId;
        return this;
    }

    public TitleModule setTextColor(String textColor) {
        this.textColor = textColor;
        return this;
    }

    @Override
    public void onBindViewHolder(ViewHolderTitle holder) {
        // A null title leaves the holder's existing text as it is.
        if(title != null) {
            holder.textView.setText(title);
        }

        if(textColor != null) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for a string it does not recognise.
            int colour = Color.parseColor(textColor);
            holder.textView.setTextColor(colour);
        }
    }

    @Override
    public ViewHolderTitle onCreateViewHolder(ModuleView parent) {
        return new ViewHolderTitle(parent, layoutResId);
    }

    @Override
    public int getItemViewType() {
        // Multiplying the base type by the layout id gives titles with different layouts different
        // view types, as long as the base type is nonzero. This way a holder inflated from one
        // layout is not reused for another.
        return super.getItemViewType() * layoutResId;
    }
}

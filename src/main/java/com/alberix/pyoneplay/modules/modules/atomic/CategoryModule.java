/*
 * Binds a category into a coloured tile that shows its title. The tile colour is chosen once per
 * module in the constructor, so rebinding the same module keeps its colour while each new module
 * gets a fresh one. Binding also sets the tile's aspect and the dimension it resizes along,
 * following the parent's orientation.
 */
package com.alberix.pyoneplay.modules.modules.atomic;

import android.graphics.Color;
import android.view.View;

import com.alberix.pyoneplay.modules.viewholders.ViewHolderCategory;

import hu.sydator.commons.service.ovp.model.Category;
import hu.sydator.commons.widgets.AspectAwareFrameLayout;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

import java.util.Random;

/**
 * Renders a category with title.
 */
public class CategoryModule extends Module<ViewHolderCategory> {

    private float aspect = 0.6666667F;
    private Category category;
    /**
     * Packed RGB colour, fixed at construction.
     */
    private int color;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    public CategoryModule(Category category) {
        this.category = category;


        // Random colour mixed with mid grey.
        this.color = generateRandomColor(0x808080);
    }

    public CategoryModule setAspect(float aspect) {
        this.aspect = aspect;
        return this;
    }

    @Override
    public void onBindViewHolder(ViewHolderCategory holder) {
        holder.itemView.setOnClickListener(onClickListener);

        holder.textView.setText(category.getTitle());

        // The background uses the stored colour rather than a new random draw, which keeps it
        // stable across rebinds.
        holder.aspectAwareFrameLayout.setBackgroundColor(color);
        holder.aspectAwareFrameLayout.setAspect(aspect);


        // Use correct dimension for resize.
        holder.aspectAwareFrameLayout.setAdjust(holder.parent.isVertical() ?
            AspectAwareFrameLayout.Adjust.HEIGHT :
            AspectAwareFrameLayout.Adjust.WIDTH);
    }


    @Override
    public ViewHolderCategory onCreateViewHolder(ModuleView parent) {
        return new ViewHolderCategory(parent);
    }

    /**
     * Averages each random channel with the matching channel of the base colour, which pulls every
     * result toward the base. With base 0x808080, each channel lands between (0+128)/2=64 and
     * (255+128)/2=191. For example, a random red of 200 becomes (200+128)/2=164.
     */
    public int generateRandomColor(int baseColour) {
        // A new Random is created on each call, so each call gives independent values.
        Random mRand = new Random();
        int red = mRand.nextInt(256);
        int green = mRand.nextInt(256);
        int blue = mRand.nextInt(256);

        red = (red + Color.red(baseColour)) / 2;
        green = (green + Color.green(baseColour)) / 2;
        blue = (blue + Color.blue(baseColour)) / 2;

        int finalColor =  Color.rgb(red, green, blue);
        return finalColor;
    }
}

/*
 * Looks up the views of the parent new video rail layout: a nested ModuleView, a header image and
 * three LinearLayout containers. The caller chooses a dimension resource, and the nested
 * ModuleView's height is set from it, so each rail that uses this holder can have its own height.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.widget.LinearLayout;

import androidx.annotation.DimenRes;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.AspectAwareImageView;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

/**
 * ViewHolder that takes care of the creation of a generic video carousel
 *
 */
public class ViewHolderParentNewVideoRail extends ModuleAdapter.ViewHolderBase {
    public final ModuleView moduleView;
    public final AspectAwareImageView headerImage;
   public final  LinearLayout parentModuleNewVideoRail,NewRailheaderLayout,horizontalViewParent;
    public ViewHolderParentNewVideoRail(ModuleView moduleView,@DimenRes int imageHeight) {
        super(moduleView, R.layout.layout_module_parent_new_video_rail);

        // The constructor argument moduleView is the outer list handed to the base class. This
        // field is a different view: the inner ModuleView found inside the layout this holder
        // uses.
        this.moduleView = (ModuleView) itemView.findViewById(R.id.moduleView);
        // imageHeight is a resource id, not a pixel count, and getDimensionPixelSize converts it
        // for the current screen density. This edits the LayoutParams object already attached to
        // the view instead of assigning a new one.
        this.moduleView.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(imageHeight);
        headerImage = (AspectAwareImageView) itemView.findViewById(R.id.headerImage);
        parentModuleNewVideoRail = (LinearLayout) itemView.findViewById(R.id.parentModuleNewVideoRail);
        NewRailheaderLayout = (LinearLayout) itemView.findViewById(R.id.NewRailheaderLayout);
        horizontalViewParent = (LinearLayout) itemView.findViewById(R.id.horizontalViewParent);


    }
}

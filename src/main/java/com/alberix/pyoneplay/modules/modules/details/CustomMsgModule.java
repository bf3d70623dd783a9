/*
 * Shows one text message as a module in a modular list: the constructor stores the message and
 * tag, onCreateViewHolder builds the holder, and each bind pushes the stored message into the
 * holder's text view.
 */
package com.alberix.pyoneplay.modules.modules.details;

import androidx.annotation.NonNull;

import com.alberix.pyoneplay.modules.viewholders.details.ViewholderCustomMsg;
import com.alberix.pyoneplay.utils.Tools;

import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

public class CustomMsgModule extends Module<ViewholderCustomMsg> {
    private String msg;

    public CustomMsgModule(String msg, String tag) {
        this.msg = msg;
        setTag(tag);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewholderCustomMsg viewHolder) {
        Tools.conditionalSetText(viewHolder.textMessage, msg);
    }

    @NonNull
    @Override
    public ViewholderCustomMsg onCreateViewHolder(@NonNull ModuleView container) {
        return new ViewholderCustomMsg(container);
    }
}

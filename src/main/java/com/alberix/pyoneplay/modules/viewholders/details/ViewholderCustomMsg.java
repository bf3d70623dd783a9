/*
 * Wraps the custom message module layout and keeps its one text view, found by id once at
 * construction so binding code can set the message text.
 */
package com.alberix.pyoneplay.modules.viewholders.details;

import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class ViewholderCustomMsg extends ModuleAdapter.ViewHolderBase {


	public final TextView textMessage;

	public ViewholderCustomMsg(ModuleView moduleView) {
		super(moduleView, R.layout.layout_custom_msg_module);

		textMessage = (TextView) itemView.findViewById(R.id.textMessage);

	}

}

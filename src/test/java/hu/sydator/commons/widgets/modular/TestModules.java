/*
 * Text binds its string into the platform's one-line list item and counts its onViewMeasured calls
 * for ModuleViewTest. Group is an ExpandableModule on the same layout that starts closed, so its
 * sub-modules appear only after it is triggered.
 */
package hu.sydator.commons.widgets.modular;

import android.widget.TextView;

import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;
import hu.sydator.commons.widgets.modular.modules.ExpandableModule;

/**
 * Small modules for the engine tests: a text row and a group of text rows.
 */
final class TestModules {

    private TestModules() {
    }

    static class Text extends Module<ModuleAdapter.ViewHolderBase> {
        final String text;
        /**
         * Raised once per onViewMeasured call; ModuleViewTest compares it across layouts and
         * rebinds.
         */
        int measuredCount;

        Text(String text) {
            this.text = text;
        }

        @Override
        public ModuleAdapter.ViewHolderBase onCreateViewHolder(ModuleView parent) {
            // simple_list_item_1 has a TextView as its root, which the TextView casts in
            // onBindViewHolder and the tests rely on.
            return new ModuleAdapter.ViewHolderBase(parent, android.R.layout.simple_list_item_1);
        }

        @Override
        public void onBindViewHolder(ModuleAdapter.ViewHolderBase viewHolder) {
            ((TextView) viewHolder.itemView).setText(text);
        }

        @Override
        public void onViewMeasured(ModuleAdapter.ViewHolderBase viewHolder) {
            measuredCount++;
        }
    }

    static class Group extends ExpandableModule<ModuleAdapter.ViewHolderBase> {
        Group() {
            // Passing false is what ModuleAdapterTest relies on for a group whose sub-modules are
            // hidden until trigger().
            super(false);
        }

        @Override
        public ModuleAdapter.ViewHolderBase onCreateViewHolder(ModuleView parent) {
            return new ModuleAdapter.ViewHolderBase(parent, android.R.layout.simple_list_item_1);
        }
    }
}

/*
 * Callback for a clicked FAQ entry, given its type string and the item.
 */
package com.alberix.pyoneplay.service.definition;

public interface FaqItemClickInterface {
    public void faqItemClicked(String itemType, Object clickedItem);
}

/*
 * Callback with no arguments, invoked through seeMoreClicked for a see-more action.
 */
package com.alberix.pyoneplay.service.definition;

public interface SeeMoreInterface {
    public void seeMoreClicked();
}

/*
 * Page control: set the current page, report enablement, reset.
 */
package com.view;

public interface PageController {

    public void setPage(final int thisPage);

    public boolean isEnabled();

    void reset();
}

/*
 * Lets a caller poll whether loading has finished and draw a loading display meanwhile.
 */
package com.doodlemobile.supplement;

public interface Loading {

    public boolean isLoadingFinished();

    public void drawLoading();
}

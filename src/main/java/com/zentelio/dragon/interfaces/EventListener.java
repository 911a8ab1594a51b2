/*
 * Callbacks for a choice offering negative and positive buttons.
 */
package com.zentelio.dragon.interfaces;

public interface EventListener {

    public void onNegativeClick();

    public void onPositiveClick();
}

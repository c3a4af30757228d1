/*
 * Base screen contract: show an error message, or close the screen.
 */
package com.valrovan.official.contract;

public interface BaseView {
    void showError(String msg);
    void exit();
}

/*
 * Callbacks that receive an int on a press and on a long press.
 */
package com.belvatec.habeeba.tamkeen;

public interface SorhAction {
    void pressaction(int i);
    void longpressaction(int i);
}

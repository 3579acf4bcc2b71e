/*
 * Receives the user's choice from the exit dialog that SDKAgent.showExit shows.
 */
package com.brinonor.lib;

public interface ExitListener {
    void onExit();

    void onNo();
}

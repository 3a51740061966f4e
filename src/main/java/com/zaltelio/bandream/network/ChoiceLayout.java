/*
 * Names where the client places a choice prompt sent through OpenChoicePacket.
 */
package com.zaltelio.bandream.network;

public enum ChoiceLayout {
    LEFT,
    BOTTOM_RIGHT
}

/*
 * Stand-in for the SenseTime ID-card SDK's recognizer (com.sensetime.idcard.IDCardRecognizer), which no
 * registry serves. Only the recognition mode that the app passes to IDCardActivity is needed; the "reading"
 * itself is done by the stand-in IDCardActivity from the input that a run places.
 */
package com.sensetime.idcard;

public class IDCardRecognizer {

    /** Which side of the card the scan looks for. */
    public enum Mode {
        FRONT, BACK
    }
}

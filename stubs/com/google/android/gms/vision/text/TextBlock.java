/*
 * Replacement for Google Play services' vision TextBlock (com.google.android.gms.vision.text): one
 * block of text that TextRecognizer found, its lines joined by "\n", and its box in the bitmap.
 */
package com.google.android.gms.vision.text;

import android.graphics.Rect;

public class TextBlock {
    private final String value;
    private final Rect boundingBox;

    TextBlock(String value, Rect boundingBox) {
        this.value = value;
        this.boundingBox = boundingBox;
    }

    public String getValue() {
        return value;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}

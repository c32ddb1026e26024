/*
 * Two image fit modes: FIT_CENTER and CENTER_CROP.
 */
package app.inapp;

public enum ImageFit {
    FIT_CENTER,
    CENTER_CROP,
}

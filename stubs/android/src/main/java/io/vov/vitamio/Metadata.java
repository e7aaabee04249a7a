/*
 * Stand-in for Vitamio's Metadata, written for this project. MediaPlayer.getMetadata gives one once
 * a source is prepared and null before; the app only checks which, so it holds no fields.
 */
package io.vov.vitamio;

/**
 * Has no accessors, unlike Vitamio's Metadata, which offers getString and has.
 */
public class Metadata {
}

package com.norrenia.reportback.model;

/**
 * An audio clip of a contribution's body, as /public/body-components gives it; only its id is read.
 */
public class AudioContent {
}

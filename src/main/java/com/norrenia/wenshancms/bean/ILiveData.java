/*
 * Serializable read-only view of a live item's image, title, type text, participant text, node id
 * and web link.
 */
package com.norrenia.wenshancms.bean;

import java.io.Serializable;

public interface ILiveData extends Serializable {

    String getLiveImageUrl();

    String getLiveTitle();

    String getLiveTypeText();

    String getLivePersonNumText();

    long getLiveNid();

    String getLiveWebLink();
}

package com.norrenia.wenshancms.bean;

import java.io.Serializable;

/**
 * The author of a disclosure.
 */
public class User implements Serializable {
}

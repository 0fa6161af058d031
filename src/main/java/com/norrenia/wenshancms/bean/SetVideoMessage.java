/*
 * Declares an empty serializable type with no fields or methods.
 */
package com.norrenia.wenshancms.bean;

import java.io.Serializable;

public class SetVideoMessage implements Serializable {
}

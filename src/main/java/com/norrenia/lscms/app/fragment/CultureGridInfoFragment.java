package com.norrenia.lscms.app.fragment;

/**
 * A culture grid's child column that is not of the "bianmin" list type (arguments "type", its id,
 * and "object", the column): its contents as a list.
 */
public class CultureGridInfoFragment extends CultureListFragment {
}

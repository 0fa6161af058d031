/*
 * Stand-in for the fragmentBackHandler library's FragmentBackHandler (not served by a registry):
 * a fragment that wants the back press first. WhiteTopBarActivity asks its fragment.
 */
package com.github.ikidou.fragmentBackHandler;

public interface FragmentBackHandler {
    /** True when the fragment handled the back press. */
    boolean onBackPressed();
}

/*
 * Callback for page selection and page release, each with a block flag.
 */
package app.core;

public interface PageChangeListener {

    void onPageSelected(int position, boolean block);

    void onPageRelease(boolean block, int startPosition);
}

/*
 * Declares the callbacks a layout uses to report finished navigation, back navigation and tab
 * selection, and to ask for the history top and the layout ID for a position.
 */
package com.cybero.base;

/*
    Protocol: TCLayoutDelegate
    Description: Consists all required methods a delegate of TCCLayout must implement
*/
public interface TCLayoutDelegate {
    public TCCDocumentPosition historyTop();
    /**
     * Receives the position being left and the next position, as sent by the layouts'
     * navigationDidFinish.
     */
    public void layoutFinished(TCCLayout layout, TCCDocumentPosition from, TCCDocumentPosition to);
    /**
     * Receives the position being left, built with node 0 and the layout's category.
     */
    public void navigationBack(TCCLayout layout, TCCDocumentPosition from);
    public void clearNavigationStack();
    public void navigationTabSelected (TCCModule module, TCCDocumentPosition position);
    public void navigationTabSelected (TCCModule module, TCCLayout layout, TCCDocumentPosition currentPosition, TCCDocumentPosition position);
    public String getLayoutIDForPosition(TCCDocumentPosition position);

}

/*
 * Shows a fixed navigation module attached to the layout and a second module placed in the scroll
 * view below it. Navigation events from the modules are passed on to the layout delegate.
 * layoutModules prepares navModule first, because its fixedHeight sets where the scroll area
 * starts and how tall it is. Both navigation callbacks build a position with node 0 and this
 * layout's category, and send it to the delegate as the starting position.
 */
package com.cybero.base;

import java.util.ArrayList;
import java.util.HashMap;

public class TCLNavigationWith1Module extends TCCLayout {

    TCCModule topModule;
    TCCModule navModule;
    /*
        \brief the init function for this object
        \param myModules an array of module descriptions included in the layout
        \param _properties a dictionary of properties for the module, it may contain theme information
        \param del a delegate object implementing the delegate protocol

    */
    public TCCLayout initWithModulesArray(ArrayList<HashMap<String, Object>> myModules, HashMap<String, Object> _properties, Object del)
    {
        super.initWithModulesArray(myModules, _properties, del);
        return this;
    }

    public void layoutModules(CGRect frame)
    {
        CGRect scrollViewBounds, centerFrame;

        // The base layout work runs before navModule is added to layout.
        super.layoutModules(frame);

        TCCDocument theDoc = TCCApplication.getInstance().theDoc();
        TCCModuleFrame mf = TCCModuleFrame.moduleFrameWithRect(frame);

        TCCDocumentPosition docPos = new TCCDocumentPosition();
        docPos.categoryID = categoryID;

        navModule = super.addModuleHelper("navModule",this, layout, true, 1);

        navModule.delegate = this;

        navModule.prepareWithFrame(mf, theDoc.getValue(categoryID, navModule.instanceID), docPos, theDoc.findModuleRepresentationByID(navModule.instanceID).Properties);

        scrollViewFrame = new CGRect(frame);
        scrollViewFrame.origin.y = navModule.fixedHeight;
        // With a frame height of 800 and a nav fixedHeight of 60, the scroll area starts at y = 60
        // and is 740 high.
        scrollViewFrame.size.height = frame.size.height - navModule.fixedHeight;
        scrollView.setMinimumHeight((int)scrollViewFrame.size.height);
        scrollView.setMinimumWidth((int)scrollViewFrame.size.width);

        scrollViewBounds = new CGRect(0, 0, (int)scrollViewFrame.size.width, (int)scrollViewFrame.size.height);

        centerFrame = new CGRect(scrollViewBounds);
        // The module frame is reset to the scroll bounds, offset by the nav height, before the
        // scrolled module is created.
        centerFrame.origin.y = navModule.fixedHeight;
        mf.setFromRect(centerFrame);
        topModule = super.addModuleHelper("topModule",this, scrollView, false);
        topModule.delegate = this;
        topModule.prepareWithFrame(mf, theDoc.getValue(categoryID, topModule.instanceID), docPos, theDoc.findModuleRepresentationByID(topModule.instanceID).Properties);

        topModule.activate();

        // After activation, the scroll frame height becomes the scrolled module's own height,
        // which may exceed 740 in the example.
        scrollViewFrame.size.height = topModule.frame.size.height;

        layout.setMinimumHeight((int)frame.size.height);

        topModule.bringToFront();
    }

    public boolean isNavigationLayout(){
        return  true;
    }

    public void navigationDidFinish(final TCCModule module, final TCCDocumentPosition nextPosition) {
        TCCDocumentPosition currentPos;

        // Only a next position with a non-negative category is reported; a negative category ID
        // makes this callback do nothing.
        if (nextPosition.categoryID >= 0) {
            // notify delegate
            currentPos = new TCCDocumentPosition();

            // The starting position always has node 0 and this layout's category, whatever node
            // the module was on.
            currentPos.nodeID = 0;
            currentPos.categoryID = categoryID;

            super.delegate().layoutFinished (this, currentPos, nextPosition);
        }
    }

    /**
     * Command navigation is accepted and ignored by this layout.
     */
    public void navigation(final TCCModule module, String cmdString, TCCDocumentPosition position) {
    }


    public void navigationBack(final TCCModule module) {
        TCCDocumentPosition currentPos;

        // notify delegate
        currentPos = new TCCDocumentPosition();

        currentPos.nodeID = 0;
        currentPos.categoryID = categoryID;
        // willDisapear runs before the delegate is told, so the layout finishes its disappear step
        // before the back navigation is handled.
        willDisapear();

        super.delegate().navigationBack (this, currentPos);

    }


}

package com.cybero.base;

import java.util.ArrayList;
import java.util.HashMap;

/*
    Class: TCLListStyleNavigation
    Description: the layout consists of 3 modules. The topmodule occupy a known heigth of the screen, the bottom module a know height and the center module uses all the available space left.
        The center module is added to a scroll frame and is the anchor for the size of the scroll space.
        So the center module defines the height that needs usually more than the screen size.
*/
public class TCLListStyleNavigation extends TCCLayout {


    TCCModule topModule;
    TCCModule bottomModule;
    TCCModule centerModule;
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
        CGRect bottomFrame, scrollViewBounds, centerFrame;

        super.layoutModules(frame);

        TCCDocument theDoc = TCCApplication.getInstance().theDoc();
        TCCModuleFrame mf = TCCModuleFrame.moduleFrameWithRect(frame);

        TCCDocumentPosition docPos = new TCCDocumentPosition();
        docPos.categoryID = categoryID;
        //get the first fixed module
        topModule = super.addModuleHelper("topModule",this, layout, true, 1);
        // Only this block is guarded; the lines below still read topModule.fixedHeight, so a null
        // topModule fails there.
        if (topModule != null) {
            topModule.delegate = this;

            topModule.prepareWithFrame(mf, theDoc.getValue(categoryID, topModule.instanceID), docPos, theDoc.findModuleRepresentationByID(topModule.instanceID).Properties);
        }
        bottomFrame = new CGRect(frame);
        // Only the top height is subtracted, e.g. 800 - 60 = 740, with a fixed bar height of 64.
        bottomFrame.origin.y = (int)(frame.size.height - topModule.fixedHeight);
        bottomFrame.size.height = 64;
        mf.setFromRect(bottomFrame);
        bottomModule = super.addModuleHelper("bottomModule",this, layout, true, -1);
        bottomModule.bringToFront();
        bottomModule.delegate = this;
        bottomModule.prepareWithFrame(mf, theDoc.getValue(categoryID, bottomModule.instanceID), docPos, theDoc.findModuleRepresentationByID(bottomModule.instanceID).Properties);
        bottomModule.activate();

        scrollViewFrame = new CGRect(frame);

        scrollViewFrame.origin.y = topModule.fixedHeight;
        // Space between the two bars, e.g. 800 - (60 + 64) = 676; the bottom module must be
        // prepared before this line.
        scrollViewFrame.size.height = frame.size.height - (topModule.fixedHeight + bottomModule.fixedHeight);
        scrollView.setMinimumHeight((int)scrollViewFrame.size.height);
        scrollView.setMinimumWidth((int)scrollViewFrame.size.width);

        scrollViewBounds = new CGRect(0, 0, (int)scrollViewFrame.size.width, (int)scrollViewFrame.size.height);

        centerFrame = new CGRect(scrollViewBounds);
        // The center frame is offset by the top height even though it sits inside the scroll view.
        centerFrame.origin.y = topModule.fixedHeight;
        mf.setFromRect(centerFrame);
        // The center module lives in the scroll view and anchors the scroll space.
        centerModule = super.addModuleHelper("centerModule",this, scrollView, false);
        centerModule.delegate = this;
        centerModule.prepareWithFrame(mf, theDoc.getValue(categoryID, centerModule.instanceID), docPos, theDoc.findModuleRepresentationByID(centerModule.instanceID).Properties);
        centerModule.activate();

        // The scroll height is taken from the prepared center module, which usually exceeds the
        // screen.
        scrollViewFrame.size.height = centerModule.frame.size.height;
        layout.setMinimumHeight((int)frame.size.height);
        // Keeps the bottom bar drawn above the scroll view after the center module is added.
        bottomModule.bringToFront();
    }
}

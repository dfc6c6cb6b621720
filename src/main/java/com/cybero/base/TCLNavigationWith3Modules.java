/*
 * Lays out four modules. A navigation module and a bottom module are attached to the layout, and a
 * top module and a center module are stacked in a vertical LinearLayout inside the scroll view.
 * Positions come from each module's frame height after prepareWithFrame, not from fixedHeight. So
 * navModule must be prepared before the bottom module, and both before the scroll area is sized.
 * One shared TCCModuleFrame is reset for each module. The two scrolled modules both receive the
 * full scroll bounds, so their order in the LinearLayout decides where they sit vertically.
 */
package com.cybero.base;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class TCLNavigationWith3Modules extends TCCLayout {

    TCCModule navModule;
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
        CGRect topFrame, bottomFrame, scrollViewBounds, centerFrame;

        super.layoutModules(frame);

        TCCDocument theDoc = TCCApplication.getInstance().theDoc();
        TCCModuleFrame mf = TCCModuleFrame.moduleFrameWithRect(frame);

        TCCDocumentPosition docPos = new TCCDocumentPosition();
        // The same position, carrying only this layout's category, is passed to every module.
        docPos.categoryID = categoryID;
        //get the first fixed module
        navModule = super.addModuleHelper("navModule",this, layout, true, 1);
        navModule.delegate = this;

        navModule.prepareWithFrame(mf, theDoc.getValue(categoryID, navModule.instanceID), docPos, theDoc.findModuleRepresentationByID(navModule.instanceID).Properties);



        bottomFrame = new CGRect(frame);
        // With an 800-high frame and a nav frame 60 high, the bottom frame starts at y = 60 and is
        // 740 high; both values are truncated to int.
        bottomFrame.origin.y = (int)navModule.frame.size.height;
        bottomFrame.size.height -= (int)navModule.frame.size.height;
        mf.setFromRect(bottomFrame);
        bottomModule = super.addModuleHelper("bottomModule",this, layout, true, -1);
        bottomModule.delegate = this;
        bottomModule.prepareWithFrame(mf, theDoc.getValue(categoryID, bottomModule.instanceID), docPos, theDoc.findModuleRepresentationByID(bottomModule.instanceID).Properties);
        bottomModule.activate();



        scrollViewFrame = new CGRect(frame);
        scrollViewFrame.origin.y = (int)navModule.frame.size.height;
        // If the bottom module's frame is 64 high, the scroll area is 800 - (60 + 64) = 676 high,
        // starting at y = 60.
        scrollViewFrame.size.height -= navModule.frame.size.height + bottomModule.frame.size.height;
        scrollView.setMinimumHeight((int)scrollViewFrame.size.height);
        scrollView.setMinimumWidth((int)scrollViewFrame.size.width);

        // The bounds are in the scroll view's own coordinates, with origin zero and sizes
        // truncated to int.
        scrollViewBounds = new CGRect(0, 0, (int)scrollViewFrame.size.width, (int)scrollViewFrame.size.height);

        // top and center modules are stacked vertically inside the scroll view
        scrollViewInner = new LinearLayout(this);
        // The inner layout fills the scroll view in both width and height.
        scrollViewInner.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
        scrollView.addView(scrollViewInner);
        // A vertical LinearLayout stacks its children in the order they are added, so the top
        // module sits above the center module.
        scrollViewInner.setOrientation(LinearLayout.VERTICAL);


        // topFrame refers to the same rectangle object as scrollViewBounds, while centerFrame
        // below is a separate copy.
        topFrame = scrollViewBounds;
        mf.setFromRect( topFrame);
        topModule = super.addModuleHelper("topModule",this, scrollViewInner, false);
        topModule.delegate = this;
        topModule.prepareWithFrame(mf, theDoc.getValue(categoryID, topModule.instanceID), docPos, theDoc.findModuleRepresentationByID(topModule.instanceID).Properties);

        topModule.activate();

        centerFrame = new CGRect(scrollViewBounds);
        mf.setFromRect(centerFrame);
        centerModule = super.addModuleHelper("centerModule",this, scrollViewInner, false);
        centerModule.delegate = this;
        centerModule.prepareWithFrame(mf, theDoc.getValue(categoryID, centerModule.instanceID), docPos, theDoc.findModuleRepresentationByID(centerModule.instanceID).Properties);
        centerModule.activate();


        // After both scrolled modules are activated, the scroll frame height becomes the sum of
        // their heights.
        scrollViewFrame.size.height = topModule.frame.size.height + centerModule.frame.size.height;


    }


}

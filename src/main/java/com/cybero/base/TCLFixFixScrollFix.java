/*
 * Lays out four modules in the given frame: two fixed modules stacked at the top, a bottom module
 * 64 high, and a center module inside the scroll view. Each module is created through
 * addModuleHelper, takes this layout as its delegate, and is prepared with the document value and
 * representation properties for its instance ID in this category. Later positions come from the
 * fixedHeight that earlier modules report after preparation, so the modules must be prepared in
 * this order.
 */
package com.cybero.base;

import java.util.ArrayList;
import java.util.HashMap;

public class TCLFixFixScrollFix extends TCCLayout {

    /**
     * These fields hold the modules from the latest layoutModules call and are reassigned each
     * time it runs.
     */
    TCCModule firstFixedModule;
    TCCModule secondFixedModule;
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

        // The base layout work runs before any module is added here.
        super.layoutModules(frame);

        TCCDocument theDoc = TCCApplication.getInstance().theDoc();
        // One module frame is shared by all four modules and is reset before each one; the first
        // fixed module gets the whole frame unchanged.
        TCCModuleFrame mf = TCCModuleFrame.moduleFrameWithRect(frame);

        TCCDocumentPosition docPos = new TCCDocumentPosition();
        // The same position, carrying only this layout's category, is passed to every module.
        docPos.categoryID = categoryID;
        //get the first fixed module
        firstFixedModule = super.addModuleHelper("firstFixedModule",this, layout, true, 1);
        firstFixedModule.delegate = this;

        firstFixedModule.prepareWithFrame(mf, theDoc.getValue(categoryID, firstFixedModule.instanceID), docPos, theDoc.findModuleRepresentationByID(firstFixedModule.instanceID).Properties);

        CGRect secondFrame = new CGRect(frame);
        // The second module starts at the first module's fixedHeight, read after prepareWithFrame;
        // a fixedHeight of 50 puts it at y = 50.
        secondFrame.origin.y = firstFixedModule.fixedHeight;
        mf.setFromRect(secondFrame);
        secondFixedModule = super.addModuleHelper("secondFixedModule",this, layout, true, 2);
        secondFixedModule.delegate = this;

        secondFixedModule.prepareWithFrame(mf, theDoc.getValue(categoryID, secondFixedModule.instanceID), docPos, theDoc.findModuleRepresentationByID(secondFixedModule.instanceID).Properties);

        bottomFrame = new CGRect(frame);
        // With a frame height of 800 and fixed heights of 50 and 40, y = 710; the cast truncates
        // any fraction.
        bottomFrame.origin.y = (int)(frame.size.height - firstFixedModule.fixedHeight - secondFixedModule.fixedHeight);
        bottomFrame.size.height = 64;
        mf.setFromRect(bottomFrame);
        bottomModule = super.addModuleHelper("bottomModule",this, layout, true, -1);
        bottomModule.bringToFront();
        bottomModule.delegate = this;
        bottomModule.prepareWithFrame(mf, theDoc.getValue(categoryID, bottomModule.instanceID), docPos, theDoc.findModuleRepresentationByID(bottomModule.instanceID).Properties);
        bottomModule.activate();

        scrollViewFrame = new CGRect(frame);

        // With the example heights and a bottom fixedHeight of 64, the scroll area starts at y =
        // 90 and is 800 - (50 + 40 + 64) = 646 high.
        scrollViewFrame.origin.y = firstFixedModule.fixedHeight+secondFixedModule.fixedHeight;
        scrollViewFrame.size.height = frame.size.height - (firstFixedModule.fixedHeight + secondFixedModule.fixedHeight + bottomModule.fixedHeight);
        scrollView.setMinimumHeight((int)scrollViewFrame.size.height);
        scrollView.setMinimumWidth((int)scrollViewFrame.size.width);



        // The bounds are in the scroll view's own coordinates, with origin zero and sizes
        // truncated to int.
        scrollViewBounds = new CGRect(0, 0, (int)scrollViewFrame.size.width, (int)scrollViewFrame.size.height);

        centerFrame = new CGRect(scrollViewBounds);
        centerFrame.origin.y = firstFixedModule.fixedHeight+secondFixedModule.fixedHeight;
        mf.setFromRect(centerFrame);
        centerModule = super.addModuleHelper("centerModule",this, scrollView, false);
        centerModule.delegate = this;
        centerModule.prepareWithFrame(mf, theDoc.getValue(categoryID, centerModule.instanceID), docPos, theDoc.findModuleRepresentationByID(centerModule.instanceID).Properties);
        centerModule.activate();

        // After activation, the scroll frame height is replaced by the center module's height,
        // which can exceed the visible height computed above.
        scrollViewFrame.size.height = centerModule.frame.size.height;
        layout.setMinimumHeight((int)frame.size.height);
        // The bottom module is raised again after the center module is added, so it stays above
        // the scroll content.
        bottomModule.bringToFront();
    }
}

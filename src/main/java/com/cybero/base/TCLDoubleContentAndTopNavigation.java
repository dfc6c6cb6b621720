package com.cybero.base;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Layout with a navigation bar on top and two modules stacked vertically in a scroll area below
 * it.
 */
public class TCLDoubleContentAndTopNavigation extends TCCLayout{
    TCCModule topModule;
    TCCModule navModule;
    TCCModule centerModule;
    TCCModule bottomModule;
    
    public TCCLayout initWithModulesArray(ArrayList<HashMap<String, Object>> myModules, HashMap<String, Object> _properties, Object del){
        super.initWithModulesArray(myModules, _properties, del);
        return this;
    }
    
    @Override 
    public void layoutModules(CGRect frame) {
        // The superclass must run first; it provides scrollView and layout, which are used below.
        super.layoutModules(frame);
        // first we get the document-object
        TCCDocument theDoc = TCCApplication.getInstance().theDoc();

        // now we compile a TCCModuleFrame-object where the currently active frame is stored
        TCCModuleFrame mf = TCCModuleFrame.moduleFrameWithRect(frame);
        
        // we also need a TCCDocumentPosition-object containig the center category
        TCCDocumentPosition docPos = new TCCDocumentPosition();
        docPos.categoryID = this.categoryID;
        
        // now its time to add our modules to the layout
        // WARNING: THIS IS A BLACKBOX
        //      this is hugely important to make sure the object registers the modul correctly
        //      and the frame is attributed also correctly
        //      (because this function also decodes the anchor-string and stores the instanceID in the
        //       module and looks for a frame etc.) 
        navModule = super.addModuleHelper("topModule", this, this.layout, true, 1);
        navModule.delegate = this;
        navModule.prepareWithFrame(mf,
                            theDoc.getValue(this.categoryID, navModule.instanceID),
                            docPos, 
                            theDoc.findModuleRepresentationByID(navModule.instanceID).Properties);
        
        // prepare the scroll area frame
        scrollViewFrame = new CGRect(frame);
        scrollViewFrame.origin.y = (int)(navModule.frame.size.height);
        // The scroll area takes all the height below the nav bar. For a 1000-high frame and a
        // 90-high nav this gives 910.
        scrollViewFrame.size.height -= navModule.frame.size.height;
 
        scrollView.setMinimumHeight((int)scrollViewFrame.size.height);
        scrollView.setMinimumWidth((int)scrollViewFrame.size.width);        
        
        // prepare the inner scrollview frame
        CGRect scrollViewBounds = new CGRect(0, 0, (int)scrollViewFrame.size.width, (int)scrollViewFrame.size.height);
        
        scrollViewInner = new LinearLayout(this);
        scrollViewInner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        scrollView.addView(scrollViewInner);        
        // Vertical orientation stacks the two scroll modules on top of each other.
        scrollViewInner.setOrientation(LinearLayout.VERTICAL);
        
        // setup the center module
        CGRect topFrame = scrollViewBounds;
        mf.setFromRect(topFrame);

        topModule = super.addModuleHelper("centerModule", this, scrollViewInner, false);
        topModule.delegate = this;
        topModule.prepareWithFrame(mf,
                            theDoc.getValue(this.categoryID, topModule.instanceID), 
                            docPos,
                            theDoc.findModuleRepresentationByID(topModule.instanceID).Properties);
        topModule.activate();
        
        // setup the bottom module
        CGRect centerFrame = new CGRect(scrollViewBounds);
        mf.setFromRect(centerFrame);

        centerModule = super.addModuleHelper("bottomModule", this, scrollViewInner, false);
        centerModule.delegate = this;
        centerModule.prepareWithFrame(mf,
                            theDoc.getValue(this.categoryID, centerModule.instanceID), 
                            docPos,
                            theDoc.findModuleRepresentationByID(centerModule.instanceID).Properties);
        centerModule.activate();
        
        // we need to set the scrollview height
        scrollViewFrame.size.height = topModule.frame.size.height + centerModule.frame.size.height;       
        
    }
}

package com.cybero.base;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Like the three-content layout, but with a fourth module, lowestModule, in the scroll area, and
 * with the bottom bar pinned to the lower edge.
 */
public class TCL2Bars4Contents extends TCCLayout{
    TCCModule navModule;
    TCCModule topModule;
    TCCModule centerModule;
    TCCModule lowerModule;
    TCCModule lowestModule;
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
        // setup the navigation module
        navModule = super.addModuleHelper("navModule", this, this.layout, true, 1);
        navModule.delegate = this;
        navModule.prepareWithFrame(mf,
                            theDoc.getValue(this.categoryID, navModule.instanceID),
                            docPos, 
                            theDoc.findModuleRepresentationByID(navModule.instanceID).Properties);
        
        // setup the bottom module
        CGRect bottomFrame = new CGRect(frame);
        // place the bottom frame at the lower edge of the view's frame
        bottomFrame.origin.y = (int)(frame.size.height - navModule.fixedHeight);
        // the bottom frame has a fixed height
        bottomFrame.size.height = 64;
        // transport our calculation back to the mf-object
        mf.setFromRect(bottomFrame);

        bottomModule = super.addModuleHelper("bottomModule", this, this.layout, true, -1);
        bottomModule.delegate = this;
        bottomModule.prepareWithFrame(mf,
                            theDoc.getValue(this.categoryID, bottomModule.instanceID),
                            docPos,
                            theDoc.findModuleRepresentationByID(bottomModule.instanceID).Properties);
        
        bottomModule.activate();

        
        // prepare the scroll area frame
        scrollViewFrame = new CGRect(frame);
        scrollViewFrame.origin.y = (int)navModule.frame.size.height;
        // The scroll area's height is the frame's height minus the nav and bottom heights.
        scrollViewFrame.size.height -= navModule.frame.size.height + bottomModule.frame.size.height;
 
        scrollView.setMinimumHeight((int)scrollViewFrame.size.height);
        scrollView.setMinimumWidth((int)scrollViewFrame.size.width);        
        // Lets the inner layout stretch to the viewport when its content is shorter than the
        // scroll area.
        scrollView.setFillViewport(true);
        
        // prepare the inner scrollview frame
        CGRect scrollViewBounds = new CGRect(0, 0, (int)scrollViewFrame.size.width, (int)scrollViewFrame.size.height);
        
        scrollViewInner = new LinearLayout(this);
        scrollViewInner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        scrollView.addView(scrollViewInner);        
        scrollViewInner.setOrientation(LinearLayout.VERTICAL);
        
        // setup the top module
        CGRect topFrame = scrollViewBounds;
        mf.setFromRect(topFrame);
        
        topModule = super.addModuleHelper("topModule", this, scrollViewInner, false);
        topModule.delegate = this;
        topModule.prepareWithFrame(mf,
                            theDoc.getValue(this.categoryID, topModule.instanceID), 
                            docPos,
                            theDoc.findModuleRepresentationByID(topModule.instanceID).Properties);
        topModule.activate();
        
        // setup the center module
        CGRect centerFrame = new CGRect(scrollViewBounds);
        mf.setFromRect(centerFrame);

        centerModule = super.addModuleHelper("centerModule", this, scrollViewInner, false);
        centerModule.delegate = this;
        centerModule.prepareWithFrame(mf,
                            theDoc.getValue(this.categoryID, centerModule.instanceID), 
                            docPos,
                            theDoc.findModuleRepresentationByID(centerModule.instanceID).Properties);
        centerModule.activate();
        
        // setup the lower module
        CGRect lowerFrame = new CGRect(scrollViewBounds);
        mf.setFromRect(lowerFrame);
        
        lowerModule = super.addModuleHelper("lowerModule", this, scrollViewInner, false);
        lowerModule.delegate = this;
        lowerModule.prepareWithFrame(mf,
                            theDoc.getValue(this.categoryID, lowerModule.instanceID), 
                            docPos,
                            theDoc.findModuleRepresentationByID(lowerModule.instanceID).Properties);
        lowerModule.activate();

        // setup the lowest module
        CGRect lowestFrame = new CGRect(scrollViewBounds);
        mf.setFromRect(lowestFrame);
        
        lowestModule = super.addModuleHelper("lowestModule", this, scrollViewInner, false);
        lowestModule.delegate = this;
        lowestModule.prepareWithFrame(mf,
                            theDoc.getValue(this.categoryID, lowestModule.instanceID), 
                            docPos,
                            theDoc.findModuleRepresentationByID(lowestModule.instanceID).Properties);
        lowestModule.activate();
        
        // we need to set the scrollview height
        scrollViewFrame.size.height = topModule.frame.size.height 
                                                + centerModule.frame.size.height 
                                                + lowerModule.frame.size.height
                                                + lowestModule.frame.size.height;       
        
    }   
    
}

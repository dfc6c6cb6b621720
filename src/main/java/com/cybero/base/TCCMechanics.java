/*
 * Singleton that drives navigation between the categories of one loaded document. It keeps a
 * history of document positions inside the document, resolves each category's layout instance ID
 * and layout class name from the document's layout representations, and tells the application's
 * current layout to launch another layout or to relayout its modules. initWithDocument has to run
 * before any method that reads theDoc, because the constructor leaves it null. Forward moves
 * (layoutFinished and tab selection) push the current position before switching, and
 * navigationBack pops one. REST calls are passed on to the shared API client.
 */
package com.cybero.base;

import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;

public class TCCMechanics implements TCLayoutDelegate {
	

	TCCDocument theDoc;
	public TCCDocument theDoc() {
		return theDoc;
	}

	/**
	 * Created on the first sharedInstance call; because initWithDocument writes its document,
	 * every holder of the singleton sees the same document.
	 */
	static TCCMechanics instance = null;
	public static TCCMechanics sharedInstance() {
		if ( instance == null ) {
			instance = new TCCMechanics();
		}
		return instance;
	}

	private TCCMechanics() {
		
	}
	/**
	 * Reuses the shared instance rather than creating one, so a second call replaces the document
	 * for all existing holders.
	 */
	public static TCCMechanics initWithDocument ( TCCDocument _theDoc )
	{
	    TCCMechanics ret = sharedInstance();
	    ret.theDoc = _theDoc;
	    return ret;
	}

	// ---------------------------------------------------------------------------------
	// Navigation:
	// ---------------------------------------------------------------------------------

	private TCCDocumentPosition historyBack ()
	{
		return theDoc.historyPop();
	}
	private void historyPush(TCCDocumentPosition pos)
	{
		theDoc.historyPush(pos);
	}
	@Override
	public void clearNavigationStack () 
	{
	    theDoc.historyClear();
	}
	@Override
	public TCCDocumentPosition historyTop () 
	{
	    return theDoc.historyTop();
	}

	private TCCLayout getLayoutForPosition ( TCCDocumentPosition pos )
	{
	    return null;
	}
	/**
	 * Returns the Layout field of the category found by ID; if findCategoryByID yields null,
	 * reading the field throws NullPointerException.
	 */
	public String layoutInstanceIDForCategoryID ( int catID )
	{
	    TCCCategory theCategory =  theDoc.findCategoryByID(catID);
	    String layoutInstanceID = theCategory.Layout;

	    return layoutInstanceID;
	}


	/**
	 * Looks up the category's Layout ID, then scans layoutRepresentations for the first entry with
	 * an equal InstanceID and returns that entry's ClassName. Example: Layout "L2" with
	 * representations L1 and L2 returns L2's class name. It returns null when no entry matches.
	 */
	String layoutClassNameForCategoryID ( int catID )
	{
	    String layoutClassName = null;
	    TCCCategory theCategory =  theDoc.findCategoryByID(catID);
	    String layoutInstanceID = theCategory.Layout;
	    
	    // Find the layoutinstance
	    
	    for ( TCCLayoutRepresentation layoutRep : theDoc.layoutRepresentations ) {
            if ( layoutRep.InstanceID.equals(layoutInstanceID) ) {
                layoutClassName = layoutRep.ClassName;
                break;
            }
	    }
	    
	    
	    return layoutClassName;
	}

	@Override
	public String getLayoutIDForPosition ( TCCDocumentPosition category )
	{
	    return null;
	}

	/**
	 * Layout instance ID of the home category, recorded by getRootLayoutClass and
	 * createRootLayout.
	 */
	String currentLayoutID;
	String currentLayoutClassName;
	public String getRootLayoutClass() 
	{
	    // The category ID is a long and is narrowed to int for the lookup methods.
	    long catID = theDoc.homeCategory().ID;
	    currentLayoutID = layoutInstanceIDForCategoryID((int) catID);
	    String className = layoutClassNameForCategoryID((int) catID);
	    return className;
	}


	// Pushes the home category of the document onto the navigation stack.
	public void pushStartLayout() {
		int catID = (int) theDoc().homeCategory().ID;
		TCCDocumentPosition documentPosition = new TCCDocumentPosition();
		documentPosition.categoryID = catID;
		historyPush(documentPosition);
	}

	// Resolves the layout instance of the home category.
	public void createRootLayout() {
		long catID = theDoc.homeCategory().ID;
	    currentLayoutID = layoutInstanceIDForCategoryID((int) catID);
	    layoutClassNameForCategoryID((int) catID);
	}

	@Override
	public void navigationBack(TCCLayout layout, TCCDocumentPosition currentPosition) {
	    TCCDocumentPosition newPosition;
	    String curLayoutInstance;
	    String newLayoutInstance;
	    String newLayoutClass;
	    // Pops the position to return to; the current position is not pushed back.
	    newPosition = historyBack();
	    
	    // Backing into the same category changes nothing on screen, but the popped entry stays
	    // removed from the history.
	    if(currentPosition.categoryID == newPosition.categoryID ) return;
	    
        // The current layout is notified before either branch below runs.
        TCCApplication.getInstance().getCurrentLayout().willDisapear();

        curLayoutInstance = layoutInstanceIDForCategoryID ( currentPosition.categoryID );
        newLayoutInstance = layoutInstanceIDForCategoryID ( newPosition.categoryID );
        // This compares references, so the relayout branch runs only when both lookups return the
        // identical String object.
        if ( curLayoutInstance != newLayoutInstance ) {
            newLayoutClass = layoutClassNameForCategoryID(newPosition.categoryID);
            
        	try {
        		// The saved scroll offset from the history entry is restored in the relaunched
        		// layout.
        		int scrollPosition = newPosition.scrollViewPosition;

        		TCCApplication.getInstance().getCurrentLayout().launchLayout ( newPosition.categoryID,  newLayoutInstance, newLayoutClass, scrollPosition);
        		// Only back navigation calls finishLayout after launching; layoutFinished and
        		// backgroundLaunchLayout do not.
        		TCCApplication.getInstance().getCurrentLayout().finishLayout();
        	} catch (ClassNotFoundException e) {
        		// A missing layout class is only printed, and the popped history entry is not put
        		// back.
        		e.printStackTrace();
        	}
        }
        else {
            // The layout has changed but still references to the same instance:
            // Trigger the relayout of the modules within the layout:
            TCCApplication.getInstance().getCurrentLayout().layoutModules(new CGRect(TCCApplication.getInstance().getScreenRect()));
        }
	    
	}


	@Override
	public void navigationTabSelected(TCCModule module,
			TCCDocumentPosition category) {
		
	}

	/**
	 * Switches to a category's layout without touching the history and always at scroll position
	 * 0; docPos only carries the category ID.
	 */
	public void backgroundLaunchLayout(int categoryID) {
	    TCCDocumentPosition docPos = new TCCDocumentPosition(0, categoryID);
	    
        TCCApplication.getInstance().getCurrentLayout().willDisapear();
        
        String newLayoutClass = layoutClassNameForCategoryID(docPos.categoryID);
        String newLayoutInstance = layoutInstanceIDForCategoryID(docPos.categoryID);
    	try {
    		
    		TCCApplication.getInstance().getCurrentLayout().launchLayout ( docPos.categoryID,  newLayoutInstance, newLayoutClass, 0);
		} catch (ClassNotFoundException e) {
			Log.e("cybero", "Layout Class not implemented: " + newLayoutClass);
			e.printStackTrace();
		}
	}

	@Override
	public void layoutFinished(TCCLayout layout,
			TCCDocumentPosition currentPosition, TCCDocumentPosition newPosition) {
		String curLayoutInstance;
	    String newLayoutInstance;
	    String newLayoutClass;
	    
	    // Returning before the push means staying in the same category adds no history entry.
	    if(currentPosition.categoryID == newPosition.categoryID ) return;
	    
		// Saves the current position, including its scroll offset, so navigationBack can return to
		// it.
		historyPush (currentPosition);
        TCCApplication.getInstance().getCurrentLayout().willDisapear();

        curLayoutInstance = layoutInstanceIDForCategoryID ( currentPosition.categoryID );
        newLayoutInstance = layoutInstanceIDForCategoryID ( newPosition.categoryID );
        if ( curLayoutInstance != newLayoutInstance ) {
            newLayoutClass = layoutClassNameForCategoryID(newPosition.categoryID);
            try {
        		int scrollPosition = newPosition.scrollViewPosition;

        		TCCApplication.getInstance().getCurrentLayout().launchLayout ( newPosition.categoryID,  newLayoutInstance, newLayoutClass, scrollPosition );
            } catch (ClassNotFoundException e) {
            	Log.e("cybero", "Layout Class not implemented: " + newLayoutClass);
            	e.printStackTrace();
            } 
        }
        else {
            // The layout has changed but still references to the same instance:
            // Trigger the relayout of the modules within the layout:
            TCCApplication.getInstance().getCurrentLayout().layoutModules(new CGRect(TCCApplication.getInstance().getScreenRect()));
        }
	}

	@Override
	public void navigationTabSelected(TCCModule module, TCCLayout layout,
			TCCDocumentPosition currentPosition, TCCDocumentPosition newPosition) {
		// The module argument is ignored; tab selection takes the same path as any forward
		// navigation.
		layoutFinished(layout, currentPosition, newPosition);

	}
	
	// ---------------------------------------------------------------------------------
	// REST
	// ---------------------------------------------------------------------------------

	public void restCall ( String path, List<NameValuePair> parameter, TCCHttpClient.HttpConnectionListener listener ) {
		// Every REST request goes out as a POST through the shared API client; results reach the
		// caller only through listener.
		TCCApiClient.sharedApiClient().restPostCall(path, parameter,listener);		
	}
	
}

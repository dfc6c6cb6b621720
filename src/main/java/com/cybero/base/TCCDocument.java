/*
 * Loads a content document and app settings from JSON files in app-private storage, and refreshes
 * them from the bundled assets whenever the installed package is newer. It then answers lookups
 * over the parsed categories, nodes, actions and module representations. The constructor runs the
 * whole pipeline: it reads package info, ensures the storage folder exists, copies content.json
 * and app.json, parses both into fields, and sets the starting position. Later calls read the
 * parsed lists and track navigation through currentPosition and a history stack, and lookups
 * expect the matching lists to have been present in content.json. A string-keyed map lets module
 * instances share objects for as long as the document lives.
 */
package com.cybero.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TCCDocument {
	
	String updateVersionNumber;
	String publishedVersionNumber;
	String androidBuildNumber;
	String versionNumber;
	String backendURL;
	
	String title;
	String copyright;
	
	String backendID;
	String identifier;
	String subtitle;
	String version;
	
	String ts;
	
	String rootLayout;
	ArrayList<TCCCategory> categories;
	ArrayList<TCCNode> nodes;
	ArrayList<TCCAction> actions;
	
	TCCAppStyles defaultAppStyles;
	
	ArrayList<TCCModuleRepresentation> moduleRepresentations;
	ArrayList<TCCLayoutRepresentation> layoutRepresentations;
	
	/**
	 * Folder under the app's files directory that holds the copied JSON files; every copy and read
	 * path is built from it.
	 */
	private String fileLocation;
	
	TCCCategory currentCategory, currentMainCategory;
	TCCDocumentPosition currentPosition;
	TCCDocumentPosition lastPosition;
	
	int PackageVersionCode;
	String PackageVersionName;
	/**
	 * Install or update time in milliseconds since the epoch, compared against file modification
	 * times to decide whether the copied files are stale.
	 */
	long PackageLastUpdateTime;
	
	/**
	 * Back stack of visited positions; historyPop never removes its last entry.
	 */
	Stack<TCCDocumentPosition> historyStack;
	
	/**
	 * Holds one object per module instance under keys of the form module<ID>.
	 */
	HashMap<String, Object> globalStorage;
	
	public TCCDocument(Context context) {
		fileLocation=context.getFilesDir().getPath()+"/docArchive";
		historyStack=new Stack<TCCDocumentPosition>();
		globalStorage=new HashMap<String, Object>(10);
		
		// find package info
		PackageManager manager = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo info;
		// Package info is read before any copying because copyFileIfNeeded compares file
		// timestamps against PackageLastUpdateTime.
		try {
			info = manager.getPackageInfo(packageName, 0);
			PackageVersionCode=info.versionCode;
			PackageVersionName=info.versionName;
			PackageLastUpdateTime=info.lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			PackageVersionCode=0;
			PackageVersionName="0.0";
			// With an update time of 1, an existing file (modification time 1 or later) is left
			// alone, and only a missing file, whose lastModified is 0, gets copied.
			PackageLastUpdateTime=1;
		}
		
		File f=new File(fileLocation);
		// Runs only when the folder is absent; the mkdirs call in prepareMediaFiles on the nested
		// path also creates fileLocation itself, which the JSON copy below needs to write into.
		if (!f.exists())
			prepareMediaFiles(context);
		
		copyJsonFiles(context);
		debugDumpFiles(context);
		
		currentPosition=new TCCDocumentPosition(0,0);
		
		// content.json is parsed first, so app.json's parser can still override title if it meets
		// a stray Title string.
		openAndParseJson(fileLocation+"/"+"content.json",false);
		openAndParseJson(fileLocation+"/"+"app.json",true);
		
		// The starting position is set here, after parsing, so the position used afterwards is
		// category 1001, node 0.
		currentPosition.nodeID=0;
		currentPosition.categoryID=1001;
		
	}
	
	/**
	 * A missing file only prints a stack trace and leaves the matching fields at their previous
	 * values, null on a first load; otherwise the parser closes the stream through its reader.
	 */
	private void openAndParseJson(String fileName,boolean app) {
		BufferedInputStream is;
		try {
			is = new BufferedInputStream(new FileInputStream(fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		if (app)
			parseJSONAppDictionary(is);
		else
			parseJSONDictionary(is);
		
	}
	
	
	private void copyJsonFiles(Context context) {
		
		String newFileName=fileLocation+"/content.json";
		
		copyFileIfNeeded(context, newFileName, "content.json");
		
		newFileName=fileLocation+"/app.json";
		
		copyFileIfNeeded(context, newFileName, "app.json");
		
	}
	
	/**
	 * Copies the named asset over newFileName when the target is older than the package's last
	 * update. File.lastModified returns 0 for a missing file, so a first run always copies; for
	 * example, a file written at time 5000 is replaced after an update at 6000 but kept if the
	 * update time is 4000.
	 */
	private void copyFileIfNeeded(Context context, String newFileName,
			String oldFileName) {
		File jsonFile=new File(newFileName);
		if (jsonFile.lastModified() < PackageLastUpdateTime)
		{
			// copy it over
			AssetManager assetManager = context.getAssets();

		    InputStream in = null;
		    OutputStream out = null;
			try {
			    in = assetManager.open(oldFileName,AssetManager.ACCESS_BUFFER);
				
			    byte[] buffer = new byte[1024];
			    int read;
	
			    out = new BufferedOutputStream(new FileOutputStream(newFileName));

			    // Copies in 1024-byte chunks until read signals end of stream.
			    while((read = in.read(buffer)) > 0){
			        out.write(buffer, 0, read);
			    }
			    out.flush();
			    out.close();
			    out = null;
			    in.close();
			    in = null;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
	}
	
	/**
	 * Creates fileLocation/docArchive/ with mkdirs, which also creates any missing parents,
	 * fileLocation included.
	 */
	private void prepareMediaFiles(Context context) {
		context.getAssets();
		File mediaFilesDir=new File(fileLocation+"/docArchive/");
		mediaFilesDir.mkdirs();
		
		return;

	}

	
	/**
	 * Logs the files directory path and a recursive listing of its contents to the debug log under
	 * the tag Files.
	 */
	private void debugDumpFiles(Context context) {
		String path = context.getFilesDir().getPath();
		Log.d("Files", "Path: " + path);
		File f = new File(path);        
		debugLS(f);
		
	}
	
	/**
	 * Walks depth first: each directory name is logged, followed by a separator line and then the
	 * listing of its contents.
	 */
	private void debugLS(File f) {
		File file[] = f.listFiles();
		Log.d("Files", "Size: "+ file.length);
		for (int i=0; i < file.length; i++)
		{
		    Log.d("Files", "FileName:" + file[i].getName());
		    if (file[i].isDirectory())
		    {
		    	Log.d("Files"," ---");
		    	debugLS(file[i]);
		    }
		}

	}
	
	/**
	 * Reads the root object of content.json key by key. Scalar metadata goes into fields, and each
	 * array key gets a fresh list in which each element's constructor consumes one array entry
	 * from the shared reader. Unknown keys, plus Template and Meta, are skipped whole.
	 */
	private void parseJSONDictionary(InputStream in) {
	    JsonReader reader = null;
		try {
			reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
			
			// The root object must be an object
					
			reader.beginObject();
			while (reader.hasNext()) {
				JsonToken tok = reader.peek();
				switch (tok) {
				case BEGIN_ARRAY:
				case BEGIN_OBJECT:
					Log.e("Json parser","internal error: content.json malformed");
					reader.skipValue();
					break;
				case NAME:
					// Each branch must consume exactly this name's value; otherwise the next peek
					// lands on a value token and falls into the cases below.
					String name = reader.nextName();
					if (name.equals("Title")) {
						title=reader.nextString();
					} 
					else if (name.equals("Copyright")) {
						copyright=reader.nextString();
					} 
					else if (name.equals("BackendID")) {
						backendID=reader.nextString();
					}
					else if (name.equals("Version")) {
						version=reader.nextString();
					}
					else if (name.equals("ID")) {
						identifier=reader.nextString();
					}
					else if (name.equals("FormatVersion")) {
						// Only a format of exactly 1 passes silently; any other number is logged
						// and parsing goes on with the same rules.
						double format=reader.nextDouble();
						if (format!=1) Log.e("Json parser","Mismatched format version");
					}
					else if (name.equals("Template")) {
						reader.skipValue();
					}
					else if (name.equals("Modules")) {
						// A repeated key replaces the earlier list rather than appending to it.
						moduleRepresentations=new ArrayList<TCCModuleRepresentation>();
						
						reader.beginArray();
						while (reader.hasNext()) {
							moduleRepresentations.add(new TCCModuleRepresentation(reader));
						}
						reader.endArray();
					}
					else if (name.equals("Categories")) {
						categories=new ArrayList<TCCCategory>();
						
						reader.beginArray();
						while (reader.hasNext()) {
							categories.add(new TCCCategory(reader));
						}
						reader.endArray();
					}
					else if (name.equals("Layouts")) {
						layoutRepresentations=new ArrayList<TCCLayoutRepresentation>();
						
						reader.beginArray();
						while (reader.hasNext()) {
							layoutRepresentations.add(new TCCLayoutRepresentation(reader));
						}
						reader.endArray();
					}
					else if (name.equals("Nodes")) {
						nodes=new ArrayList<TCCNode>();
						
						reader.beginArray();
						while (reader.hasNext()) {
							nodes.add(new TCCNode(reader));
						}
						reader.endArray();
					}
					else if (name.equals("Actions")) {
						actions=new ArrayList<TCCAction>();
						
						reader.beginArray();
						while (reader.hasNext()) {
							actions.add(new TCCAction(reader));
						}
						reader.endArray();
					}
					else if (name.equals("Meta")) {
						reader.skipValue();
					}
					else if (name.equals("AppTheme")) {
						// The theme object is consumed entirely by the TCCAppStyles constructor.
						defaultAppStyles=new TCCAppStyles(reader);
					}
					else {
						reader.skipValue(); // avoid some unhandled events
					}
					break;
				case STRING:
					String val=reader.nextString();
					// hopefully this value means Title
					if (val.equals("Title")) title=reader.nextString();
					break;
				default:
					reader.skipValue(); // avoid some unhandled events
				}
			}
			reader.endObject();
			
			
		} catch (UnsupportedEncodingException e) {
			// An error stops parsing where it occurs; fields already assigned keep their values.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the reader also closes the InputStreamReader and the file stream beneath it.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return;
	}
	
	/**
	 * Uses the same loop as parseJSONDictionary for app.json, filling the version numbers and the
	 * backend URL; the Play Store build string is stored in versionNumber.
	 */
	private void parseJSONAppDictionary(InputStream in) {
	    JsonReader reader = null;
		try {
			reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
			
			// The root object must be an object
					
			reader.beginObject();
			while (reader.hasNext()) {
				JsonToken tok = reader.peek();
				switch (tok) {
				case BEGIN_ARRAY:
				case BEGIN_OBJECT:
					Log.e("Json parser","internal error: app.json malformed");
					reader.skipValue();
					break;
				case NAME:
					String name = reader.nextName();
					if (name.equals("updateVersionNumber")) {
						updateVersionNumber=reader.nextString();
					} 
					else if (name.equals("publishedVersionNumber")) {
						publishedVersionNumber=reader.nextString();
					} 
					else if (name.equals("googlePlayStoreBuildNumberAsString")) {
						versionNumber=reader.nextString();
					}
					else if (name.equals("androidVersionBuildNumber")) {
						androidBuildNumber=reader.nextString();
					}
					else if (name.equals("backendURL")) {
						backendURL=reader.nextString();
					}
					else {
						reader.skipValue(); // avoid some unhandled events
					}
					break;
				case STRING:
					String val=reader.nextString();
					// hopefully this value means Title
					if (val.equals("Title")) title=reader.nextString();
					break;
				default:
					reader.skipValue(); // avoid some unhandled events
				}
			}
			reader.endObject();
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Write the contents of the InputStream 'fin' into the directory '_location'
	 */
	private void unzip(InputStream fin, String  _location) 
	{
	  // Each entry is written to _location joined directly to the entry name, so _location needs a
	  // trailing separator: location /data/a/ and entry img/x.png give /data/a/img/x.png.
	  try 
	  {

		ZipInputStream zin = new ZipInputStream(fin);
		ZipEntry ze = null;
		    
		byte[] buffer = new byte[1024];
	    while ( (ze = zin.getNextEntry()) != null )
	    {
		  String zipEntryName = (new String(ze.getName()));
	      // Drops the first two characters of a leading ../, so ../x.png becomes /x.png before it
	      // is appended to _location.
	      if (zipEntryName.startsWith("../")) {
	        zipEntryName = zipEntryName.substring(2);
		  }
	      if(ze.isDirectory()) {
			_dirChecker(zipEntryName, _location);
		  } else {
	        // A failing entry is logged and the loop moves on to the next entry.
	        try 
	        {
		         
		      BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(_location + zipEntryName));
		  
	          for (int c = zin.read(buffer); c > 0;  c = zin.read(buffer)) {
	        	 fout.write(buffer, 0, c);
	          }
		  
	          zin.closeEntry();
	          fout.flush();
	          fout.close();
	         
	        } catch(Exception e){
	          Log.e("Decompress", "unzip", e);
	        }
		  }
	    }
	    zin.close();
	  } catch(Exception e) {
	    Log.e("Decompress", "unzip", e);
	  }
	}

	/**
	 * Creates _location plus dir, along with any missing parents, unless it already exists as a
	 * directory.
	 */
	private void _dirChecker(String dir, String _location) {
		File f = new File(_location + dir);

		if(!f.isDirectory()) {
			f.mkdirs();
		}
	}

	public ArrayList<TCCCategory> categories() {
		return categories;
	}
	public void setcategories(ArrayList<TCCCategory> acategories) {
		categories=acategories;		
	}
	public ArrayList<TCCNode> nodes() {
		return nodes;
	}
	public void setnodes(ArrayList<TCCNode> anodes) {
		nodes=anodes;
	}
	public ArrayList<TCCAction> actions() {
		return actions;
	}

	public String title() {
		return title;
	}
	public void settitle(String atitle) {
		title=atitle;
	}
	public String subtitle() {
		return subtitle;
	}
	public void setsubtitle(String asubtitle) {
		subtitle=asubtitle;
	}
	public String copyright() {
		return copyright;
	}
	public void setcopyright(String acopyright) {
		copyright=acopyright;
	}
	public TCCDocumentPosition currentPosition() {
		return currentPosition;
	}
	public void setcurrentPosition(TCCDocumentPosition acurrentPosition) {
		currentPosition=acurrentPosition;
	}
	public TCCDocumentPosition lastPosition() {
		return lastPosition;
	}
	public void setlastPosition(TCCDocumentPosition alastPosition) {
		lastPosition=alastPosition;
	}
	public TCCAppStyles defaultAppStyles() {
		return defaultAppStyles;
	}
	public void setdefaultAppStyles(TCCAppStyles adefaultAppStyles) {
		defaultAppStyles=adefaultAppStyles;
	}
	
	public ArrayList<TCCModuleRepresentation> moduleRepresentations() {
		return moduleRepresentations;
	}
	public void setmoduleRepresentations(
			ArrayList<TCCModuleRepresentation> amoduleRepresentations) {
		moduleRepresentations=amoduleRepresentations;
	}
	public String rootLayout() {
		return rootLayout;
	}
	public ArrayList<TCCLayoutRepresentation> layoutRepresentations() {
		return layoutRepresentations;
	}
	
	/**
	 * Keeps the cached currentCategory field in step with the new position; currentCategory()
	 * itself looks the category up again on each call.
	 */
	public void setContentPosition(TCCDocumentPosition bookmark) {
		currentPosition=bookmark;
		currentCategory=findCategoryByID(currentPosition.categoryID);
	}
	
	/**
	 * Linear scan that returns the first node with a matching ID, or null; expects nodes to have
	 * been filled from content.json.
	 */
	public TCCNode findNodeByID(int ID) {
		for (TCCNode node : nodes) {
			if (node.NodeID==ID)
				return node;
		}
		return null;
	}
	
	/**
	 * Searches each top-level category's subtree through its own findCategoryByID and stops at the
	 * first hit; returns null when no tree contains the ID.
	 */
	public TCCCategory findCategoryByID(int ID) {
		TCCCategory cat = null;
		for (TCCCategory topcat : categories) {
			 cat=topcat.findCategoryByID(ID);
			 if (cat!=null) break;
		}
		return cat;
	}
	
	/**
	 * Matches class names ignoring case, so myaction and MyAction both count.
	 */
	public Boolean hasAction(String ActionClass) {
		for (TCCAction action : actions) {
			if (action.ClassName.equalsIgnoreCase(ActionClass)) return true;
		}
		return false;
	}
	
	/**
	 * Returns the value map of the node that the given category links for a module instance. The
	 * result is null if no node reference in the category carries that instance ID, and a new
	 * empty map if the referenced node is missing or has no value. The category must exist.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getValue(int categoryID, int moduleInstanceId) {
		TCCCategory cat=findCategoryByID(categoryID);
		HashMap<String, Object> values=null;
		for (TCCNodeRef node : cat.Nodes) {
			if (node.ModuleInstanceID.intValue()==moduleInstanceId) {
				TCCNode n=findNodeByID(node.ID.intValue());
				if (n!=null && n.Value!=null)
					values=(HashMap<String, Object>)n.Value;
				else
					values=new HashMap<String, Object>();
				break;
			}
		}
		return values;
	}
	
	public TCCCategory currentCategory() {
		return findCategoryByID(currentPosition.categoryID);
	}
	
	/**
	 * These three methods read subcategories of currentMainCategory, which must be set before they
	 * are called.
	 */
	public String categoryTitle(int categoryIndex) {
		return currentMainCategory.subcategoryAt(categoryIndex).Title();
	}
	public String categorySubtitle(int categoryIndex) {
		// A missing description comes back as an empty string rather than null.
		return currentMainCategory.subcategoryAt(categoryIndex).Description()==null ? "" : currentMainCategory.subcategoryAt(categoryIndex).Description();
	}
	public String categoryThumbnail(int categoryIndex) {
		return currentMainCategory.subcategoryAt(categoryIndex).Thumbnail();
	}
	public int countCategories() {
		return categories.size();
	}
	/**
	 * Both rootCategory and homeCategory return the first subcategory of the first top-level
	 * category, or null when no categories were parsed.
	 */
	public TCCCategory rootCategory() {
		if (categories.size()>0)
			return categories.get(0).subcategoryAt(0);
		else
			return null;
	}

	public TCCCategory homeCategory() {
		if (categories.size()>0)
			return categories.get(0).subcategoryAt(0);
		else
			return null;
	}

	/**
	 * Follows the current category's NodeID to its node and returns that node's value map, or null
	 * if no node has that ID.
	 */
	public Map<String,Object> currentNode() {
		TCCNode node=findNodeByID((int) currentCategory().NodeID);
		return (node!=null) ? node.Value : null; 
	}
	
	/**
	 * Never returns null: an ID of 0 or less, or one with no match, yields a new default
	 * representation.
	 */
	public TCCModuleRepresentation findModuleRepresentationByID(int ID) {
		if (ID>0) {
			for (TCCModuleRepresentation modrep : moduleRepresentations) {
				if (modrep.InstanceID==ID) return modrep;
			}
		}
		TCCModuleRepresentation ret=new TCCModuleRepresentation();
		return ret;
	}

	public void historyPush(TCCDocumentPosition lastpos) {
		historyStack.add(lastpos);
	}
	public TCCDocumentPosition historyTop() {
		return historyStack.isEmpty() ? null : historyStack.lastElement();
	}
	/**
	 * Pops only while more than one entry remains, so the bottom entry is kept. With stack [A, B],
	 * the first call returns B and the next returns a new position for the root category, leaving
	 * A in place. An empty or single-entry stack needs a root category to exist.
	 */
	public TCCDocumentPosition historyPop() {
		TCCDocumentPosition pos;
		if (historyStack.size()>1)
			pos=historyStack.pop();
		else {
			// we must keep the top always!
			TCCCategory rootCat=rootCategory();
			pos=new TCCDocumentPosition();
			pos.categoryID=(int) rootCat.ID;
			pos.nodeID=0;
		}
		return pos;
	}
	public void historyClear() {
		historyStack.clear();
	}

	public Object getGlobalForModuleInstance(int ID) {
		// The key is module followed by the ID, so ID 7 becomes module7; the result is null when
		// nothing was stored for that instance.
		Object ret=globalStorage.get(String.format("module%d", ID));
		return ret;
	}
	public void storeGlobally(Object newObject, int ID) {
		// Replaces any object already stored for this ID.
		globalStorage.put(String.format("module%d",ID), newObject);
	}
	
}

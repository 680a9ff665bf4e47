package com.raltetor.svassist.common;

import com.raltetor.svassist.common.util.EcLog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IEditorPart;

public abstract class XtextUtils {
	private static final String debugTag;

	protected static XtextUtils instance = null;

	/***
	 * Returns the shared instance, logging a debug message when it is not set.
	 * 
	 * @return returns the shared instance.
	 ***/
	public static XtextUtils getInstance() {
		if (instance == null)
			EcLog.debug(debugTag);
		return instance;
	}

	public abstract boolean gotoXTextNodeDeclaration(String fileName, int position);
	
	public abstract boolean gotoDeclaration(Object objectNode);
	
	
	public abstract boolean updateEditorTempValue(IEditorPart editorPart,boolean value);

	public abstract boolean isVhdlEditor(IEditorPart editorPart) ;
	
	public abstract boolean setEditorTitle(IEditorPart editorPart,
			String partName);
	
	/***
	 * Refresh the VHDL Xtext Outline View.
	 * ***/
	public abstract void refreshXtextOutline();
	
	/***
	 * Handle the cross Highligting Selection of the VHDL element.
	 * @param xtextElement element which is to be Highlighted.
	 * ***/

	public abstract void doCrossHighlightelement(Object xtextElement);

	public abstract String getAutoDisablePairMatchingPref();
	
	public abstract String getAutoScalabilityPref();
	
	public abstract String getAutoScalabilityLimitPref();

	/***
	 * Notify that Drag has started
	 * **/
	public abstract void dragStart();

	/***
	 * Notify that Drag has Finished
	 * ***/
	public abstract void dragFinished();

	public abstract List<String> getEntityDndStatements(Object clickedElement);
	
	public abstract List<String> getTemplateDropStatements(Object selectedElement,
			Object droppedElement, int eventDetail);

	/***
	 * Get the TreeViewer of VHDL Xtext Outline
	 * ***/
	public abstract TreeViewer getVHDLXtextOutlineTreeViewer();
	
	public abstract boolean formatActiveVHDLEditor();

	public abstract void disposeCachedPackages(ArrayList<Object> cachedPackagesList);
	
	static 
	{
		debugTag = decodeChars(59, prepareChars(""));
	}

	private static char[] prepareChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x6d;
		}
		return chars;
	}

	private static String decodeChars(int seed, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 7) {
			case 0:
				key = 26;
				break;
			case 1:
				key = 75;
				break;
			case 2:
				key = 29;
				break;
			case 3:
				key = 35;
				break;
			case 4:
				key = 121;
				break;
			case 5:
				key = 3;
				break;
			default:
				key = 109;
				break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}

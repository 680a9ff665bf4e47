/*
 * Static facade that forwards drag-and-drop, editor, project, build and preference requests to one
 * registered interfaceSVTemplateUtils implementation, and for Xtext cases to the XtextUtils shared
 * instance. Until registerSVTemplateUtilsInstance is called, each template method does nothing or
 * returns a fixed default: false, an empty array, or null for drop statements. The class also
 * holds a static DLL-loading flag, written by loadingDLL and read by isLoadingDLL.
 */
package com.raltetor.svassist.common;

import java.util.List;

import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.ui.IEditorPart;

public class TemplateEditorUtility
{
	private static interfaceSVTemplateUtils templateUtils = null;
	private static boolean dllLoading = false;
	
	public static void registerSVTemplateUtilsInstance (interfaceSVTemplateUtils obj)
	{
		// Replaces any earlier registration; passing null brings back the default-returning
		// behaviour.
		templateUtils = obj;
	}
	
	public static void dragFinished(boolean isXtext)
	{
		// The template side is notified first, then the Xtext side, but only when isXtext is true.
		if(templateUtils != null) {
			templateUtils.dragFinished ();
		}
		// getInstance is called twice here, and each call logs a debug message when no instance is
		// set.
		if(isXtext && XtextUtils.getInstance() != null) {
			XtextUtils.getInstance().dragFinished ();
		}
	}
	
	public static void dragStart(boolean isXtext)
	{
		if(templateUtils != null) {
			templateUtils.dragStart ();
		}
		if(isXtext && XtextUtils.getInstance() != null) {
			XtextUtils.getInstance().dragStart ();
		}
	}
	
	public static List<String> getTemplateDropStatements(Object selection,Object data, int eventDetail,boolean isXText)
	{
		// Only one side answers. Xtext receives both selection and data, while the template side
		// receives only selection and eventDetail. Null is returned if the chosen side is not
		// registered.
		if(isXText) {
			if(XtextUtils.getInstance() != null) {
				return XtextUtils.getInstance().getTemplateDropStatements (selection,data, eventDetail);
			}
		} else {
			if(templateUtils != null) {
				return templateUtils.getTemplateDropStatements (selection,eventDetail);
			}
		}
		return null;
	}
	
	public static void loadingDLL(boolean isDllSync)
	{
		dllLoading = isDllSync;
	}
	
	public static boolean isLoadingDLL()
	{
		return dllLoading;
	}
	
	public static void updateGUI()
	{
		if(templateUtils != null) {
			templateUtils.updateGUI ();
		}
	}
	
	public static boolean askYesNo(String title, String question)
	{
		if(templateUtils != null) {
			return templateUtils.askYesNo(title, question);
		}
		return false;
	}
	
	public static String [] getAllOpenProjects()
	{
		if(templateUtils != null) {
			return templateUtils.getAllOpenProjects();
		}
		// Returns an empty array rather than null, so callers can loop over the result without a
		// null check.
		return new String[0];
	}
	
	public static void reloadProjects(String[] projects)
	{
		if(templateUtils != null) {
			templateUtils.reloadProjects(projects);
		}		
	}
	
	public static void buildProjects(int mode)
	{
		if(templateUtils != null) {
			templateUtils.buildProjects(mode);
		}
	}
	
	public static void updatePreferencesDialogStatus(IPreferencePageContainer container, EcCommonConstants.BuildType type)
	{
		if(templateUtils != null) {
			templateUtils.updatePreferencesDialogStatus(container, type);
		}
	}
	
	public static boolean isSVEditor(IEditorPart editor)
	{
		if(templateUtils != null) {
			return templateUtils.isSVEditor(editor);
		}
		return false;
	}
	
	public static void disposeFindReferenceResult()
	{
		if(templateUtils != null) {
			templateUtils.disposeFindReferenceResult();
		}
	}
	
	public static boolean updateEditorTempValue(IEditorPart editor,boolean value)
	{
		if(templateUtils != null) {
			// Maps onto setTempFile of the registered implementation, and its result is returned
			// unchanged.
			return templateUtils.setTempFile(editor,value);
		}
		return false;
	}
	
	public static boolean setEditorTitle(IEditorPart editor,String title)
	{
		if(templateUtils != null) {
			return templateUtils.setEditorTitle(editor,title);
		}
		return false;
	}
	
	public static void updateEditorsFoldingDirty()
	{
		if(templateUtils != null) {
			templateUtils.updateEditorsFoldingDirty();
		}
	}
	
	public static void reconcileFoldingOfActiveEditor()
	{
		if(templateUtils != null) {
			templateUtils.reconcileFoldingOfActiveEditor();
		}
	}
}

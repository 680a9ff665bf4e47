/*
 * Contract that an implementation fulfils to be registered with TemplateEditorUtility. Each method
 * here is called by exactly one static forwarding method there.
 */
package com.raltetor.svassist.common;

import java.util.List;

import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.ui.IEditorPart;

public interface interfaceSVTemplateUtils
{
	public void dragStart();
	public void dragFinished();
	/**
	 * Takes no data argument, unlike the Xtext variant; the facade passes only the selection and
	 * eventDetail.
	 */
	public List<String> getTemplateDropStatements(Object droppedElement, int eventDetail);
	public void updateGUI();
	public boolean askYesNo( String title, String query );
	public String[] getAllOpenProjects();
	public void reloadProjects(String[] projects);
	public void buildProjects(int mode);
	public void updatePreferencesDialogStatus(IPreferencePageContainer container, EcCommonConstants.BuildType type);

	public boolean isSVEditor(IEditorPart activeEditor);
	public void disposeFindReferenceResult();
	public boolean setTempFile(IEditorPart activeEditor,boolean value);
	public boolean setEditorTitle(IEditorPart activeEditor,String title);
	public void updateEditorsFoldingDirty();
	public void reconcileFoldingOfActiveEditor();
}

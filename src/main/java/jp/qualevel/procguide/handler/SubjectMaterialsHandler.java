/*
 * Callback that hands a subject's materials URL to its receiver.
 */
package jp.qualevel.procguide.handler;

public interface SubjectMaterialsHandler {
	void setSubjectMaterials(String url);
}

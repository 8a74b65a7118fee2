package de.raldatia.wtf.tooling.editor;

import de.raldatia.wtf.common.exception.editor.EditorMarker;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Utility for setting and removing error markers
 * in the WTF-Editor-View.
 *
 */
public class MarkerWriter {
	
	/**
	 * Marker type IDs; each must match a marker type the plugin declares, or createMarker fails.
	 */
	public static final String PARSER_MARKER				= "wtfeditor.editors.parserMarker";
	public static final String REFERENCER_MARKER			= "wtfeditor.editors.referencerMarker";
	
	public static final String BASETYPE_INHERITANCE_MARKER		= "wtfeditor.editors.basetypeInheritanceMarker";
	public static final String CYCLIC_INHERITANCE_MARKER		= "wtfeditor.editors.cyclicInheritanceMarker";
	public static final String DOUBLE_ATTRIBUTENAME_MARKER		= "wtfeditor.editors.doubleAttributenameMarker";	
	public static final String INVALID_ATTRIBUTE_MODIFIER_MARKER	= "wtfeditor.editors.invalidAttributeModifierMarker";	
	public static final String INVALID_OVERLOADING_MARKER			= "wtfeditor.editors.invalidOverloadingMarker";
	public static final String INVALID_PRODUCT_MARKER				= "wtfeditor.editors.invalidProductMarker";
	public static final String ABSTRACT_OPERATIONS_MARKER			= "wtfeditor.editors.abstractOperationsMarker";

	public static final String UNDEFINED_MARKER			= "wtfeditor.editors.undefinedMarker";
	
	/**
	 * Adds an error marker of the given type to file.
	 * 
	 * @param file the file we make line problematic
	 * @param lineNumber the line number in the editor
	 * @param startColumn the start character position
	 * @param endColumn the end character position
	 * @param message a message for the user, short because we mostly display one line.
	 * @param editorMarker the type of the error marker
	 */
	public static void writeErrorMarker(IResource file, int lineNumber, int startColumn, int endColumn, String message, EditorMarker editorMarker) {
		
		// Enum values that are not listed below fall back to the undefined marker type.
		String markerName = UNDEFINED_MARKER;
		
		switch (editorMarker) {
			case PARSER_MARKER:
				markerName = PARSER_MARKER;
			break;
			case REFERENCER_MARKER:
				markerName = REFERENCER_MARKER;
			break;
			case BASETYPE_INHERITANCE_MARKER:
				markerName = BASETYPE_INHERITANCE_MARKER;
			break;
			case CYCLIC_INHERITANCE_MARKER:
				markerName = CYCLIC_INHERITANCE_MARKER;
			break;
			case DOUBLE_ATTRIBUTENAME_MARKER:
				markerName = DOUBLE_ATTRIBUTENAME_MARKER;
			break;
			case INVALID_ATTRIBUTE_MODIFIER_MARKER:
				markerName = INVALID_ATTRIBUTE_MODIFIER_MARKER;
			break;
			case INVALID_OVERLOADING_MARKER:
				markerName = INVALID_OVERLOADING_MARKER;
			break;
			case INVALID_PRODUCT_MARKER:
				markerName = INVALID_PRODUCT_MARKER;
			break;
			case ABSTRACT_OPERATIONS_MARKER:
				markerName = ABSTRACT_OPERATIONS_MARKER;
			break;
		}

		try {
			// One marker is created per call; repeated calls for the same position produce
			// duplicate markers.
			final IMarker marker= file.createMarker(markerName);
			marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
			marker.setAttribute(IMarker.CHAR_START, startColumn);
			marker.setAttribute(IMarker.CHAR_END, endColumn);
			marker.setAttribute(IMarker.MESSAGE, message);
			// Stores the message under the text marker attribute as well, so the editor can show
			// it as a text annotation.
			marker.setAttribute("org.eclipse.core.resources.textmarker", message);
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a marker for a exception thrown by the Parser or Referencer for which start and end position are not known
	 * 
	 * @param file the file we make line problematic
	 * @param message the error that happened
	 */
	public static void writeUnknownErrorMarker(IResource file, String message) { 
		// Has no line or character range, so the marker is attached to the file and not to a text
		// position.
		try {
			final IMarker marker= file.createMarker(UNDEFINED_MARKER);
			marker.setAttribute(IMarker.MESSAGE, message);
			marker.setAttribute("org.eclipse.core.resources.textmarker", message);
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		} catch (CoreException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Releases all parser marker from the specified file.
	 * 	 
	 * @param file the file who may have some marker we don't want
	 */
	public static void releaseAllParserMarkersOnFile(IResource file) {
		// Every marker type written by this class must be deleted here, or stale errors stay
		// visible after the next run. Deleting includes subtypes and all child resources.
		try {
			file.deleteMarkers(ABSTRACT_OPERATIONS_MARKER, true, IResource.DEPTH_INFINITE);
			file.deleteMarkers(BASETYPE_INHERITANCE_MARKER, true, IResource.DEPTH_INFINITE);
			file.deleteMarkers(CYCLIC_INHERITANCE_MARKER, true, IResource.DEPTH_INFINITE);
			file.deleteMarkers(DOUBLE_ATTRIBUTENAME_MARKER, true, IResource.DEPTH_INFINITE);
			file.deleteMarkers(INVALID_ATTRIBUTE_MODIFIER_MARKER, true, IResource.DEPTH_INFINITE);
			file.deleteMarkers(INVALID_OVERLOADING_MARKER, true, IResource.DEPTH_INFINITE);
			file.deleteMarkers(INVALID_PRODUCT_MARKER, true, IResource.DEPTH_INFINITE);
			file.deleteMarkers(PARSER_MARKER, true, IResource.DEPTH_INFINITE);
			file.deleteMarkers(REFERENCER_MARKER, true, IResource.DEPTH_INFINITE);
			file.deleteMarkers(UNDEFINED_MARKER, true, IResource.DEPTH_INFINITE);			
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
}

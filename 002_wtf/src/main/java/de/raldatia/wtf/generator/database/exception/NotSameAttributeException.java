package de.raldatia.wtf.generator.database.exception;

/**
 * Diese Exception tritt auf, wenn fälschlicherweise angenommen wird, dass ein Attribut einer Metaklasse in allen
 * gegebenen Instanzen einen einheitlichen Zustand hat.
 */
public class NotSameAttributeException extends GenerationException {

	/**
	 * Meldung
	 */
	private static final String NOT_SAME_NAME_MESSAGE = "Prerequisite error: All elements must have the same attribute: ";

	/**
	 * @param attributeName
	 *            Name des betroffenen Attributs
	 */
	public NotSameAttributeException(String attributeName) {
		// The attribute name is appended directly after the fixed message, for example "…same
		// attribute: target".
		super(NotSameAttributeException.NOT_SAME_NAME_MESSAGE + attributeName);
	}

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

}

/*
 * Describes an error region in the source: start and end positions, a text and a marker category.
 */
package de.raldatia.wtf.common.exception.editor;

import de.raldatia.wtf.common.token.Position;

public interface EditorMarkable {
    public Position getStartPosition();

    public String getDescription();

    public Position getEndPos();

    public EditorMarker getMarker();
}

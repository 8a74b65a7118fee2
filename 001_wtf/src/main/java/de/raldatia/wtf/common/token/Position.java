/*
 * Immutable location attached to every token: a file path, a line, a column and a position value,
 * all fixed through create. Token.equals and Token.hashCode depend on it, so all four fields take
 * part in equals and hashCode here.
 */
package de.raldatia.wtf.common.token;

import java.io.Serializable;

public final class Position implements Serializable {

	static final long serialVersionUID = 238623487L;

	private final int lineNumber;
	private final int position;
	private final int columnNumber;
	private final String filePath;
	
	private Position(final String filePath, final int lineNumber, final int columnNumber, final int position) {
		this.lineNumber = lineNumber;
		this.filePath = filePath;
		this.columnNumber = columnNumber;
		this.position = position;
	}
	
	public static Position create(final String filePath, final int lineNumber, final int columnNumber, final int position) {
		return new Position(filePath, lineNumber, columnNumber, position);
	}
	
	public int getLineNumber() {
		return this.lineNumber;
	}
	
	public int getPosition() {
		return this.position;
	}
	
	public int getColumnNumber() {
		return this.columnNumber;
	}
	
	public String getFilePath() {
		return this.filePath;
	}
	
	@Override
	public String toString() {
		// Example output for create("x", 1, 2, 3):
		// [FilePath:x,LineNumber:1,ColumnNumber:2,Position:3].
		return new StringBuilder("[FilePath:").append(this.getFilePath()).append(
				",LineNumber:").append(this.getLineNumber()).append(
						",ColumnNumber:").append(this.getColumnNumber()).append(
								",Position:").append(this.getPosition()).append("]").toString();
	}
	
	@Override
	public boolean equals(final Object o) {
		if (o instanceof Position) {
			final Position p = (Position) o;
			// The file path must be non-null, since both equals and hashCode call methods on it.
			if (this.getFilePath().equals(p.getFilePath()) && this.getLineNumber() == p.getLineNumber() && 
					this.getPosition() == p.getPosition() && this.getColumnNumber() == p.getColumnNumber()) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return this.getFilePath().hashCode() ^ this.getLineNumber() ^ this.getPosition() ^ this.getColumnNumber(); 
	}
	
	/**
	 * Uses the same placeholder values as DummyToken.getDummyPosition, so the two methods yield
	 * equal Positions.
	 */
	public static Position createDummyPosition() {
		return create("", -1, -1, -1);
	}
	
}

package de.raldatia.wtf.common.stream;

import de.raldatia.wtf.common.token.Token;

/**
 * Consumable token queue: next and removeFirst take the head off, peek leaves it in place.
 */
public interface TokenStream {
	
	/**
	 * Appends at the end; duplicates are allowed.
	 */
	public void add(Token t);
	
	/**
	 * @return the next token in the stream, indefined if hasNext() is false
	 */
	public Token next();
	
	/**
	 * @return true if there are more tokens to read in the stream, false otherwise
	 */
	public boolean hasNext();
	
	/**
	 * removes the first element of the stream 
	 * @return true if there was a element to be removd, false otherwise
	 */
	public boolean removeFirst();
	
	/**
	 * like next() but without removeing the token from the stream
	 * @return the token as retured by next()
	 */
	public Token peek();
	
	/**
	 * @return a copy of the stream
	 */
	public TokenStream copy();	
}

package de.raldatia.wtf.dsl.scanner.test;

import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.Token;

/**
 * A wrapper of a TokenStream that writes every action to the console. Therefore, subclasses shall override every method and
 * delegate the work to {@link #getStream()}, except of course for {@link #printStreamContent()}.
 */
public class VerboseTokenStream implements TokenStream {

	/**
	 * The wrapped stream that does the actual work; this class only adds console output and the
	 * end-token check.
	 */
	private final TokenStream stream;

	public VerboseTokenStream(final TokenStream wrappedStream) {
		stream = wrappedStream;
	}

	@Override
	public void add(final Token t) {
		getStream().add(t);
		System.out.println("Added -> " + t.toString());
	}

	@Override
	public Token next() {
		final Token next = getStream().next();
		System.out.println("Next -> " + next.toString());
		// Runs after next has removed the token, so any further token found here came after the
		// end token.
		assertEndTokenIsLastToken(next);
		return next;
	}

	/**
	 * Throws if an end token is returned while the wrapped stream still holds tokens, enforcing
	 * that the end token is always last.
	 */
	private void assertEndTokenIsLastToken(final Token next) {
		if (next.isEndToken() && getStream().hasNext()) {
			throw new RuntimeException("After an EndToken NEVER is a next token. This exception shows a violation of this rule.");
		}
	}

	@Override
	public boolean hasNext() {
		return getStream().hasNext();
	}

	public TokenStream getStream() {
		return stream;
	}

	@Override
	public boolean removeFirst() {
		// Delegates without logging, unlike add, next and peek.
		return stream.removeFirst();
	}

	@Override
	public Token peek() {
		final Token t = getStream().peek();
		System.out.println("Peek --> " + t.toString());
		return t;
	}

	public void printStreamContent() {
		while (hasNext()) {
			// Reads from the wrapped stream directly, so it skips logging and the end-token check,
			// and it drains the stream.
			System.out.print(getStream().next().stringRepresentation());
		}
	}

    @Override
    public TokenStream copy() {
        // Wraps a copy of the inner stream, so the copy logs as well.
        return new VerboseTokenStream(stream.copy());
    }
}

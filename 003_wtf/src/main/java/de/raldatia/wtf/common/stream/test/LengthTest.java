/*
 * Checks getLength for each kind of token. Symbol and keyword tokens are created from a Position
 * alone, so their length is fixed by their type. Identifier, invalid and comment-text tokens
 * report the length of the text passed to create. Every token is built at the same Position, so a
 * length can only come from the token's kind or its text. Empty text is covered for each
 * text-carrying kind and must give 0.
 */
package de.raldatia.wtf.common.stream.test;

import de.raldatia.wtf.common.token.CommentTextToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.InvalidToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.keywords.AbstractToken;
import de.raldatia.wtf.common.token.keywords.ClassToken;
import de.raldatia.wtf.common.token.keywords.GroupToken;
import de.raldatia.wtf.common.token.keywords.PriorToken;
import de.raldatia.wtf.common.token.symbols.AsteriskToken;
import de.raldatia.wtf.common.token.symbols.ColonToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketOpenToken;
import de.raldatia.wtf.common.token.symbols.EqualToken;
import de.raldatia.wtf.common.token.symbols.GreaterSymbolToken;
import de.raldatia.wtf.common.token.symbols.PlusSymbolToken;
import de.raldatia.wtf.common.token.symbols.SemicolonToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketOpenToken;

import org.junit.Assert;
import org.junit.Test;

public class LengthTest {

    @Test
    public void lengthSymbol(){
        // Every symbol token is expected to be exactly one character long, with no text given to
        // create.
        Assert.assertEquals(1, SemicolonToken.create(Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(1, AsteriskToken.create(Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(1, CurlyBracketOpenToken.create(Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(1, CurlyBracketCloseToken.create(Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(1, ColonToken.create(Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(1, EqualToken.create(Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(1, GreaterSymbolToken.create(Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(1, PlusSymbolToken.create(Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(1, SquareBracketCloseToken.create(Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(1, SquareBracketOpenToken.create(Position.create("", 1, 1, 0)).getLength());
    }

    @Test
    public void lengthKeywords(){
        // Keyword tokens also take no text, so each expected value is a constant for its type: 8
        // for AbstractToken and 5 for the other three.
        Assert.assertEquals(8, AbstractToken.create(Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(5, ClassToken.create(Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(5, GroupToken.create(Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(5, PriorToken.create(Position.create("", 1, 1, 0)).getLength());
    }

    @Test
    public void lengthIdentifier(){
        // Length follows the given text character by character: "", "A", "AB" and "ABC" give 0, 1,
        // 2 and 3. An empty identifier must be accepted by create and counted as 0.
        Assert.assertEquals(0, IdentifierToken.create("",Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(1, IdentifierToken.create("A",Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(2, IdentifierToken.create("AB",Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(3, IdentifierToken.create("ABC",Position.create("", 1, 1, 0)).getLength());
    }

    @Test
    public void lengthInvalid(){
        // Invalid tokens are measured the same way as identifiers, from their text, and the empty
        // string again yields 0.
        Assert.assertEquals(0, InvalidToken.create("",Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(1, InvalidToken.create("A",Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(2, InvalidToken.create("AB",Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(3, InvalidToken.create("ABC",Position.create("", 1, 1, 0)).getLength());
    }

    @Test
    public void lengthComment(){
        // The expected values count only the text passed in, with nothing added for comment
        // delimiters. "A" must give 1, not more.
        Assert.assertEquals(0, CommentTextToken.create("",Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(1, CommentTextToken.create("A",Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(2, CommentTextToken.create("AB",Position.create("", 1, 1, 0)).getLength());
        Assert.assertEquals(3, CommentTextToken.create("ABC",Position.create("", 1, 1, 0)).getLength());
    }
}

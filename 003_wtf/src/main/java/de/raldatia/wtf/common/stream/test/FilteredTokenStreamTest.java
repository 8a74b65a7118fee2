/*
 * Checks that a FilteredTokenStream, fed eight tokens in order, hands out only the identifier
 * tokens t2, t3 and t7 through hasNext, peek and next. Whitespace and comment text are skipped
 * wherever they sit: at the start, between identifiers and at the very end.
 */
package de.raldatia.wtf.common.stream.test;

import de.raldatia.wtf.common.stream.FilteredTokenStream;
import de.raldatia.wtf.common.token.CommentTextToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;
import de.raldatia.wtf.common.token.WhitespaceToken;

import org.junit.Assert;
import org.junit.Test;

public class FilteredTokenStreamTest {

    @Test
    public void test() {
        // All eight tokens share one position, so only their kind and text tell them apart in the
        // assertions.
        Token t1 = WhitespaceToken.create("t1",Position.create("", 1, 1, 0));
        Token t2 = IdentifierToken.create("t2",Position.create("", 1, 1, 0));
        Token t3 = IdentifierToken.create("t3",Position.create("", 1, 1, 0));
        Token t4 = WhitespaceToken.create("t4",Position.create("", 1, 1, 0));
        Token t5 = CommentTextToken.create("t5",Position.create("", 1, 1, 0));
        Token t6 = WhitespaceToken.create("t6",Position.create("", 1, 1, 0));
        Token t7 = IdentifierToken.create("t7",Position.create("", 1, 1, 0));
        Token t8 = WhitespaceToken.create("t8",Position.create("", 1, 1, 0));


        FilteredTokenStream stream = FilteredTokenStream.create();

        stream.add(t1);
        stream.add(t2);
        stream.add(t3);
        stream.add(t4);
        stream.add(t5);
        stream.add(t6);
        stream.add(t7);
        stream.add(t8);



        // iteration 1
        Assert.assertEquals(true, stream.hasNext());
        // Leading whitespace t1 is already passed over. Asserting peek before next shows that peek
        // returns the coming token without consuming it.
        Assert.assertEquals(t2, stream.peek());
        Assert.assertEquals(t2, stream.next());
        // iteration 1

        // iteration 2
        Assert.assertEquals(true, stream.hasNext());
        Assert.assertEquals(t3, stream.peek());
        Assert.assertEquals(t3, stream.next());
        // iteration 2

        // iteration 3
        Assert.assertEquals(true, stream.hasNext());
        // Whitespace, comment text and whitespace (t4, t5, t6) lie between t3 and t7, and the
        // whole run is skipped in one step.
        Assert.assertEquals(t7, stream.peek());
        Assert.assertEquals(t7, stream.next());
        // iteration 3

        Assert.assertEquals(false, stream.hasNext());

    }
}

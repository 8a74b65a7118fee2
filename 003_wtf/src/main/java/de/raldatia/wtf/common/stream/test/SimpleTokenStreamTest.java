/*
 * Feeds a SimpleTokenStream the same eight-token mix used for the filtered stream and checks that
 * every token comes back in insertion order, whitespace and comment text included. Each step
 * asserts hasNext, then peek, then next, so peek must return the coming token without consuming
 * it. After the eighth next the stream must report no more tokens.
 */
package de.raldatia.wtf.common.stream.test;

import de.raldatia.wtf.common.stream.SimpleTokenStream;
import de.raldatia.wtf.common.token.CommentTextToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.Token;
import de.raldatia.wtf.common.token.WhitespaceToken;

import org.junit.Assert;
import org.junit.Test;

public class SimpleTokenStreamTest {

    @Test
    public void test() {
        Token t1 = WhitespaceToken.create("t1",Position.create("", 1, 1, 0));
        Token t2 = IdentifierToken.create("t2",Position.create("", 1, 1, 0));
        Token t3 = IdentifierToken.create("t3",Position.create("", 1, 1, 0));
        Token t4 = WhitespaceToken.create("t4",Position.create("", 1, 1, 0));
        Token t5 = CommentTextToken.create("t5",Position.create("", 1, 1, 0));
        Token t6 = WhitespaceToken.create("t6",Position.create("", 1, 1, 0));
        Token t7 = IdentifierToken.create("t7",Position.create("", 1, 1, 0));
        Token t8 = WhitespaceToken.create("t8",Position.create("", 1, 1, 0));


        // Unlike FilteredTokenStream, this stream is expected to drop nothing, so the iterations
        // below run from t1 to t8.
        SimpleTokenStream stream = SimpleTokenStream.create();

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
        // The first token is whitespace and still comes back first. This is the point that sets
        // this stream apart from the filtered one.
        Assert.assertEquals(t1, stream.peek());
        Assert.assertEquals(t1, stream.next());
        // iteration 1

        // iteration 2
        Assert.assertEquals(true, stream.hasNext());
        Assert.assertEquals(t2, stream.peek());
        Assert.assertEquals(t2, stream.next());
        // iteration 2

        // iteration 3
        Assert.assertEquals(true, stream.hasNext());
        Assert.assertEquals(t3, stream.peek());
        Assert.assertEquals(t3, stream.next());
        // iteration 3

        // iteration 4
        Assert.assertEquals(true, stream.hasNext());
        Assert.assertEquals(t4, stream.peek());
        Assert.assertEquals(t4, stream.next());
        // iteration 4

        // iteration 5
        Assert.assertEquals(true, stream.hasNext());
        // Comment text t5 sits between two whitespace tokens and is returned in its place, not
        // skipped.
        Assert.assertEquals(t5, stream.peek());
        Assert.assertEquals(t5, stream.next());
        // iteration 5

        // iteration 6
        Assert.assertEquals(true, stream.hasNext());
        Assert.assertEquals(t6, stream.peek());
        Assert.assertEquals(t6, stream.next());
        // iteration 6

        // iteration 7
        Assert.assertEquals(true, stream.hasNext());
        Assert.assertEquals(t7, stream.peek());
        Assert.assertEquals(t7, stream.next());
        // iteration 7

        // iteration 8
        Assert.assertEquals(true, stream.hasNext());
        // The last token is trailing whitespace. It must still be returned before hasNext turns
        // false.
        Assert.assertEquals(t8, stream.peek());
        Assert.assertEquals(t8, stream.next());
        // iteration 8

        Assert.assertEquals(false, stream.hasNext());

    }
}

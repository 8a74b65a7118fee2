/*
 * Tests the parser and the Model it builds by feeding hand-assembled token sequences into a
 * SimpleTokenStream instead of lexing source text. Each test creates a Parser over a fresh stream,
 * appends tokens for group and class declarations, closes the sequence with an EndToken and calls
 * parse(). Two tests check the class and group counts returned by calcAllGroupsAndClasses, one of
 * them with a group nested inside another group. The third parses the same sequence twice and
 * checks that the two models are equal and hash alike. The symbol and keyword tokens live in
 * fields that setUp rebuilds before every test.
 */
package de.raldatia.wtf.parser.test;

import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Tuple;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.stream.SimpleTokenStream;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.EndToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.keywords.ClassToken;
import de.raldatia.wtf.common.token.keywords.GroupToken;
import de.raldatia.wtf.common.token.symbols.ColonToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.CurlyBracketOpenToken;
import de.raldatia.wtf.common.token.symbols.EqualToken;
import de.raldatia.wtf.common.token.symbols.SemicolonToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketOpenToken;
import de.raldatia.wtf.parser.Parser;

import java.util.Collection;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestModels
{
    /**
     * Shared punctuation and keyword tokens. One instance is appended many times to the same
     * stream (colonToken, for example, once per declaration), and testModelHashCode appends the
     * same instances to two streams. Only the identifier tokens are created inside the tests,
     * since they carry the distinct names.
     */
    private ColonToken colonToken;
    private GroupToken groupToken;
    private EqualToken equalToken;
    private SquareBracketOpenToken squareBracketOpenToken;
    private SquareBracketCloseToken squareBracketCloseToken;
    private SemicolonToken semicolonToken;
    private ClassToken classToken;
    private CurlyBracketOpenToken curlyBracketOpenToken;
    private CurlyBracketCloseToken curlyBracketCloseToken;
    private EndToken endToken;

    /**
     * JUnit 4 runs this before each test, so every test starts with newly created token objects
     * rather than ones used by an earlier test.
     */
    @Before
    public void setUp()
    {
        this.colonToken = ColonToken.create(Position.create("", 1, 1, 0));
        this.groupToken = GroupToken.create(Position.create("", 1, 1, 0));
        this.equalToken = EqualToken.create(Position.create("", 1, 1, 0));
        this.squareBracketOpenToken = SquareBracketOpenToken.create(Position.create("", 0, 0, 0));
        this.squareBracketCloseToken = SquareBracketCloseToken.create(Position.create("", 0, 0, 0));
        this.semicolonToken = SemicolonToken.create(Position.create("", 1, 1, 0));
        this.classToken = ClassToken.create(Position.create("", 1, 1, 0));
        this.curlyBracketOpenToken = CurlyBracketOpenToken.create(Position.create("", 0, 0, 0));
        this.curlyBracketCloseToken = CurlyBracketCloseToken.create(Position.create("", 0, 0, 0));
        this.endToken = EndToken.create(Position.create("", 1, 1, 0));
    }

    /**
     * Two top-level groups: Group1 holds Class1, and Group2 holds Class2 and Class3. Each group is
     * written as Name : group = [ ... ] ; and each member as Name : class = { } ;. The expected
     * result is 3 classes and 2 groups.
     */
    @Test
    public void testModelCalculation() throws Exception
    {
        // The parser is created on the still-empty stream. Tokens are added afterwards, and
        // parse() is only called once the EndToken is in place.
        TokenStream stream = SimpleTokenStream.create();
        Parser parser = Parser.create(stream);

        IdentifierToken group1Identifier = IdentifierToken.create("Group1", Position.create("", 1, 1, 0));
        IdentifierToken class1Identifier = IdentifierToken.create("Class1", Position.create("", 1, 1, 0));
        IdentifierToken group2Identifier = IdentifierToken.create("Group2", Position.create("", 1, 1, 0));
        IdentifierToken class2Identifier = IdentifierToken.create("Class2", Position.create("", 1, 1, 0));
        IdentifierToken class3Identifier = IdentifierToken.create("Class3", Position.create("", 1, 1, 0));

        // Group1 : group = [ Class1 : class = { } ; ] ; has the class declaration between the
        // square brackets. The class ends with its own semicolon before the closing bracket.
        stream.add(group1Identifier);
        stream.add(colonToken);
        stream.add(groupToken);
        stream.add(equalToken);
        stream.add(squareBracketOpenToken);
        stream.add(class1Identifier);
        stream.add(colonToken);
        stream.add(classToken);
        stream.add(equalToken);
        stream.add(curlyBracketOpenToken);
        stream.add(curlyBracketCloseToken);
        stream.add(semicolonToken);
        stream.add(squareBracketCloseToken);
        stream.add(semicolonToken);

        // Group2 has two member classes. Each member declaration ends with its own semicolon, so
        // Class2's semicolon separates it from Class3.
        stream.add(group2Identifier);
        stream.add(colonToken);
        stream.add(groupToken);
        stream.add(equalToken);
        stream.add(squareBracketOpenToken);
        stream.add(class2Identifier);
        stream.add(colonToken);
        stream.add(classToken);
        stream.add(equalToken);
        stream.add(curlyBracketOpenToken);
        stream.add(curlyBracketCloseToken);
        stream.add(semicolonToken);
        stream.add(class3Identifier);
        stream.add(colonToken);
        stream.add(classToken);
        stream.add(equalToken);
        stream.add(curlyBracketOpenToken);
        stream.add(curlyBracketCloseToken);
        stream.add(semicolonToken);
        stream.add(squareBracketCloseToken);
        stream.add(semicolonToken);

        // EndToken closes the input and comes after the last group's closing semicolon.
        stream.add(endToken);

        Model model = parser.parse();

        // Going by the tuple's type parameters, the first element is the collection of ClassType
        // and the second is the collection of Group.
        Tuple<Collection<ClassType>, Collection<Group>> groupsClasses = model.calcAllGroupsAndClasses();

        // Class1, Class2 and Class3 give 3 classes, and Group1 and Group2 give 2 groups.
        Assert.assertEquals(3, groupsClasses.getFirst().size());
        Assert.assertEquals(2, groupsClasses.getSecond().size());

    }

    /**
     * Same as the first test, except that Group1 now also contains a nested Group3 holding Class4,
     * declared before Class1 inside Group1's brackets.
     */
    @Test
    public void testModelCalculation2() throws Exception
    {
        TokenStream stream = SimpleTokenStream.create();
        Parser parser = Parser.create(stream);

        IdentifierToken group1Identifier = IdentifierToken.create("Group1", Position.create("", 1, 1, 0));
        IdentifierToken class1Identifier = IdentifierToken.create("Class1", Position.create("", 1, 1, 0));
        IdentifierToken group2Identifier = IdentifierToken.create("Group2", Position.create("", 1, 1, 0));
        IdentifierToken class2Identifier = IdentifierToken.create("Class2", Position.create("", 1, 1, 0));
        IdentifierToken class3Identifier = IdentifierToken.create("Class3", Position.create("", 1, 1, 0));
        IdentifierToken group3Identifier = IdentifierToken.create("Group3", Position.create("", 1, 1, 0));
        IdentifierToken class4Identifier = IdentifierToken.create("Class4", Position.create("", 1, 1, 0));

        stream.add(group1Identifier);
        stream.add(colonToken);
        stream.add(groupToken);
        stream.add(equalToken);
        stream.add(squareBracketOpenToken);

        // Nested declaration Group3 : group = [ Class4 : class = { } ; ] ; sits inside Group1. Its
        // closing bracket and semicolon come before Class1 and do not close Group1.
        stream.add(group3Identifier);
        stream.add(colonToken);
        stream.add(groupToken);
        stream.add(equalToken);
        stream.add(squareBracketOpenToken);
        stream.add(class4Identifier);
        stream.add(colonToken);
        stream.add(classToken);
        stream.add(equalToken);
        stream.add(curlyBracketOpenToken);
        stream.add(curlyBracketCloseToken);
        stream.add(semicolonToken);
        stream.add(squareBracketCloseToken);
        stream.add(semicolonToken);

        stream.add(class1Identifier);
        stream.add(colonToken);
        stream.add(classToken);
        stream.add(equalToken);
        stream.add(curlyBracketOpenToken);
        stream.add(curlyBracketCloseToken);
        stream.add(semicolonToken);
        // This bracket and semicolon close Group1, after both of its members, Group3 and Class1.
        stream.add(squareBracketCloseToken);
        stream.add(semicolonToken);

        stream.add(group2Identifier);
        stream.add(colonToken);
        stream.add(groupToken);
        stream.add(equalToken);
        stream.add(squareBracketOpenToken);
        stream.add(class2Identifier);
        stream.add(colonToken);
        stream.add(classToken);
        stream.add(equalToken);
        stream.add(curlyBracketOpenToken);
        stream.add(curlyBracketCloseToken);
        stream.add(semicolonToken);
        stream.add(class3Identifier);
        stream.add(colonToken);
        stream.add(classToken);
        stream.add(equalToken);
        stream.add(curlyBracketOpenToken);
        stream.add(curlyBracketCloseToken);
        stream.add(semicolonToken);
        stream.add(squareBracketCloseToken);
        stream.add(semicolonToken);

        stream.add(endToken);

        Model model = parser.parse();

        Tuple<Collection<ClassType>, Collection<Group>> groupsClasses = model.calcAllGroupsAndClasses();

        // The expected counts include the nested group and its class: Class1 to Class4 make 4
        // classes, and Group1, Group2 and Group3 make 3 groups. The assertion therefore expects
        // calcAllGroupsAndClasses to reach into Group3 rather than stop at top-level members.
        Assert.assertEquals(4, groupsClasses.getFirst().size());
        Assert.assertEquals(3, groupsClasses.getSecond().size());

    }

    /**
     * Parses one token sequence through two separate stream and parser pairs. It then checks that
     * the models are equal and have equal hash codes, as the equals/hashCode contract requires for
     * equal objects.
     */
    @Test
    public void testModelHashCode() throws Exception
    {
        TokenStream stream1 = SimpleTokenStream.create();
        TokenStream stream2 = SimpleTokenStream.create();
        Parser parser1 = Parser.create(stream1);
        Parser parser2 = Parser.create(stream2);

        // These identifier tokens, like the field tokens, are the same instances in both streams,
        // so the two models are built from identical token objects.
        IdentifierToken group1Identifier = IdentifierToken.create("Group1", Position.create("", 1, 1, 0));
        IdentifierToken class1Identifier = IdentifierToken.create("Class1", Position.create("", 1, 1, 0));
        IdentifierToken group2Identifier = IdentifierToken.create("Group2", Position.create("", 1, 1, 0));
        IdentifierToken class2Identifier = IdentifierToken.create("Class2", Position.create("", 1, 1, 0));
        IdentifierToken class3Identifier = IdentifierToken.create("Class3", Position.create("", 1, 1, 0));

        stream1.add(group1Identifier);
        stream1.add(colonToken);
        stream1.add(groupToken);
        stream1.add(equalToken);
        stream1.add(squareBracketOpenToken);
        stream1.add(class1Identifier);
        stream1.add(colonToken);
        stream1.add(classToken);
        stream1.add(equalToken);
        stream1.add(curlyBracketOpenToken);
        stream1.add(curlyBracketCloseToken);
        stream1.add(semicolonToken);
        stream1.add(squareBracketCloseToken);
        stream1.add(semicolonToken);
        stream1.add(group2Identifier);
        stream1.add(colonToken);
        stream1.add(groupToken);
        stream1.add(equalToken);
        stream1.add(squareBracketOpenToken);
        stream1.add(class2Identifier);
        stream1.add(colonToken);
        stream1.add(classToken);
        stream1.add(equalToken);
        stream1.add(curlyBracketOpenToken);
        stream1.add(curlyBracketCloseToken);
        stream1.add(semicolonToken);
        stream1.add(class3Identifier);
        stream1.add(colonToken);
        stream1.add(classToken);
        stream1.add(equalToken);
        stream1.add(curlyBracketOpenToken);
        stream1.add(curlyBracketCloseToken);
        stream1.add(semicolonToken);
        stream1.add(squareBracketCloseToken);
        stream1.add(semicolonToken);

        stream1.add(endToken);

        Model model1 = parser1.parse();

        // stream2 receives exactly the sequence given to stream1, in the same order: Group1 with
        // Class1, then Group2 with Class2 and Class3.
        stream2.add(group1Identifier);
        stream2.add(colonToken);
        stream2.add(groupToken);
        stream2.add(equalToken);
        stream2.add(squareBracketOpenToken);
        stream2.add(class1Identifier);
        stream2.add(colonToken);
        stream2.add(classToken);
        stream2.add(equalToken);
        stream2.add(curlyBracketOpenToken);
        stream2.add(curlyBracketCloseToken);
        stream2.add(semicolonToken);
        stream2.add(squareBracketCloseToken);
        stream2.add(semicolonToken);

        stream2.add(group2Identifier);
        stream2.add(colonToken);
        stream2.add(groupToken);
        stream2.add(equalToken);
        stream2.add(squareBracketOpenToken);
        stream2.add(class2Identifier);
        stream2.add(colonToken);
        stream2.add(classToken);
        stream2.add(equalToken);
        stream2.add(curlyBracketOpenToken);
        stream2.add(curlyBracketCloseToken);
        stream2.add(semicolonToken);
        stream2.add(class3Identifier);
        stream2.add(colonToken);
        stream2.add(classToken);
        stream2.add(equalToken);
        stream2.add(curlyBracketOpenToken);
        stream2.add(curlyBracketCloseToken);
        stream2.add(semicolonToken);
        stream2.add(squareBracketCloseToken);
        stream2.add(semicolonToken);

        stream2.add(endToken);

        Model model2 = parser2.parse();

        // assertEquals relies on Model.equals. The hashCode check after it fails if two models
        // that equals treats as equal hash differently.
        Assert.assertEquals(model1, model2);
        Assert.assertEquals(model1.hashCode(), model2.hashCode());
    }

}

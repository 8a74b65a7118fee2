/*
 * Checks how the parser turns hand-built token sequences for group definitions into a Model, and
 * how many errors it records when a sequence is incomplete. setUp creates a fresh stream, a parser
 * reading that stream and one reusable instance of each token. Each test then appends tokens in
 * the order identifier, colon, group keyword, equal sign, opening bracket, nested definitions,
 * closing bracket and semicolon, followed by an EndToken. Valid input is compared with an expected
 * Model tree built by hand. Invalid input must make parse throw NoValidTokenStreamException and
 * leave a given number of entries in getExceptions.
 */
package de.raldatia.wtf.parser.test;

import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.GroupElement;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.QualifiedName;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.exception.parser.NoValidTokenStreamException;
import de.raldatia.wtf.common.stream.SimpleTokenStream;
import de.raldatia.wtf.common.stream.TokenStream;
import de.raldatia.wtf.common.token.EndToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.common.token.keywords.GroupToken;
import de.raldatia.wtf.common.token.symbols.ColonToken;
import de.raldatia.wtf.common.token.symbols.EqualToken;
import de.raldatia.wtf.common.token.symbols.SemicolonToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketCloseToken;
import de.raldatia.wtf.common.token.symbols.SquareBracketOpenToken;
import de.raldatia.wtf.parser.Parser;

import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

public class TestGroups
{
    /**
     * Shared by the tests and by parser; each test fills it after setUp and before calling parse.
     */
    private TokenStream stream;
    private IdentifierToken idGroup1Token;
    private IdentifierToken idGroup2Token;
    private IdentifierToken idGroup3Token;
    private ColonToken colonToken;
    private GroupToken groupToken;
    private EqualToken equalToken;
    private SquareBracketOpenToken squareBracketOpenToken;
    private SquareBracketCloseToken squareBracketCloseToken;
    private SemicolonToken semicolonToken;
    private EndToken endToken;
    private Parser parser;

    @Before
    public void setUp() throws Exception
    {
        stream = SimpleTokenStream.create();
        idGroup1Token = IdentifierToken.create("Group1", Position.create("", 1, 1, 0));
        idGroup2Token = IdentifierToken.create("Group2", Position.create("", 1, 1, 0));
        idGroup3Token = IdentifierToken.create("Group3", Position.create("", 1, 1, 0));
        colonToken = ColonToken.create(Position.create("", 1, 1, 0));
        groupToken = GroupToken.create(Position.create("", 1, 1, 0));
        equalToken = EqualToken.create(Position.create("", 1, 1, 0));
        semicolonToken = SemicolonToken.create(Position.create("", 1, 1, 0));
        // The parser is bound to the stream here, but the tokens are appended later, so parse must
        // see what the test added after construction.
        parser = Parser.create(stream);
        endToken = EndToken.create(Position.create("", 1, 1, 0));
        squareBracketCloseToken = SquareBracketCloseToken.create(Position.create("", 1, 1, 0));
        squareBracketOpenToken = SquareBracketOpenToken.create(Position.create("", 1, 1, 0));
    }

    @Test
    public void testOnlyEndToken() throws Exception
    {
        stream.add(endToken);
        // Input of only an EndToken yields an empty Model whose token is the first token of the
        // stream, here the EndToken itself. The complete tests likewise build the expected Model
        // from the first identifier token.
        final Model model = Model.create(endToken);
        final Model result = this.parser.parse();
        assertEquals(model, result);
        assertEquals(0, this.parser.getExceptions().size());
    }

    @Test
    public void testSimpleGroupComplete() throws Exception
    {
        stream.add(idGroup1Token);
        stream.add(colonToken);
        stream.add(groupToken);
        stream.add(equalToken);
        stream.add(squareBracketOpenToken);
        stream.add(squareBracketCloseToken);
        stream.add(semicolonToken);
        stream.add(EndToken.create(Position.create("", 1, 1, 0)));

        // The empty vector matches the brackets with nothing between them, so the expected group
        // has no elements.
        Vector<GroupElement> group1Vector = new Vector<>();
        Name group1Name = UnqualifiedName.create(idGroup1Token);
        Group group1 = Group.create(group1Name, group1Vector, idGroup1Token);

        Model expected = Model.create(idGroup1Token);
        expected.addGroup(group1);

        Model actual = this.parser.parse();

        // Comparing the group counts first makes a count mismatch fail with plain numbers before
        // the deep equality check runs.
        assertEquals(expected.getGroups().size(), actual.getGroups().size());
        assertEquals(0, this.parser.getExceptions().size());
        assertEquals(expected, actual);
    }

    @Test
    public void testSimpleGroupWithoutSemicolon()
    {
        stream.add(idGroup1Token);
        stream.add(colonToken);
        stream.add(groupToken);
        stream.add(equalToken);
        stream.add(squareBracketOpenToken);
        stream.add(squareBracketCloseToken);
        stream.add(EndToken.create(Position.create("", 1, 1, 0)));
        try
        {
            // Without the final semicolon, parse must throw after recording exactly one error;
            // fail() makes the test fail if no exception is raised.
            this.parser.parse();
            fail();
        } catch (NoValidTokenStreamException e)
        {
            assertEquals(1, this.parser.getExceptions().size());
        }
    }

    @Test
    public void testSimpleGroupWithoutClose()
    {
        this.stream.add(idGroup1Token);
        this.stream.add(colonToken);
        this.stream.add(groupToken);
        this.stream.add(equalToken);
        this.stream.add(squareBracketOpenToken);
        this.stream.add(semicolonToken);
        stream.add(EndToken.create(Position.create("", 1, 1, 0)));
        try
        {
            this.parser.parse();
        } catch (NoValidTokenStreamException e)
        {
            // A missing closing bracket is expected to leave one recorded error when parse throws.
            assertEquals(1, this.parser.getExceptions().size());
        }
    }

    @Test
    public void testSimpleGroupInGroupComplete() throws Exception
    {
        this.stream.add(idGroup1Token);
        this.stream.add(colonToken);
        this.stream.add(groupToken);
        this.stream.add(equalToken);
        this.stream.add(squareBracketOpenToken);
        this.stream.add(idGroup2Token);
        this.stream.add(colonToken);
        this.stream.add(groupToken);
        this.stream.add(equalToken);
        this.stream.add(squareBracketOpenToken);
        this.stream.add(squareBracketCloseToken);
        this.stream.add(semicolonToken);
        this.stream.add(squareBracketCloseToken);
        this.stream.add(semicolonToken);
        this.stream.add(EndToken.create(Position.create("", 1, 1, 0)));

        Model model = Model.create(idGroup1Token);

        Vector<GroupElement> group1Vector = new Vector<>();
        Vector<GroupElement> group2Vector = new Vector<>();
        UnqualifiedName group1Name = UnqualifiedName.create(idGroup1Token);
        // A nested group is named by a QualifiedName that joins its parent's name, Group1, with
        // its own, Group2.
        QualifiedName group2Name = QualifiedName.create(group1Name, UnqualifiedName.create(idGroup2Token));
        Group group1 = Group.create(group1Name, group1Vector, idGroup1Token);
        Group group2 = Group.create(group2Name, group2Vector, idGroup2Token);
        // The nested group is expected among group1's elements, and only group1 is given to the
        // model.
        group1Vector.add(group2);
        model.addGroup(group1);

        Model result = this.parser.parse();

        assertEquals(model.getGroups().size(), result.getGroups().size());
        assertEquals(0, this.parser.getExceptions().size());
        assertEquals(model, result);
    }

    @Test
    public void testSimpleGroupInGroup2GroupCloseMissing()
    {
        this.stream.add(idGroup1Token);
        this.stream.add(colonToken);
        this.stream.add(groupToken);
        this.stream.add(equalToken);
        this.stream.add(squareBracketOpenToken);
        this.stream.add(idGroup2Token);
        this.stream.add(colonToken);
        this.stream.add(groupToken);
        this.stream.add(equalToken);
        this.stream.add(squareBracketOpenToken);
        this.stream.add(semicolonToken);
        // Neither group's closing bracket appears; only two semicolons follow Group2's opening
        // bracket before the end. The test expects three recorded errors for this input.
        this.stream.add(semicolonToken);
        stream.add(EndToken.create(Position.create("", 1, 1, 0)));
        try
        {
            this.parser.parse();
            fail();
        } catch (NoValidTokenStreamException e)
        {
            // Prints the recorded errors before the count is checked, so the console shows what
            // they were if the expected 3 does not match.
            System.out.println(this.parser.getExceptions());
            assertEquals(3, this.parser.getExceptions().size());
        }
    }

    @Test
    public void testSimpleGroupInGroupInGroup2GroupCloseMissing()
    {
        this.stream.add(idGroup1Token);
        this.stream.add(colonToken);
        this.stream.add(groupToken);
        this.stream.add(equalToken);
        this.stream.add(squareBracketOpenToken);
        this.stream.add(idGroup2Token);
        this.stream.add(colonToken);
        this.stream.add(groupToken);
        this.stream.add(equalToken);
        this.stream.add(squareBracketOpenToken);
        this.stream.add(idGroup3Token);
        this.stream.add(colonToken);
        this.stream.add(groupToken);
        this.stream.add(equalToken);
        this.stream.add(squareBracketOpenToken);
        this.stream.add(squareBracketCloseToken);
        this.stream.add(semicolonToken);
        // Group3 is closed, but Group2 and Group1 each miss their closing bracket and only their
        // semicolons follow, so two recorded errors are expected.
        this.stream.add(semicolonToken);
        stream.add(EndToken.create(Position.create("", 1, 1, 0)));
        try
        {
            this.parser.parse();
            fail();
        } catch (NoValidTokenStreamException e)
        {
            assertEquals(2, this.parser.getExceptions().size());
        }
    }

    @Test
    public void testSimpleGroupInGroupInGroup2Group() throws Exception
    {
        this.stream.add(idGroup1Token);
        this.stream.add(colonToken);
        this.stream.add(groupToken);
        this.stream.add(equalToken);
        this.stream.add(squareBracketOpenToken);
        this.stream.add(idGroup2Token);
        this.stream.add(colonToken);
        this.stream.add(groupToken);
        this.stream.add(equalToken);
        this.stream.add(squareBracketOpenToken);
        this.stream.add(idGroup3Token);
        this.stream.add(colonToken);
        this.stream.add(groupToken);
        this.stream.add(equalToken);
        this.stream.add(squareBracketOpenToken);
        this.stream.add(squareBracketCloseToken);
        this.stream.add(semicolonToken);
        this.stream.add(squareBracketCloseToken);
        this.stream.add(semicolonToken);
        this.stream.add(squareBracketCloseToken);
        this.stream.add(semicolonToken);
        stream.add(EndToken.create(Position.create("", 1, 1, 0)));

        Model expected = Model.create(idGroup1Token);

        Vector<GroupElement> group1Vector = new Vector<>();
        Vector<GroupElement> group2Vector = new Vector<>();
        Vector<GroupElement> group3Vector = new Vector<>();

        UnqualifiedName group1Name = UnqualifiedName.create(idGroup1Token);
        QualifiedName group2Name = QualifiedName.create(group1Name, UnqualifiedName.create(idGroup2Token));
        // addName extends the two-part name Group1, Group2 with Group3, giving the three-part name
        // of the innermost group.
        Name group3Name = group2Name.addName(idGroup3Token);

        Group group1 = Group.create(group1Name, group1Vector, idGroup1Token);
        Group group2 = Group.create(group2Name, group2Vector, idGroup2Token);
        Group group3 = Group.create(group3Name, group3Vector, idGroup3Token);

        // only the outermost group is added to the model; nested groups are reachable through their parents
        group1Vector.add(group2);
        group2Vector.add(group3);
        expected.addGroup(group1);

        Model actual = this.parser.parse();

        // Only deep equality is checked here; neither the group count nor the error list is
        // asserted.
        assertEquals(expected, actual);
    }
}

/*
 * Exercises the Name model built from IdentifierTokens: appending a name with addName, which turns
 * an UnqualifiedName into a QualifiedName, and joining two names with concat. It also reads back
 * the last appended part and compares names with equalsPartial. The assertions show that a
 * QualifiedName is a right-nested chain: a first UnqualifiedName and a rest that is either an
 * UnqualifiedName or another QualifiedName.
 */
package de.raldatia.wtf.parser.test;

import de.raldatia.wtf.common.ast.Name;
import de.raldatia.wtf.common.ast.QualifiedName;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Position;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test class for Name models
 * 
 */
public class TestName 
{


    /**
     * Appending to a single name returns a QualifiedName, so the cast holds. Its first part keeps
     * given and its rest is the new name toAdd.
     */
    @Test
    public void testAddToUnqualifiedName()
    {
        IdentifierToken identifierToken = IdentifierToken.create("given", Position.create("", 1, 1, 0));
        UnqualifiedName givenName = UnqualifiedName.create(identifierToken);

        IdentifierToken newToken = IdentifierToken.create("toAdd", Position.create("", 1, 1, 0));

        // Model setup finished
        QualifiedName result = (QualifiedName) givenName.addName(newToken);

        // Check
        Assert.assertEquals("given", result.getFirst().getIdentifierToken().getIdentifier());
        // The rest is an UnqualifiedName here because only one name follows the first.
        Assert.assertEquals("toAdd", ((UnqualifiedName) result.getRest()).getIdentifierToken().getIdentifier());


    }

    /**
     * Prints the result of addName and asserts nothing, so it fails only if addName or toString
     * throws.
     */
    @Test
    public void dummyTest()
    {
        IdentifierToken identifierToken = IdentifierToken.create("given", Position.create("", 1, 1, 0));
        UnqualifiedName givenName = UnqualifiedName.create(identifierToken);
        IdentifierToken newToken = IdentifierToken.create("toAdd", Position.create("", 1, 1, 0));
        
        final Name result = givenName.addName(newToken);
        System.out.println(result);
    }

    /**
     * Appending to the chain givenfirst then givenrest puts toAdd at the far end. First stays
     * givenfirst, and rest becomes a QualifiedName of givenrest and toAdd.
     */
    @Test
    public void testAddToQualifiedNameWithTwoUnqualifiedName()
    {
        IdentifierToken identifierTokenFirst = IdentifierToken.create("givenfirst", Position.create("", 1, 1, 0));
        UnqualifiedName givenNameFirst = UnqualifiedName.create(identifierTokenFirst);

        IdentifierToken identifierTokenRest = IdentifierToken.create("givenrest", Position.create("", 1, 1, 0));
        UnqualifiedName givenNameRest = UnqualifiedName.create(identifierTokenRest);

        QualifiedName givenName = QualifiedName.create(givenNameFirst, givenNameRest);

        IdentifierToken newToken = IdentifierToken.create("toAdd", Position.create("", 1, 1, 0));

        // Model setup finished

        QualifiedName result = (QualifiedName) givenName.addName(newToken);

        // Checks
        Assert.assertEquals("givenfirst", result.getFirst().getIdentifierToken().getIdentifier());
        QualifiedName rest = (QualifiedName) result.getRest();
        Assert.assertEquals("givenrest", rest.getFirst().getIdentifierToken().getIdentifier());
        Assert.assertEquals("toAdd", ((UnqualifiedName) rest.getRest()).getIdentifierToken().getIdentifier());
    }

    /**
     * Concatenating group1, group2 with group3, class1 must equal the name built by appending all
     * four identifiers one at a time. So concat keeps both parts in order and yields the same
     * nesting as repeated addName.
     */
    @Test
    public void testConcat()
    {
        IdentifierToken identifierToken = IdentifierToken.create("group1", Position.create("", 1, 1, 0));
        IdentifierToken identifierToken2 = IdentifierToken.create("group2", Position.create("", 1, 1, 0));
        IdentifierToken identifierToken3 = IdentifierToken.create("group3", Position.create("", 1, 1, 0));
        IdentifierToken identifierToken4 = IdentifierToken.create("class1", Position.create("", 1, 1, 0));
        
        Name name1 = UnqualifiedName.create(identifierToken);
        name1 = name1.addName(identifierToken2);
        Name name2 = UnqualifiedName.create(identifierToken3);
        name2 = name2.addName(identifierToken4);
        
        Name expResult = UnqualifiedName.create(identifierToken);
        expResult = expResult.addName(identifierToken2);
        expResult = expResult.addName(identifierToken3);
        expResult = expResult.addName(identifierToken4);
        
        Assert.assertEquals(expResult, name1.concat(name2));
    }

    /**
     * For a single name the last added part is the name itself; for group1 followed by group2 it
     * is group2. That result is compared against a freshly created UnqualifiedName, so the check
     * rests on value equality, not identity.
     */
    @Test
    public void testGetLastAdded()
    {
        IdentifierToken identifierToken = IdentifierToken.create("group1", Position.create("", 1, 1, 0));
        IdentifierToken identifierToken2 = IdentifierToken.create("group2", Position.create("", 1, 1, 0));
        
        UnqualifiedName name1 = UnqualifiedName.create(identifierToken);
        Name name2 = name1.addName(identifierToken2);
        
        Name name3 = UnqualifiedName.create(identifierToken2);
        
        Assert.assertEquals(name1, name1.getLastAddedName());
        Assert.assertEquals(name3, name2.getLastAddedName());
    }

    /**
     * The names group1 then group2 and group2 then group1 hold the same identifiers in opposite
     * order, and the test expects equalsPartial to return true for them.
     */
    @Test
    public void testEqualsPartial()
    {
        IdentifierToken identifierToken = IdentifierToken.create("group1", Position.create("", 1, 1, 0));
        IdentifierToken identifierToken2 = IdentifierToken.create("group2", Position.create("", 1, 1, 0));
        
        UnqualifiedName name1 = UnqualifiedName.create(identifierToken);
        Name name2 = name1.addName(identifierToken2);
        
        Name name3 = UnqualifiedName.create(identifierToken2);
        Name name4 = name3.addName(identifierToken);
        
        Assert.assertEquals(true, name2.equalsPartial(name4));
    }
 

}

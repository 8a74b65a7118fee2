/*
 * Represents a name of two or more segments as a right-nested list: first is the head segment, and
 * rest is the remaining name, which ends in an UnqualifiedName. New segments are appended by
 * rebuilding down the rest chain, so a, b, c becomes first a with rest (first b with rest c).
 * Equality and hashing follow the segments' identifier text rather than token positions. The
 * source span lives in a separate SyntaxObjectConcret, and the token accessors delegate to it.
 * Behaviour that depends on the kind of name is chosen through the visitor interfaces.
 */
package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.visitor.NameReturnVisitor;
import de.raldatia.wtf.common.ast.visitor.NameVisitor;
import de.raldatia.wtf.common.ast.visitor.NameVisitorReturnBoolean;
import de.raldatia.wtf.common.ast.visitor.NameVisitorReturnName;
import de.raldatia.wtf.common.ast.visitor.NameVisitorReturnNameException;
import de.raldatia.wtf.common.exception.referencer.InvalidTypeReferenceException;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.common.token.Token;

import java.util.List;

public final class QualifiedName implements Name {

  private static final long serialVersionUID = -8270115342124653334L;

  private final Name rest;

  private final UnqualifiedName first;

  /**
   * Holds the source span; setting tokens changes only this delegate, never the segments.
   */
  private final SyntaxObjectInterface thiis;

  private QualifiedName(UnqualifiedName first, Name rest, Token identifierToken, Token lastToken) {
    this.first = first;
    this.rest = rest;
    this.thiis = SyntaxObjectConcret.create(identifierToken, lastToken);
  }

  /**
   * The span runs from the head segment's first token to the rest's last token, which is null when
   * the rest was built without one.
   */
  public static QualifiedName create(UnqualifiedName first, Name rest) {
    return create(first, rest, first.getFirstToken(), rest.getLastToken());
  }

  public static QualifiedName create(UnqualifiedName first, Name rest, Token identifierToken,
      Token lastToken) {
    return new QualifiedName(first, rest, identifierToken, lastToken);
  }

  /**
   * Collects identifier tokens into the caller's list while walking down rest. When the final
   * unqualified segment is reached, it rebuilds a name from the collected tokens and leaves that
   * last segment out. For a>b>c with an empty list, tokens grows to [a, b] and the result is a>b.
   * The list is mutated, and any tokens already in it become leading segments.
   */
  public Name getNameWithoutLast(final List<IdentifierToken> tokens) {
    tokens.add(getFirst().getIdentifierToken());

    return getRest().visit(new NameVisitorReturnName() {
      @Override
      public Name handleUnqualifiedName(UnqualifiedName unqName) {
        // Index 0 exists because a head token was added before the visit.
        Name name = UnqualifiedName.create(tokens.get(0));
        for (int i = 1; i < tokens.size(); i++) {
          name = name.addName(tokens.get(i));
        }
        return name;
      }

      @Override
      public Name handleQualifiedName(QualifiedName qName) {
        return qName.getNameWithoutLast(tokens);
      }
    });
  }

  @Override
  public Name visit(NameVisitorReturnName v) {
    return v.handleQualifiedName(this);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof QualifiedName) {
      final QualifiedName other = (QualifiedName) o;
      boolean result = true;
      result = result && getFirst().equals(other.getFirst());
      // Compares segment by segment along the rest chain; appends always keep the same
      // right-nested shape, so names with equal segments compare equal.
      result = result && getRest().equals(other.getRest());
      return result;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return getFirst().hashCode() ^ getRest().hashCode();
  }

  @Override
  public String toString() {
    final StringBuilder result = new StringBuilder();

    // Segments are joined with >, giving for example a>b>c.
    result.append(getFirst()).append(">").append(getRest());

    return result.toString();
  }

  @Override
  public Name addName(IdentifierToken identifierToken) {
    // Keeps the head and appends to the rest, so the new segment lands at the end; the span is
    // recomputed from the head and the new rest.
    return create(getFirst(), rest.addName(identifierToken));
  }

  @Override
  public Name addName(IdentifierToken identifierToken, Token lastToken) {
    // Performs the same append, but the span is set to run from the added identifier to lastToken.
    return create(getFirst(), rest.addName(identifierToken), identifierToken, lastToken);
  }

  @Override
  public Name concat(Name name) {
    // Appends the argument's segments one at a time. For a>b concat c>d, c is added first and then
    // the rest d is concatenated, giving a>b>c>d. Added segments carry no last token.
    return name.visit(new NameVisitorReturnName() {
      @Override
      public Name handleUnqualifiedName(UnqualifiedName unqName) {
        return addName(unqName.getIdentifierToken());
      }

      @Override
      public Name handleQualifiedName(QualifiedName qName) {
        Name result = addName(qName.getFirst().getIdentifierToken());
        result = result.concat(qName.getRest());
        return result;
      }
    });
  }

  @Override
  public boolean equalsPartial(final Name name) {
    // Compares this name's final segment with the given name's first segment, so a>b matches b or
    // b>c but not c>b.
    final Name last = getLastAddedName();

    return name.visit(new NameVisitorReturnBoolean() {
      @Override
      public boolean handleUnqualifiedName(UnqualifiedName unqName) {
        return last.equals(unqName);
      }

      @Override
      public boolean handleQualifiedName(QualifiedName qName) {
        return last.equals(qName.getFirst());
      }
    });
  }

  @Override
  public UnqualifiedName getLastAddedName() {
    // Descends the rest chain to its final unqualified segment; both branches yield an
    // UnqualifiedName, so the cast holds.
    return (UnqualifiedName) getRest().visit(new NameVisitorReturnName() {
      @Override
      public Name handleUnqualifiedName(UnqualifiedName unqName) {
        return unqName.getLastAddedName();
      }

      @Override
      public Name handleQualifiedName(QualifiedName qName) {
        return qName.getLastAddedName();
      }
    });
  }

  @Override
  public void visit(NameVisitor v) throws InvalidTypeReferenceException {
    v.handle(this);
  }

  @Override
  public boolean visit(NameVisitorReturnBoolean v) {
    return v.handleQualifiedName(this);
  }

  @Override
  public Name visit(NameVisitorReturnNameException<InvalidTypeReferenceException> v)
      throws InvalidTypeReferenceException {
    return v.handleQualifiedName(this);
  }

  public Name getRest() {
    return rest;
  }

  public UnqualifiedName getFirst() {
    return first;
  }

  @Override
  public Token getFirstToken() {
    return getThis().getFirstToken();
  }

  @Override
  public void setFirstToken(Token firstToken) {
    getThis().setFirstToken(firstToken);
  }

  @Override
  public Token getLastToken() {
    return getThis().getLastToken();
  }

  @Override
  public void setLastToken(Token lastToken) {
    getThis().setLastToken(lastToken);
  }

  private SyntaxObjectInterface getThis() {
    return thiis;
  }

  @Override
  public <X> X visit(NameReturnVisitor<X> v) {
    return v.handle(this);
  }
}

/*
 * Represents a single-segment name built from one identifier token, and it forms the tail of every
 * QualifiedName chain. Equality and hashing use only the identifier's string representation, so
 * the same identifier parsed at different positions compares equal. Appending a segment turns it
 * into a QualifiedName with itself as the head. The source span is held in a SyntaxObjectConcret
 * whose first token is the identifier token.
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

public final class UnqualifiedName implements Name {

  private static final long serialVersionUID = 1489081265226782458L;

  private final IdentifierToken identifierToken;

  private final SyntaxObjectInterface thiis;

  private UnqualifiedName(IdentifierToken identifierToken, Token lastToken) {
    this.identifierToken = identifierToken;
    this.thiis = SyntaxObjectConcret.create(identifierToken, lastToken);
  }

  public static UnqualifiedName create(IdentifierToken identifierToken, Token lastToken) {
    return new UnqualifiedName(identifierToken, lastToken);
  }

  public static UnqualifiedName create(IdentifierToken identifierToken) {
    // Leaves the last token of the span null.
    return new UnqualifiedName(identifierToken, null);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UnqualifiedName) {
      final UnqualifiedName other = (UnqualifiedName) o;
      // Token positions and the span's last token are ignored; only the identifier text decides.
      return identifierToken.stringRepresentation().equals(
          other.getIdentifierToken().stringRepresentation());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return identifierToken.stringRepresentation().hashCode();
  }

  @Override
  public Name addName(IdentifierToken identifier) {
    return addName(identifier, null);
  }

  @Override
  public Name addName(IdentifierToken identifier, Token lastToken) {
    // For a.addName(b), the result is a QualifiedName with first a and rest b. Its span starts at
    // b's token and ends at lastToken, which is null when called through the one-argument
    // overload.
    final UnqualifiedName rest = create(identifier, lastToken);
    return QualifiedName.create(this, rest, identifier, lastToken);
  }

  @Override
  public String toString() {
    return getIdentifierToken().stringRepresentation();
  }

  @Override
  public Name visit(NameVisitorReturnName v) {
    return v.handleUnqualifiedName(this);
  }

  @Override
  public Name concat(Name name) {
    // Turns this name into a qualified one by appending each segment of the argument in order; for
    // example, a concat b>c adds b, then concatenates c, giving a>b>c.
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
  public <X> X visit(NameReturnVisitor<X> v) {
    return v.handle(this);
  }

  @Override
  public UnqualifiedName getLastAddedName() {
    // A single segment is its own last segment, and this ends the recursion in
    // QualifiedName.getLastAddedName.
    return this;
  }

  @Override
  public boolean equalsPartial(final Name name) {
    // Matches when this identifier equals the other name's first segment, so b matches b and b>c
    // but not c>b.
    return name.visit(new NameVisitorReturnBoolean() {
      @Override
      public boolean handleUnqualifiedName(UnqualifiedName unqName) {
        return UnqualifiedName.this.equals(unqName);
      }

      @Override
      public boolean handleQualifiedName(QualifiedName qName) {
        return UnqualifiedName.this.equals(qName.getFirst());
      }
    });
  }

  @Override
  public void visit(NameVisitor v) throws InvalidTypeReferenceException {
    v.handle(this);
  }

  @Override
  public boolean visit(NameVisitorReturnBoolean v) {
    return v.handleUnqualifiedName(this);
  }

  @Override
  public Name visit(NameVisitorReturnNameException<InvalidTypeReferenceException> v)
      throws InvalidTypeReferenceException {
    return v.handleUnqualifiedName(this);
  }

  public IdentifierToken getIdentifierToken() {
    return identifierToken;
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
}

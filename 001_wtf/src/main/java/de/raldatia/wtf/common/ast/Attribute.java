package de.raldatia.wtf.common.ast;

import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.visitor.AttributeModifierVisitorReturn;
import de.raldatia.wtf.common.token.Token;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * {@link DomainObject}:
 * <p>
 * The attribute of a type contains its name, its type, the order and occurrence of
 * its modifiers and its database ID.
 * The modifiers are distinguished into several subclasses.
 *
 */
public final class Attribute extends SyntaxObject {

  private static final long serialVersionUID = 1438824751069001192L;

  /**
   * Attribute to handle an attributes name
   */
  private final String name;

  /**
   * Attribute to handle an attributes type
   */
  private final Type attrType;

  /**
   * Attribute to handle an attributes modifiers
   */
  private final Collection<AttributeModifier> modifiers;

  /**
   * Attribute to store the database ID
   */
  private DatabaseIDState attributeId;


  /**
   * Private constuctor used by the create method
   * @param name name for the attribute
   * @param attrType type of the attribute
   * @param modifiers modifiers for the attribute
   * @param firstToken First token of the syntax object
   * @param lastToken Last token of the syntax object
   */
  private Attribute(final String name, final Type attrType, final Collection<AttributeModifier> modifiers, final Token firstToken, final Token lastToken) {
    // The modifiers collection is stored as given, not copied, so later changes by the caller show
    // through getModifiers and affect equals, hashCode and the is... queries.
    super(firstToken, lastToken);
    this.name = name;
    this.modifiers = modifiers;
    this.attrType = attrType;
    // Every attribute starts with no database ID; getAttributeId returns null only after
    // setAttributeId(null).
    setAttributeId(new DatabaseIDNotSetState());
  }

  /**
   * Static factory method to create an attribute
   * @param name name for the attribute
   * @param attrType type of the attribute
   * @param modifiers modifiers for the attribute
   * @param firstToken First token of the syntax object
   * @param lastToken Last token of the syntax object
   * @return the new created attribute
   */
  public static Attribute create(final String name, final Type attrType, final Collection<AttributeModifier> modifiers, final Token firstToken, final Token lastToken){
    return new Attribute(name, attrType, modifiers, firstToken, lastToken);
  }

  /**
   * Static factory method to create an attribute
   * @param name name for the attribute
   * @param attrType type of the attribute
   * @param modifiers modifiers for the attribute
   * @param firstToken First token of the syntax object
   * @return the new created attribute
   */
  public static Attribute create(final String name, final Type attrType, final Collection<AttributeModifier> modifiers, final Token firstToken){
    // Single-token form: lastToken is passed as null.
    return new Attribute(name, attrType, modifiers, firstToken, null);
  }


  /**
   * Returns whether the attribute carries the findable modifier.
   *
   * @return True if and only if the attribute carries the findable modifier.
   * Otherwise returns false.
   */
  public boolean isFindable() {
    // Answers TRUE only for the findable modifier, so the attribute is findable if any one of its
    // modifiers is findable.
    final AttributeModifierVisitorReturn<Boolean> visitor = new AttributeModifierVisitorReturn<Boolean>() {

      @Override
      public Boolean handle(final AttributeModifierFindable modFindable) {
        return Boolean.TRUE;
      }

      @Override
      public Boolean handle(final AttributeModifierPrior modPrior) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierTransient modTransient) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierMutable modMutable) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierSymmetric modSymmetric) {
        return Boolean.FALSE;
      }
    };
    return processModifierVisitor(visitor);
  }

  /**
   * Returns whether the attribute carries the prior modifier.
   *
   * @return True if and only if the attribute carries the prior modifier.
   * Otherwise returns false.
   */
  public boolean isPrior() {
    // Answers TRUE only for the prior modifier; all other kinds answer FALSE.
    final AttributeModifierVisitorReturn<Boolean> visitor = new AttributeModifierVisitorReturn<Boolean>() {

      @Override
      public Boolean handle(final AttributeModifierFindable modFindable) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierPrior modPrior) {
        return Boolean.TRUE;
      }

      @Override
      public Boolean handle(final AttributeModifierTransient modTransient) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierMutable modMutable) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierSymmetric modSymmetric) {
        return Boolean.FALSE;
      }
    };
    return processModifierVisitor(visitor);
  }

  /**
   * Returns whether the attribute is transient.
   *
   * @return True if and only if the attribute is transient.
   * Otherwise returns false.
   */
  public boolean isTransient() {
    // Answers TRUE only for the transient modifier; all other kinds answer FALSE.
    final AttributeModifierVisitorReturn<Boolean> visitor = new AttributeModifierVisitorReturn<Boolean>() {

      @Override
      public Boolean handle(final AttributeModifierFindable modFindable) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierPrior modPrior) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierTransient modTransient) {
        return Boolean.TRUE;
      }

      @Override
      public Boolean handle(final AttributeModifierMutable modMutable) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierSymmetric modSymmetric) {
        return Boolean.FALSE;
      }
    };
    return processModifierVisitor(visitor);
  }

  /**
   * Returns whether the attribute carries the mutable modifier.
   *
   * @return True if and only if the attribute carries the mutable modifier.
   * Otherwise returns false.
   */
  public boolean isMutable() {
    // Answers TRUE only for the mutable modifier; all other kinds answer FALSE.
    final AttributeModifierVisitorReturn<Boolean> visitor = new AttributeModifierVisitorReturn<Boolean>() {

      @Override
      public Boolean handle(final AttributeModifierFindable modFindable) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierPrior modPrior) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierTransient modTransient) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierMutable modMutable) {
        return Boolean.TRUE;
      }

      @Override
      public Boolean handle(final AttributeModifierSymmetric modSymmetric) {
        return Boolean.FALSE;
      }
    };
    return processModifierVisitor(visitor);
  }

  /**
   * Returns whether the attribute is symmetric.
   *
   * @return True if and only if the attribute is modified symmetrically.
   * Otherwise returns false.
   */
  public boolean isSymmetric() {
    // Answers TRUE only for the symmetric modifier, whatever identifier token it carries.
    final AttributeModifierVisitorReturn<Boolean> visitor = new AttributeModifierVisitorReturn<Boolean>() {

      @Override
      public Boolean handle(final AttributeModifierFindable modFindable) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierPrior modPrior) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierTransient modTransient) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierMutable modMutable) {
        return Boolean.FALSE;
      }

      @Override
      public Boolean handle(final AttributeModifierSymmetric modSymmetric) {
        return Boolean.TRUE;
      }
    };
    return processModifierVisitor(visitor);
  }


  /** Returns true if the visitor answers true for at least one modifier. */
  private boolean processModifierVisitor(final AttributeModifierVisitorReturn<Boolean> visitor){
    // Stops at the first modifier that answers true. An empty modifier collection gives false for
    // every query.
    for (final AttributeModifier current : getModifiers()) {
      // Each visitor here answers with a non-null Boolean; a null answer would throw when unboxed.
      if (current.accept(visitor).booleanValue()) {
        return true;
      }
    }
    return false;
  }


  /**Is used to return the name of the attribute*/
  public String getName() {
    return this.name;
  }

  /**Is used to return the attribute type*/
  public Type getAttrType() {
    return this.attrType;
  }

  /**Is used to return the modifiers as an Collection*/
  public Collection<AttributeModifier> getModifiers() {
    // Read-only view of the stored collection: callers cannot add or remove through it, but it
    // reflects later changes to the underlying collection.
    return Collections.unmodifiableCollection(this.modifiers);
  }


  /**
   * Equal means same name, equal type, and pairwise equal modifiers in iteration order. Tokens and
   * the database ID are ignored. Modifiers compare by class only, so two symmetric modifiers with
   * different identifiers count as equal.
   */
  @Override
  public boolean equals(final Object o) {
    if (o instanceof Attribute) {
      boolean result = true;
      final Attribute other = (Attribute) o;
      result = result && this.getName().equals(other.getName());
      result = result && this.getAttrType().equals(other.getAttrType());
      // The size check comes before the loop, so both arrays have the same length and indexing
      // cannot run past the other array.
      result = result && (this.getModifiers().size() == other.getModifiers().size());
      if (result) {
        final AttributeModifier[] thisModifier = this.getModifiers().toArray(new AttributeModifier[this.getModifiers().size()]);
        final AttributeModifier[] otherModifier = other.getModifiers().toArray(new AttributeModifier[other.getModifiers().size()]);
        for (int i = 0; i < this.getModifiers().size(); i++) {
          result = result && thisModifier[i].equals(otherModifier[i]);
        }
        return result;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    // XOR makes the hash independent of modifier order. A modifier that appears twice cancels out:
    // findable twice gives 33334 ^ 33334 = 0, the same as no findable at all.
    int result = this.getName().hashCode() ^ this.getAttrType().hashCode();
    for (final AttributeModifier modifier : this.getModifiers()) {
      result = result ^ modifier.hashCode();
    }
    return result;
  }


  @Override
  public String toString() {
    final StringBuilder result = new StringBuilder();
    // Produces "name:type", then a space and each modifier in iteration order, then ";". For
    // example, "a:T findable mutable;" for type T.
    result.append(this.getName()).append(":").append(this.getAttrType().toString());
    if (!this.getModifiers().isEmpty()) {
      final Iterator<AttributeModifier> i = this.getModifiers().iterator();
      while (i.hasNext()) {
        final AttributeModifier current = i.next();
        result.append(' ').append(current.toString());
      }
    }
    result.append(";");
    return result.toString();
  }

  /**
   * Method to return the database ID
   * @return database ID
   */
  public DatabaseIDState getAttributeId() {
    return attributeId;
  }

  /**
   * Method to set the database ID
   * @param attributeId databaseID to be set
   */
  public void setAttributeId(DatabaseIDState attributeId) {
    // No check is made here; the value passed in replaces the current state as is.
    this.attributeId = attributeId;
  }
}

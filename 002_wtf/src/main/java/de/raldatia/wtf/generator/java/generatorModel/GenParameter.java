/*
 * Models a method parameter with a name, a type reference, modifiers and generics, and prints it
 * as Java parameter source. The create overloads wrap a GenImportType or a GenType in
 * GenTypeReferenceByReference.create before building the object. Modifiers and generics start
 * empty and are filled through the live collections the getters return.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.java.visitor.GenerationModelItemVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public final class GenParameter extends GenerationModelItem {

  private final GenTypeReference typ;

  private final Collection<GenParameterModifier> modifiers;

  private final ArrayList<Generic> generics;

  private GenParameter(String name, GenTypeReference typ) {
    super(name);
    this.typ = typ;
    this.modifiers = new Vector<>();
    this.generics = new ArrayList<>();
  }

  public static GenParameter create(String name, GenTypeReference typ) {
    return new GenParameter(name, typ);
  }

  public static GenParameter create(String name, GenImportType typ) {
    return GenParameter.create(name, GenTypeReferenceByReference.create(typ));
  }

  public static GenParameter create(String name, GenType typ) {
    return GenParameter.create(name, GenTypeReferenceByReference.create(typ));
  }

  @Override
  public int hashCode() {
    // Mixes generics, modifiers, name and type with XOR.
    return this.getGenerics().hashCode() ^ this.getModifiers().hashCode() ^ this.getName().hashCode() ^ this.getTyp().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof GenParameter) {
      // Only the name and the type reference decide equality. Modifiers and generics are not
      // compared.
      return ((GenParameter)obj).getName().equals(this.getName()) && ((GenParameter)obj).getTyp().equals(this.getTyp());
    }

    else {
      return false;
    }
  }

  @Override
  public String toString() {
    // Order is modifiers, each followed by a space, then the type's fully qualified name, then
    // generic names in angle brackets with the last comma removed, then a space and the name.
    // Example: FINAL, type de.raldatia.wtf.context.model.Str, name x gives final
    // de.raldatia.wtf.context.model.Str x.
    StringBuffer result = new StringBuffer();
    if (!this.modifiers.isEmpty()) {
      for (GenParameterModifier modifier : this.modifiers) {
        result.append(modifier);
        result.append(' ');
      }
    }
    result.append(this.typ.getFullyQualifiedName());
    if (!this.generics.isEmpty()) {
      result.append('<');
      for (GenType type : this.generics) {
        result.append(type.getName());
        result.append(',');
      }
      result.deleteCharAt(result.length() - 1);
      result.append('>');
    }
    result.append(' ');
    result.append(this.getName());

    return result.toString();
  }

  @Override
  public void accept(GenerationModelItemVisitor visitor) {
    visitor.handle(this);
  }

  public GenTypeReference getTyp() {
    return typ;
  }

  public Collection<GenParameterModifier> getModifiers() {
    return modifiers;
  }

  public ArrayList<Generic> getGenerics() {
    return generics;
  }
}

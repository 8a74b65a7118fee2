/*
 * Identifies an operation by its name and its parameter types for equality and hashing, and prints
 * it in a call-like form.
 */
package de.raldatia.wtf.generator.java.generatorModel;

import de.raldatia.wtf.generator.transformer.clipper.ClipToFileTask;

import java.util.Iterator;
import java.util.List;

public final  class GenOperationSignature {

  private final String name; 

  private final List<GenParameter> parameters;

  private GenOperationSignature(String name, List<GenParameter> parameters) {
    this.name = name;
    this.parameters = parameters;
  }

  public static GenOperationSignature create(String name, List<GenParameter> parameters) {
    return new GenOperationSignature(name, parameters);
  }

  public List<GenParameter> getParameters() {
    return parameters;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof GenOperationSignature) {
      GenOperationSignature other = (GenOperationSignature)obj;
      if (this.getName().equals(other.getName())) {
        return equalsParamTypes(this.getParameters(), other.getParameters());
      }
      else {
        return false;
      }
    }
    else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Equal signatures share a name and a parameter count, so combining exactly these two keeps
    // the hash in step with equals.
    return this.getName().hashCode() ^ this.getParameters().size();
  }
  
  @Override
  public String toString() {
    // Each parameter is appended with a trailing comma, and the last comma is deleted. Example:
    // name foo with parameters p1 and p2 gives foo(p1,p2). An empty list gives foo().
    StringBuffer result = new StringBuffer(this.name);
    result.append('(');
    if (!this.parameters.isEmpty()) {
      for (GenParameter param : this.parameters) {
        result.append(param);
        result.append(','); 
      }
      result.deleteCharAt(result.length() - 1);
    }
    result.append(')');
    return result.toString();
  }
  
  /**
   * special equals for comparing parameter lists.
   * @param a1 first parameter list.
   * @param a2 second parameter list.
   * @return true if both lists consists of parameters with the same type, else false.
   */
  public static boolean equalsParamTypes(List<GenParameter> a1, List<GenParameter> a2) {
    // Lists of different sizes are rejected at once. Otherwise the types are compared pairwise by
    // their fully qualified generic names after ClipToFileTask.replaceIllegalChars. Parameter
    // names are ignored, so foo(Str a) matches foo(Str b).
    if (a1.size() == a2.size()) {
      Iterator<GenParameter> i = a1.iterator();
      Iterator<GenParameter> j = a2.iterator();
      while (i.hasNext()) {
        GenParameter currentI = i.next(); 
      if (j.hasNext()) {
        GenParameter currentJ = j.next();
        if (!(ClipToFileTask.replaceIllegalChars(currentI.getTyp().getFullyQualifiedNameWithGenericArguments()).equals(ClipToFileTask.replaceIllegalChars(currentJ.getTyp().getFullyQualifiedNameWithGenericArguments())))) {
          return false;
        }
      }
      }
      return true;
    }
    return false;
  }
  
}

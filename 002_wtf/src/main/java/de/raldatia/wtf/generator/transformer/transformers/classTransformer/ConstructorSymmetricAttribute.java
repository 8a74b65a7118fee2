/*
 * Adds setter registration code for symmetric attributes in two phases. While the model is walked,
 * handleClass records each class that owns at least one symmetric attribute, and the other hooks
 * do nothing. In finalizeTask, for each recorded class and each of its symmetric attributes, the
 * recorded class whose name matches the attribute's type is looked up. The generator model is then
 * asked for the symmetric manager of the pair. The manager's import and a registerSetter call are
 * added to the generated implementation class, and the call goes into each fully parsed
 * constructor. An exception anywhere in finalizeTask is printed and swallowed, so the task itself
 * never fails from it.
 */
package de.raldatia.wtf.generator.transformer.transformers.classTransformer;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenFullParsedOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleOperationState;
import de.raldatia.wtf.generator.java.generatorModel.GenUserClass;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.generator.java.visitor.GenOperationStateVisitor;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.HashSet;
import java.util.Iterator;

public class ConstructorSymmetricAttribute extends SimpleWalkerTask {

  // -- Variablen und Methoden ---------------------------------------------------------------------------------------

  private final GeneratorModel generatorModel;

  // classes that own at least one symmetric attribute
  private final HashSet<ClassType> classesWithSymmetricAttributes = new HashSet<ClassType>();

  /**
   * Names are compared case-insensitively with spaces trimmed, and only classes already collected
   * in classesWithSymmetricAttributes can match; otherwise null is returned.
   */
  private ClassType findCorrespondingType(final Attribute attribute) {
    for (final Iterator<ClassType> iterator = classesWithSymmetricAttributes.iterator(); iterator.hasNext();) {
      final ClassType current = iterator.next();
      // Concatenating with "" turns the name object into a string before it is trimmed and
      // lowercased.
      final String currentName = (current.getName() + "").trim().toLowerCase();
      final String attributeTypeName = attribute.getAttrType().getTypeString().trim().toLowerCase();
      if (currentName.equals(attributeTypeName)) {

        System.out.println("------> findCorrespondingType: NOT NULL");
        return current;
      }
    }
    System.out.println("------> findCorrespondingType: IS NULL");
    return null;
  }

  /**
   * Keeps the generator model, because finalizeTask reads managers, setter interfaces and
   * generated classes from it.
   */
  public ConstructorSymmetricAttribute(final Model m, final TaskExecutor taskmanager,
      final GeneratorModel generatorModel) {
    super(m, taskmanager);
    this.generatorModel = generatorModel;
  }

  @Override
  public void handleClass(final ClassType c) throws TaskException {
    // Only collects data; no code is changed until finalizeTask.
    for (final Iterator<Attribute> iterator = c.getAttributes().iterator(); iterator.hasNext();) {
      final Attribute current = iterator.next();

      // classesWithSymmetricAttributes is a set, so the contains check only skips a duplicate insert; each class is recorded
      // once even if it has several symmetric attributes.
      if (current.isSymmetric() && !classesWithSymmetricAttributes.contains(c)) {
        classesWithSymmetricAttributes.add(c);
      }

    }

  }

  /**
   * Groups, attributes, operations and task start need no work here.
   */
  @Override
  public void handleGroup(final Group g) throws TaskException {

  }

  @Override
  public void handleAttribute(final Attribute a, final ClassType owner) throws TaskException {

  }

  @Override
  public void handleConstructorOrOperation(final ConstructorOrOperation coo, final ClassType owner)
      throws TaskException {

  }

  @Override
  public void beginTask() throws TaskException {

  }

  /**
   * With a manager named "M" and a class whose last name part is "A", each fully parsed
   * constructor gets "\t\tM.getInstance().registerSetterA(this, new <setter interface>(){});" on a
   * new line. A null result from findCorrespondingType is still passed on to getSymmetricManager.
   */
  private void finalizeTaskClassTypeAttribute(final ClassType clss, final Attribute att) {
    final ClassType correspondingType = findCorrespondingType(att);
    final GenUserClass singleton = generatorModel.getSymmetricManager(clss, correspondingType);
    // With no manager for the pair, this attribute changes nothing, and no import or constructor
    // code is added.
    if (singleton == null) {
      System.out.println("------> Singleton is null!");
      return;
    }
    final String singletonName = singleton.getName();
    final String singletonInstance = ".getInstance().";
    final String setterName = "registerSetter" + clss.getName().getLastAddedName();

    final String setterCall = singletonName + singletonInstance + setterName;

    // The object registers a Setter of the generated Setter interface for itself.
    final String content = "\t\t" + setterCall + "(this, new " + generatorModel.getSetterInterface().getFullyQualifiedTypeName() + "(){});";

    // The constructors live on the implementor, so the lookup goes from the model class to its
    // generated class and then to that class's implementor.
    final GenClass genClss = generatorModel.getJavaClassForWTFClass(clss);
    final GenClassClass genClssClss = genClss.getImplementor();

    // Adds an import of the manager to the implementor's import text on a new line, once for each
    // symmetric attribute handled.
    genClssClss.setImports(genClssClss.getImports() + System.lineSeparator() + "import " + singleton.getPackag().toString()
        + "." + singleton.getName() + ";");

    System.out.println("------> genClss     : " + genClss.getFullyQualifiedTypeName());
    System.out.println("------> genClssClss : " + genClssClss.getFullyQualifiedTypeName());

    // append the setter registration to every constructor body
    for (final Iterator<GenJavaOperation> opIt = genClssClss.getConstructors().iterator(); opIt.hasNext();) {
      final GenJavaOperation op = opIt.next();
      // Only a fully parsed state has a method body to extend; constructors with a simple state
      // are left unchanged.
      op.getState().accept(new GenOperationStateVisitor() {

        @Override
        public void handle(final GenFullParsedOperationState s) {
          s.setMethodBody(s.getMethodBody() + System.lineSeparator() + content);
        }

        @Override
        public void handle(final GenSimpleOperationState s) {

        }

      });

    }

  }

  /**
   * Attributes that are not symmetric are skipped, so only symmetric ones reach the registration
   * step.
   */
  private void finalizeTaskClassType(final ClassType clss) {
    for (final Iterator<Attribute> attributeIterator = clss.getAttributes().iterator(); attributeIterator.hasNext();) {
      final Attribute att = attributeIterator.next();
      if (!att.isSymmetric()) {
        continue;
      }
      finalizeTaskClassTypeAttribute(clss, att);
    }
  }

  @Override
  public void finalizeTask() throws TaskException {
    // The loop sits inside the try, so an exception stops the classes after the failing one from
    // being processed.
    try {
      for (final Iterator<ClassType> classIterator = classesWithSymmetricAttributes.iterator(); classIterator.hasNext();) {
        final ClassType clss = classIterator.next();
        finalizeTaskClassType(clss);
      }

    } catch (final Exception e) {
      System.out.println("----------> ERROR: " + e.getMessage());
      e.printStackTrace();
    }

  }

}

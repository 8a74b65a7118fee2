/*
 * Type-walker task whose handleType, beginTask and finalizeTask are all empty, so running it
 * leaves the model unchanged. It holds one private helper that builds a private static remove
 * operation for a named type.
 */
package de.raldatia.wtf.generator.transformer.transformers.classTransformer;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.generator.java.generatorModel.GenComment;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaOperation;
import de.raldatia.wtf.generator.java.generatorModel.GenOperationModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenParameter;
import de.raldatia.wtf.generator.java.generatorModel.GenTypeReferenceByName;
import de.raldatia.wtf.generator.java.generatorModel.GenVisibility;
import de.raldatia.wtf.walker.walker.SimpleWalkerTaskForTypes;

import java.util.Vector;

public class CreateSetterForSymmetricAttributeTransformer extends SimpleWalkerTaskForTypes {

    public CreateSetterForSymmetricAttributeTransformer(Model m, TaskExecutor taskmanager) {
        super(m, taskmanager);
    }

    /*
     * @return private static operation "remove<name>" with a parameter of the given type
     */
    private GenJavaOperation createRemove(final String name) {

        // STATIC is the only modifier, so the built operation is private static.
        final java.util.Vector<GenOperationModifier> modifiers = new java.util.Vector<GenOperationModifier>();
        modifiers.add(GenOperationModifier.STATIC);

        Vector<GenParameter> genParameterVector = new Vector<GenParameter>();
        // The parameter type is a reference by name, so name "Foo" gives removeFoo(Foo
        // symmetricalOther).
        GenParameter genParameter = GenParameter.create("symmetricalOther", GenTypeReferenceByName.create(name));
        genParameterVector.add(genParameter);

        final GenJavaOperation result = GenJavaOperation
                .create("remove"+name, GenVisibility.PRIVATE, genParameterVector, new Vector<>(), "TODO not implemented yet.", null,
                        modifiers, GenComment.create("TODO"));
        return result;
    }

    /**
     * No per-type work is done, so the walk has no effect.
     */
    @Override
    public void handleType(Type c) throws TaskException {

    }

    @Override
    public void beginTask() throws TaskException {

    }

    @Override
    public void finalizeTask() throws TaskException {

    }

}

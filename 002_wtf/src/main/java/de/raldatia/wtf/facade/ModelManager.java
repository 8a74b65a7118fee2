/*
 * Turns a checked model into Java sources and aspects, and separately into type definitions in a
 * database. generateJava registers transformer and clipper tasks on one task executor. It chains
 * them with addDependency, gathers every failed task into one exception, and writes the classes
 * only when none failed. It returns the filled GeneratorModel, which generatePersistence then
 * takes as input. generatePersistence first builds a map from generated types to database ids,
 * then uses that map for the specialisations and associations. getCollectionType adds the
 * persistent list and map types to that map when a field first needs them.
 */
package de.raldatia.wtf.facade;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.exception.editor.GeneralCheckException;
import de.raldatia.wtf.common.exception.editor.MultipleCheckExceptions;
import de.raldatia.wtf.common.exception.walker.CyclicDependencyException;
import de.raldatia.wtf.common.exception.walker.CyclicPartDefinitionException;
import de.raldatia.wtf.common.task.TaskExecutorFixed;
import de.raldatia.wtf.common.task.result.ExceptionalTaskResult;
import de.raldatia.wtf.common.task.result.OKTaskResult;
import de.raldatia.wtf.common.task.result.TaskResult;
import de.raldatia.wtf.common.task.result.visitor.TaskResultVisitor;
import de.raldatia.wtf.file.FileUtils;
import de.raldatia.wtf.generator.database.generation.InitialGenerator;
import de.raldatia.wtf.generator.java.generatorModel.GenAnyType;
import de.raldatia.wtf.generator.java.generatorModel.GenAspect;
import de.raldatia.wtf.generator.java.generatorModel.GenAttributeModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenClassModifier;
import de.raldatia.wtf.generator.java.generatorModel.GenException;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalClassClass;
import de.raldatia.wtf.generator.java.generatorModel.GenExternalInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenIntegerType;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenInterfaceWithClassImplClass;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaAttribute;
import de.raldatia.wtf.generator.java.generatorModel.GenJavaException;
import de.raldatia.wtf.generator.java.generatorModel.GenMutableList;
import de.raldatia.wtf.generator.java.generatorModel.GenMutableMap;
import de.raldatia.wtf.generator.java.generatorModel.GenPrimitiveClass;
import de.raldatia.wtf.generator.java.generatorModel.GenSimpleInterfaceClass;
import de.raldatia.wtf.generator.java.generatorModel.GenStringType;
import de.raldatia.wtf.generator.java.generatorModel.GenType;
import de.raldatia.wtf.generator.java.generatorModel.GenUserClass;
import de.raldatia.wtf.generator.java.generatorModel.GeneratorModel;
import de.raldatia.wtf.generator.java.visitor.GenClassClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenClassVisitor;
import de.raldatia.wtf.generator.java.visitor.GenInterfaceClassVisitor;
import de.raldatia.wtf.generator.transformer.clipper.ClipToFileTask;
import de.raldatia.wtf.generator.transformer.clipper.ClipperConfiguration;
import de.raldatia.wtf.generator.transformer.clipper.ConvertSimpleOperationsToFullParsedTask;
import de.raldatia.wtf.generator.transformer.clipper.LinkToGenClassTask;
import de.raldatia.wtf.generator.transformer.transformers.classTransformer.AppStarterTransformer;
import de.raldatia.wtf.generator.transformer.transformers.classTransformer.ConstructorSymmetricAttribute;
import de.raldatia.wtf.generator.transformer.transformers.classTransformer.DelegationTransformer;
import de.raldatia.wtf.generator.transformer.transformers.classTransformer.FactoryTransformer;
import de.raldatia.wtf.generator.transformer.transformers.classTransformer.InheritanceTransformer;
import de.raldatia.wtf.generator.transformer.transformers.classTransformer.OperationAttributeTransformer;
import de.raldatia.wtf.generator.transformer.transformers.classTransformer.SuperGenerationTransformer;
import de.raldatia.wtf.generator.transformer.transformers.classTransformer.TypeTransformer;
import de.raldatia.wtf.generator.transformer.transformers.classTransformer.UtilTransformer;
import de.raldatia.wtf.generator.writer.writer.ExceptionFileWriter;
import de.raldatia.wtf.generator.writer.writer.FileHeaderWriter;
import de.raldatia.wtf.generator.writer.writer.JavaAspectClassFileWriter;
import de.raldatia.wtf.generator.writer.writer.JavaClassFileWriter;
import de.raldatia.wtf.generator.writer.writer.JavaInterfaceClassFileWriter;
import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.facade.OracleDatabaseManager;
import de.raldatia.wtf.persistence.meta.IntegerType;
import de.raldatia.wtf.persistence.meta.StringType;
import de.raldatia.wtf.persistence.utils.PropertiesReaderFactory;
import de.raldatia.wtf.tooling.SyntaxCheckAbstract;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutionException;

/**
 * Lazily created process-wide instance. The model check is inherited; generateJava turns a checked
 * model into Java sources and aspects, generatePersistence writes its types into the database.
 */
public final class ModelManager extends SyntaxCheckAbstract {

	/**
	 * Runtime class names that stand in the database for list and map fields; getCollectionType
	 * creates each the first time a field of that kind needs it.
	 */
	private static final String PERSISTENT_LIST = "de.raldatia.wtf.context.model.collections.PersistentList";
	private static final String PERSISTENT_MAP = "de.raldatia.wtf.context.model.collections.PersistentMap";
	/**
	 * Association name used from a persistent collection type to the Anything type, for both lists
	 * and maps.
	 */
	private static final String LINKS = "links";

	/**
	 * Created on the first getInstance call and shared afterwards by every caller.
	 */
	private static ModelManager instance;

	/**
	 * Synchronized, so two threads calling it first at the same moment still end up with one
	 * instance.
	 */
	public static synchronized ModelManager getInstance() {
		if (instance == null) {
			instance = new ModelManager();
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private ModelManager() {
	}

	/**
	 * Runs the transformers in their order, with the clipper around them: the files of the last
	 * generation are clipped first and their hand-written parts linked into the new classes
	 * afterwards. Only if every task succeeded, each class is written below outputDir.
	 */
	public GeneratorModel generateJava(final Model model, final String outputDir)
			throws MultipleCheckExceptions, CyclicDependencyException, InterruptedException,
			CyclicPartDefinitionException, ExecutionException {
		// A fresh generator model and executor for each call, so two generations share no task
		// state; the executor is shut down before this method returns.
		final GeneratorModel generatorModel = GeneratorModel.create();
		final TaskExecutorFixed taskmanager = TaskExecutorFixed.create();
		// The repository is scratch space between clipping and linking; LinkToGenClassTask needs
		// its root to end with a separator.
		final String repoRoot = new File(System.getProperty("java.io.tmpdir"), "wtf-clipper-" + System.nanoTime()).getAbsolutePath() + "/";
		// The same outputDir goes to the clipper here and to writeClasses at the end.
		final ClipperConfiguration configuration = new ClipperConfiguration(repoRoot, outputDir);
		final ClipToFileTask clipToFile = new ClipToFileTask(taskmanager, configuration);

		// From here on each task is given the executor; the addDependency calls below order the
		// later ones as factory, app starter, delegation, super generation, constructor
		// attributes, link, convert.
		final TypeTransformer typeTransformer = new TypeTransformer(model, taskmanager, generatorModel);
		final OperationAttributeTransformer operationAttribute = OperationAttributeTransformer.create(model, taskmanager, generatorModel, typeTransformer);
		final InheritanceTransformer inheritance = new InheritanceTransformer(model, taskmanager, generatorModel, operationAttribute);
		final FactoryTransformer factory = new FactoryTransformer(taskmanager, generatorModel, inheritance);
		final AppStarterTransformer appStarter = new AppStarterTransformer(taskmanager, generatorModel, inheritance);
		appStarter.addDependency(factory);
		final DelegationTransformer delegation = new DelegationTransformer(model, taskmanager, generatorModel);
		delegation.addDependency(appStarter);
		final SuperGenerationTransformer superGeneration = new SuperGenerationTransformer(model, taskmanager, generatorModel);
		superGeneration.addDependency(delegation);
		final ConstructorSymmetricAttribute constructorSymmetricAttribute = new ConstructorSymmetricAttribute(model, taskmanager, generatorModel);
		constructorSymmetricAttribute.addDependency(superGeneration);

		// Link waits for the last transformer, so it works on the classes the transformers
		// produced; it also holds clipToFile for the clipped parts.
		final LinkToGenClassTask link = new LinkToGenClassTask(taskmanager, generatorModel, configuration, clipToFile);
		link.addDependency(constructorSymmetricAttribute);
		// Convert depends on link and is the last task of the chain.
		final ConvertSimpleOperationsToFullParsedTask convert = new ConvertSimpleOperationsToFullParsedTask(taskmanager, generatorModel);
		convert.addDependency(link);

		// All tasks are started together, and results are collected only after every task has
		// ended, including the failed ones.
		taskmanager.startAllKnownTasks();
		final Collection<TaskResult> results = taskmanager.getResultsAndShutdown();
		// The scratch repository is removed whatever the task results were; a failure to delete it
		// is only printed and does not stop generation.
		try {
			FileUtils.deleteDirectory(repoRoot);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Each exceptional result is wrapped into a GeneralCheckException, while OK results add
		// nothing; with 10 tasks of which 2 failed, the thrown collection holds 2 entries.
		final MultipleCheckExceptions exceptions = new MultipleCheckExceptions();
		for (final TaskResult current : results) {
			current.accept(new TaskResultVisitor() {

				@Override
				public void handleOkTaskResult(final OKTaskResult result) {
				}

				@Override
				public void handleExceptionalTaskResult(final ExceptionalTaskResult result) {
					exceptions.add(new GeneralCheckException(result.getError()));
				}
			});
		}
		// Throwing here comes before writeClasses, so a single failed task means no file is
		// written.
		if (!exceptions.isEmpty()) {
			throw exceptions;
		}

		// The model is returned after writing, so the caller can pass it to generatePersistence.
		writeClasses(generatorModel, new File(outputDir));
		return generatorModel;
	}

	/**
	 * Writes every generated class through the header writer and the writer for its kind. Classes
	 * of the runtime and primitive classes are not written.
	 */
	private void writeClasses(final GeneratorModel generatorModel, final File rootDir) {
		// Each of the four writers is wrapped by a FileHeaderWriter and built once per call, then
		// reused for every class of that kind.
		final FileHeaderWriter classWriter = new FileHeaderWriter(new JavaClassFileWriter(true));
		final FileHeaderWriter exceptionWriter = new FileHeaderWriter(new ExceptionFileWriter(true));
		final FileHeaderWriter aspectWriter = new FileHeaderWriter(new JavaAspectClassFileWriter(true));
		final FileHeaderWriter interfaceWriter = new FileHeaderWriter(new JavaInterfaceClassFileWriter(true));
		// Double dispatch picks the writer by kind: first class, interface or primitive, then the
		// concrete subtype.
		for (final GenClass current : generatorModel.getClasses()) {
			current.accept(new GenClassVisitor() {

				@Override
				public void handle(final GenClassClass classClass) {
					classClass.accept(new GenClassClassVisitor() {

						@Override
						public void handle(final GenException genException) {
							exceptionWriter.writeGenClass(genException, rootDir);
						}

						// No file is written for GenAnyType, GenJavaException or external classes.
						@Override
						public void handle(final GenAnyType genAnyType) {
						}

						@Override
						public void handle(final GenJavaException genJavaException) {
						}

						@Override
						public void handle(final GenUserClass userClass) {
							classWriter.writeGenClass(userClass, rootDir);
						}

						@Override
						public void handle(final GenAspect genAspect) {
							aspectWriter.writeGenClass(genAspect, rootDir);
						}

						@Override
						public void handle(final GenExternalClassClass genExternalClassClass) {
						}
					});
				}

				@Override
				public void handle(final GenInterfaceClass interfaceClass) {
					interfaceClass.accept(new GenInterfaceClassVisitor() {

						@Override
						public void handle(final GenSimpleInterfaceClass genSimpleInterfaceClass) {
							interfaceWriter.writeGenClass(genSimpleInterfaceClass, rootDir);
						}

						// An interface with a class implementation gives two files, the interface
						// itself and its class representation through the class writer.
						@Override
						public void handle(final GenInterfaceWithClassImplClass genInterfaceWithImplClass) {
							interfaceWriter.writeGenClass(genInterfaceWithImplClass, rootDir);
							classWriter.writeGenClass(genInterfaceWithImplClass.getClassRepresentation(), rootDir);
						}

						@Override
						public void handle(final GenExternalInterfaceClass genExternalInterfaceClass) {
						}
					});
				}

				// Primitive classes get no file.
				@Override
				public void handle(final GenPrimitiveClass primitiveClass) {
				}
			});
		}
	}

	/**
	 * Writes a user type for the Java class of every model type (for an interface with class
	 * implementation its implementation; a sum and Anything become abstract types), an
	 * association for each persistent field, named like the field at runtime, and the
	 * specialisations of the model. Database failures are printed, not thrown.
	 */
	public void generatePersistence(final Model model, final GeneratorModel generatorModel, final String dbPropertiesPath) {
		// The disconnect in the inner finally closes the connection even when one of the generator
		// calls throws.
		final OracleDatabaseManager database = OracleDatabaseManager.getInstance();
		try {
			database.setConnectionConstantsFromFile(PropertiesReaderFactory.getInstance().getPropertiesReaderFile(dbPropertiesPath));
			database.connect();
			try {
				final InitialGenerator generator = new InitialGenerator();
				// Holds the database id of each generated type and is read by every later step.
				// Several model types can map to the same GenClass, and the containsKey check
				// below creates that class only once. For example, two types mapped to one
				// GenClass give one createClass call.
				final Map<GenType, Long> typeIds = new HashMap<>();
				for (final Entry<Type, GenClass> current : generatorModel.getClassMapping().entrySet()) {
					// The database type is named after the implementing class where there is one.
					// It counts as abstract when there is no implementor, as for simple, external
					// or primitive interfaces, or when the implementor carries ABSTRACT.
					final GenClassClass implementor = current.getValue().getImplementor();
					final GenClass javaClass = implementor != null ? implementor : current.getValue();
					final boolean isAbstract = implementor == null || implementor.getModifieres().contains(GenClassModifier.ABSTRACT);
					// The trans flag of createClass is set for transient classes and for services, which
					// run as transactions of their own.
					final boolean isTransaction = current.getKey() instanceof ClassType
							&& (((ClassType) current.getKey()).isTransient() || ((ClassType) current.getKey()).isService());
					if (!typeIds.containsKey(current.getValue())) {
						typeIds.put(current.getValue(), generator.createClass(javaClass.getFullyQualifiedTypeName(), isAbstract, isTransaction).getId());
					}
				}
				// Strings and integers use the predefined ids, under both the generated type and
				// its corresponding class; put replaces any id the loop above stored for the same
				// keys.
				typeIds.put(GenStringType.getInstance(), StringType.String_ID);
				typeIds.put(GenStringType.getCorrespondingClass(), StringType.String_ID);
				typeIds.put(GenIntegerType.getInstance(), IntegerType.Integer_ID);
				typeIds.put(GenIntegerType.getCorrespondingClass(), IntegerType.Integer_ID);
				// Holds "ancestorId>childId" keys, so each specialisation is created once even
				// when several type entries lead to the same pair; parent 12 and child 34 give
				// "12>34".
				final Collection<String> specialisations = new HashSet<>();
				// Base classes join the search here; putAll lets a base mapping replace a class
				// mapping with an equal key.
				final Map<Type, GenClass> types = new HashMap<>(generatorModel.getClassMapping());
				types.putAll(generatorModel.getBaseClassMapping());
				for (final Entry<Type, GenClass> current : types.entrySet()) {
					for (final Type superType : current.getKey().getSuperTypes()) {
						// Supertypes are resolved through the class mapping only, after
						// getTypeProxyFreePrototype; a supertype with no class or no id gives null
						// and is skipped.
						final Long ancestor = typeIds.get(generatorModel.getClassMapping().get(UtilTransformer.getTypeProxyFreePrototype(superType)));
						if (ancestor != null && specialisations.add(ancestor + ">" + typeIds.get(current.getValue()))) {
							generator.createSpecialisation(ancestor, typeIds.get(current.getValue()));
						}
					}
				}
				// Lists and maps hold anything, so their links point to the type of Anything.
				final long anything = typeIds.get(generatorModel.getClassMapping().get(UtilTransformer.getTypeProxyFreePrototype(model.getAnything())));
				// Copying the values into a HashSet visits each GenClass once, even when several
				// model types map to it.
				for (final GenClass current : new HashSet<>(generatorModel.getClassMapping().values())) {
					final GenClassClass implementor = current.getImplementor();
					if (implementor != null) {
						for (final GenJavaAttribute attribute : implementor.getAttributes()) {
							// Only fields that are neither transient nor static are stored. Each
							// becomes an association named after the field. A field whose type has
							// no database id gets no association.
							if (!attribute.getModifiers().contains(GenAttributeModifier.TRANSIENT) && !attribute.getModifiers().contains(GenAttributeModifier.STATIC)) {
								final Long target = typeIds.get(getCollectionType(generator, typeIds, anything, attribute.getTyp()));
								if (target != null) {
									generator.createUnidirectionalAssociation(attribute.getName(), false, false, typeIds.get(current), target);
								}
							}
						}
					}
				}
				// Called once, after all specialisations and associations have been created.
				generator.getClassFacade().finalizeSpecialization();
			} finally {
				database.disconnect();
			}
		} catch (PersistenceException | IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For a list or map the persistent collection class, written with its link association at
	 * first use; for a class or interface the type itself.
	 */
	private GenType getCollectionType(final InitialGenerator generator, final Map<GenType, Long> typeIds, final long anything,
			final GenType type) throws PersistenceException {
		// The map test comes first; any type that is neither a map nor a list is returned
		// unchanged, so a class or interface maps to itself.
		final String collection = type instanceof GenMutableMap ? PERSISTENT_MAP : type instanceof GenMutableList ? PERSISTENT_LIST : null;
		if (collection == null) {
			return type;
		}
		final GenClass result = GenExternalClassClass.getInstance(collection);
		// On first use the collection class is created as concrete and not a transaction. It is
		// stored in typeIds and made a specialisation of Anything. It also gets its links
		// association: for a map with Anything as key and value, for a list a unidirectional link
		// to Anything. Later calls find the id and only return the class.
		if (!typeIds.containsKey(result)) {
			final long id = generator.createClass(collection, false, false).getId();
			typeIds.put(result, id);
			generator.createSpecialisation(anything, id);
			if (type instanceof GenMutableMap) {
				generator.createMapAssociation(LINKS, false, id, anything, anything);
			} else {
				generator.createUnidirectionalAssociation(LINKS, false, false, id, anything);
			}
		}
		return result;
	}

}

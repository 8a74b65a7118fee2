package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.Attribute;
import de.raldatia.wtf.common.ast.Constructor;
import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.Group;
import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.Operation;
import de.raldatia.wtf.common.ast.UnqualifiedName;
import de.raldatia.wtf.common.ast.type.AtomicType;
import de.raldatia.wtf.common.ast.type.ByNameState;
import de.raldatia.wtf.common.ast.type.ByReferenceState;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.ast.type.CompositeType;
import de.raldatia.wtf.common.ast.type.InvalidState;
import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductElementType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.ThrownType;
import de.raldatia.wtf.common.ast.type.Type;
import de.raldatia.wtf.common.ast.type.TypeProxy;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitor;
import de.raldatia.wtf.common.ast.visitor.CompositeTypeVisitorReturn;
import de.raldatia.wtf.common.ast.visitor.ConstructorOrOperationExceptionVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeProxyStateVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeVisitor;
import de.raldatia.wtf.common.ast.visitor.TypeVisitorReturn;
import de.raldatia.wtf.common.exception.ast.ASTException;
import de.raldatia.wtf.common.exception.parser.SumIsAnythingException;
import de.raldatia.wtf.common.exception.walker.TaskException;
import de.raldatia.wtf.common.task.TaskExecutor;
import de.raldatia.wtf.common.token.DummyToken;
import de.raldatia.wtf.common.token.IdentifierToken;
import de.raldatia.wtf.walker.walker.HelperUtils;
import de.raldatia.wtf.walker.walker.SimpleWalkerTask;

import java.util.ArrayList;
import java.util.List;

public final class PrototypesTask extends SimpleWalkerTask{

	/**
	 * Holds every composite prototype kept so far and is used for deduplication. A separate task
	 * instance starts with empty lists.
	 */
	private final List<Type> prototypes;
	private final List<ProductType> abstractProducts;
	
	private PrototypesTask(final Model m, final TaskExecutor taskmanager) {
		super(m, taskmanager);
		this.prototypes = new ArrayList<Type>();
		this.abstractProducts = new ArrayList<ProductType>();
	}
	
	public static PrototypesTask create(final Model m, final TaskExecutor taskmanager){
		return new PrototypesTask(m,taskmanager);
	}
	
	@Override
	public void handleClass(final ClassType c) throws TaskException {
		// Every class, attribute type, parameter type and return type reached by the walker gets a
		// prototype. Group nodes contribute no types and are ignored.
		this.getPrototypeFor(c);
	}

	@Override
	public void handleGroup(final Group g) throws TaskException {
	}

	@Override
	public void handleAttribute(final Attribute a, final ClassType owner) throws TaskException {
		this.getPrototypeFor(a.getAttrType());
	}

	@Override
	public void handleConstructorOrOperation(final ConstructorOrOperation coo, final ClassType owner)
			throws TaskException {
		coo.accept(new ConstructorOrOperationExceptionVisitor<TaskException>(){

			@Override
			public void handleOperation(final Operation operation) throws TaskException {
				// Parameters are resolved as a single type. Operations also resolve their return
				// type; constructors have none.
				PrototypesTask.this.getPrototypeFor(operation.getParameters());
				PrototypesTask.this.getPrototypeFor(operation.getReturnType());
			}

			@Override
			public void handleConstructor(final Constructor constructor) throws TaskException {
				PrototypesTask.this.getPrototypeFor(constructor.getParameters());				
			}
			
		});
	}

	@Override
	public void beginTask() throws TaskException {
		// Anything's prototype has to exist before any other sum is processed, because
		// createSumPrototype falls back to it when standardizing throws SumIsAnythingException.
		// String and Integer get their prototypes up front, even if the model never uses them.
		this.getModel().getAnything().setPrototype(this.getPrototypeFor(this.deleteAnythinginAnything()));
		this.getPrototypeFor(this.getModel().getString());
		this.getPrototypeFor(this.getModel().getInteger());
	}

	/**
	 * The prototype of the anything sum gets all abstract product prototypes
	 * that were created while walking the model.
	 */
	@Override
	public void finalizeTask() throws TaskException {
		// Anything's prototype must still be a SumType at this point. If creating it collapsed to
		// a single element or some other type, the ASTException is thrown before any abstract
		// product is added.
		final SumType anything = this.getModel().getAnything().getPrototype().accept(new TypeVisitorReturn<SumType>(){

			private static final String anythingSum = "Anything must be a Sum";
			
			@Override
			public SumType handle(final AtomicType atomicType) {
				throw new ASTException(getAnythingSum());
			}

			@Override
			public SumType handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<SumType>(){

					@Override
					public SumType handle(final ListType list) {
						throw new ASTException(getAnythingSum());
					}

					@Override
					public SumType handle(final MapType map) {
						throw new ASTException(getAnythingSum());
					}

					@Override
					public SumType handle(final ProductType product) {
						throw new ASTException(getAnythingSum());
					}

					@Override
					public SumType handle(final SumType sum) {
						return sum;
					}

					@Override
					public SumType handle(final ThrownType thrownType) {
						throw new ASTException(getAnythingSum());
					}
					
				});
			}

			@Override
			public SumType handle(final TypeProxy typeProxy) {
				throw new ASTException(getAnythingSum());
			}

			public String getAnythingSum() {
				return anythingSum;
			}
			
		});
		// Each distinct abstract product is added exactly once, because createProductPrototype
		// only records an abstract product when findPrototype has no equal entry. This changes the
		// prototype sum in place.
		for (final ProductType current : this.getAbstractProducts()){
			anything.getElements().add(current);
		}
	}

	/**
	 * Finds sums in the elements of Anything and replaces them by their elements,
	 * until no sum is left. References to Anything itself are dropped.
	 * @return A new sumType with the cleaned elements of Anything. At this moment it is not guaranteed 
	 * that the prototypes of the elements are set up correctly.
	 */
	private SumType deleteAnythinginAnything(){
		// Flattens only a copy of Anything's elements; the model's own Anything sum is never
		// changed here. Each pass expands sums by one level and the loop stops after the first
		// pass that finds no sum. Example: {A, {B, {C}}} becomes {A, B, {C}}, then {A, B, C}, and
		// a third pass finds no sum and ends the loop.
		final SumType anything = this.getModel().getAnything();
		List<Type> copy = new ArrayList<Type>();
		copy.addAll(anything.getElements());
		boolean noSumInItAnymore = false;
		while(!noSumInItAnymore){
			boolean foundSum = false;
			List<Type> cleanAnything = new ArrayList<Type>(); 
			for (final Type type : copy){
				final Boolean wasSum = type.accept(new TypeVisitorReturn<Boolean>(){

					@Override
					public Boolean handle(final TypeProxy typeProxy) {
						// Proxies that point to Anything, whether by name or by reference, are
						// dropped so that Anything does not contain itself. Invalid proxies are
						// dropped as well.
						typeProxy.getState().accept(new TypeProxyStateVisitor(){

							@Override
							public void handle(final ByNameState byName) {								
								if(!byName.getName().equals(UnqualifiedName.create(IdentifierToken.create("Anything", DummyToken.getDummyPosition())))){
									cleanAnything.add(typeProxy);
								}
							}

							@Override
							public void handle(final InvalidState invalid) {
								
							}

							@Override
							public void handle(final ByReferenceState byType) {
								if(!byType.getTargetName().equals(UnqualifiedName.create(IdentifierToken.create("Anything", DummyToken.getDummyPosition())))){
									cleanAnything.add(typeProxy);
								}
							}
							
						});
						return false;
					}

					@Override
					public Boolean handle(final CompositeType compositeType) {
						return compositeType.accept(new CompositeTypeVisitorReturn<Boolean>(){

							@Override
							public Boolean handle(final SumType sum) {
								for (final Type element : sum.getElements()){
									cleanAnything.add(element);
								}
								return true;
							}

							@Override
							public Boolean handle(final ProductType product) {
								cleanAnything.add(product);
								return false;
							}

							@Override
							public Boolean handle(final MapType map) {
								cleanAnything.add(map);
								return false;
							}

							@Override
							public Boolean handle(final ListType list) {
								cleanAnything.add(list);
								return false;
							}

							@Override
							public Boolean handle(final ThrownType thrownType) {
								cleanAnything.add(thrownType);
								return false;
							}
							
						});
					}

					@Override
					public Boolean handle(final AtomicType atomicType) {
						// Atomic types may not appear as direct elements of Anything, so the whole
						// task fails here.
						throw new ASTException("Thats not allowed in Sums");
					}
					
				});
				if (wasSum){
					foundSum = true;
				}
			}
			copy = cleanAnything;
			noSumInItAnymore = !foundSum;
		}
		final SumType cleanAnything = SumType.create(DummyToken.getInstance(), DummyToken.getInstance());
		for(final Type type : copy){
			cleanAnything.add(type);
		}
		return cleanAnything;
	}
	
	/**
	 * Returns the prototype for a given type.
	 * @param type - The type.
	 * @return The prototype of the given type.
	 */
	protected Type getPrototypeFor(final Type type) {
		return this.getPrototypeFor(type, false);
	}
	
	/**
	 * Returns the prototype for a given type.
	 * @param type - The type.
	 * @param createAnAbstractProduct (indicates if a product that is an element of a sum
	 * shall be set as an abstract Product)
	 * @return The prototype of the given type.
	 */
	protected Type getPrototypeFor(final Type type, final boolean createAnAbstractProduct){
		return type.accept(new TypeVisitorReturn<Type>(){

			// Atomic types and proxies are their own prototypes. They are never added to the
			// prototypes list, so findPrototype never returns them.
			@Override
			public Type handle(final AtomicType atomicType) {
				atomicType.setPrototype(atomicType);
				return atomicType;
			}

			@Override
			public Type handle(final CompositeType compositeType) {
				return compositeType.accept(new CompositeTypeVisitorReturn<Type>(){

					@Override
					public Type handle(final ListType list) {
						return PrototypesTask.this.createListPrototype(list);
					}

					@Override
					public Type handle(final MapType map) {
						return PrototypesTask.this.createMapPrototype(map);
					}

					@Override
					public Type handle(final ProductType product) {
						return PrototypesTask.this.createProductPrototype(product, createAnAbstractProduct);
					}

					@Override
					public Type handle(final SumType sum) {
						return PrototypesTask.this.createSumPrototype(sum);
					}

					@Override
					public Type handle(final ThrownType thrownType) {
						return PrototypesTask.this.createIfNeccessaryAThrownPrototype(thrownType);
					}
					
				});
			}

			@Override
			public Type handle(final TypeProxy typeProxy) {
				typeProxy.setPrototype(typeProxy);
				return typeProxy;
			}
			
		});
	}

	/**
	 * Returns the prototype of a given listType.
	 * @param list - The list.
	 * @return The prototype of the given list.
	 */
	protected ListType createListPrototype(final ListType list) {
		// The element's prototype is resolved before the list is built, so two lists over equal
		// element prototypes compare equal and share one entry. Example: every List of String maps
		// to a single prototype.
		final ListType createdPrototype = ListType.create(DummyToken.getInstance(), this.getPrototypeFor(list.getOf()), DummyToken.getInstance());
		createdPrototype.setPrototype(createdPrototype);
		Type foundPrototype = this.findPrototype(createdPrototype);
		final ListType listPrototype;
		if (foundPrototype == null){
			this.getPrototypes().add(createdPrototype);
			listPrototype = createdPrototype;
		}
		else{
			listPrototype = (ListType) foundPrototype;
		}
		list.setPrototype(listPrototype);
		return listPrototype;
	}

	/**
	 * Returns the prototype of a given mapType.
	 * @param map - The map.
	 * @return The prototype of the given map.
	 */
	protected MapType createMapPrototype(final MapType map) {
		// The key prototype is resolved first, then the value prototype; both must be resolved
		// before the lookup so that equal maps match.
		final MapType createdPrototype = MapType.create(DummyToken.getInstance(), 
										this.getPrototypeFor(map.getKey()), this.getPrototypeFor(map.getOf()), DummyToken.getInstance());
		createdPrototype.setPrototype(createdPrototype);
		Type foundPrototype = this.findPrototype(createdPrototype);
		final MapType mapPrototype;
		if (foundPrototype == null){
			this.getPrototypes().add(createdPrototype);
			mapPrototype = createdPrototype;
		} else {mapPrototype= (MapType) foundPrototype;}
		map.setPrototype(mapPrototype);
		return mapPrototype;
	}

	/**
	 * Goes recursively through the elements of a given productType and collects their prototype types. 
	 * Finally it clones the product with the found prototypes.
	 * In the case that there are two prototypes with the same elements, the last one found is returned.
	 * 
	 * Stores the product to the prototypes list of this task. It is not stored if a product with the same
	 * elements is found in the prototypes list.
	 * In the abstract prototype the attribute name of each element is set to p$i with i\in\{1,2,3,...\} and i\leq number of elements,
	 * this rule guarantees a unique attribute name in each product that is abstract.
	 * @param product - The product.
	 * @param createAnAbstractProduct (indicates if a product that is an element of a sum
	 * shall be set as an abstract Product)
	 * @return The prototype of the given product.
	 */
	protected Type createProductPrototype(final ProductType product, final boolean createAnAbstractProduct) {
		// Builds two copies in one pass. The concrete copy keeps the element names; the abstract
		// copy renames them by position. Example: (a:String, b:Integer) gives (a:String,
		// b:Integer) and (p$1:String, p$2:Integer). Products that differ only in their names
		// therefore share one abstract prototype.
		final ProductType createdPrototype = ProductType.create(DummyToken.getInstance(), DummyToken.getInstance());
		final ProductType createdAbstractPrototype = ProductType.create(DummyToken.getInstance(), DummyToken.getInstance());
		final List<ProductElementType> elements = product.getElements();
		int counter = 1;
		for (final ProductElementType productElement : elements) {
			//this productType shall not be abstract if it is a normal product
			//or it is not standardized
			ProductElementType newProductElement = ProductElementType.create(productElement.getName(), 
											this.getPrototypeFor(productElement.getType()), 
											DummyToken.getInstance(), 
											DummyToken.getInstance());
			createdPrototype.addElement(newProductElement);
			//any productType that is part of a sum shall be abstract
			newProductElement = ProductElementType.create("p$"+counter, 
											this.getPrototypeFor(productElement.getType(), true),
											DummyToken.getInstance(),
											DummyToken.getInstance());
			createdAbstractPrototype.addElement(newProductElement);
			counter++;
		}
		// Both copies are their own prototypes, so whichever one is kept needs no further setup.
		// The abstract copy is also its own abstract prototype.
		createdPrototype.setPrototype(createdPrototype);
		createdAbstractPrototype.setPrototype(createdAbstractPrototype);
		createdAbstractPrototype.setAbstractPrototype(createdAbstractPrototype);
		Type foundPrototype = this.findPrototype(createdPrototype);
		final ProductType productPrototype;
		if (foundPrototype == null){
			this.getPrototypes().add(createdPrototype);
			productPrototype = createdPrototype;
		}
		else{
			productPrototype = (ProductType) foundPrototype;
		}
		product.setPrototype(productPrototype);
		// The abstract copy gets its own lookup, since an equal concrete prototype does not imply
		// an equal abstract one. Only a newly kept abstract copy goes into abstractProducts, which
		// finalizeTask adds to Anything.
		foundPrototype = this.findPrototype(createdAbstractPrototype);
		final ProductType productAbstractPrototype;
		if (foundPrototype == null){
			this.getPrototypes().add(createdAbstractPrototype);
			this.getAbstractProducts().add(createdAbstractPrototype);
			productAbstractPrototype = createdAbstractPrototype;
		}
		else{
			productAbstractPrototype = (ProductType) foundPrototype;
		}
		product.setAbstractPrototype(productAbstractPrototype);
		// The original product and its shared concrete prototype both point to the same abstract
		// prototype, even when the concrete one was reused from an earlier product.
		productPrototype.setAbstractPrototype(productAbstractPrototype);
		// Which copy is returned decides whether an enclosing product embeds this one by its
		// concrete or its abstract prototype.
		if (createAnAbstractProduct){
			return productAbstractPrototype;
		}
		return productPrototype;
	}

	/**
	 * Goes recursively through the elements of a given sumType and collects their prototype types. 
	 * Finally it clones the sum with the standardized elements of the sum. Beforehand we have to standardize
	 * the sum to get a prototype of all its elements.
	 * In the case that there are two prototypes with the same elements, the last one found is returned.
	 * Stores the standardized sum to the prototypes list of this task. It is not stored if a sum with the same
	 * elements is found in the prototypes list.
	 * @param sum - The sum.
	 * @return The prototype of the given sum (i.e. the standardized sum).
	 */
	protected Type createSumPrototype(final SumType sum) {
		Type sumPrototype;
		final SumType createdSumPrototype = SumType.create(DummyToken.getInstance(), DummyToken.getInstance());
		try {
			// Standardizing first means sums that are written differently but standardize to the
			// same elements end up with one shared prototype.
			final Type standardizedType = sum.standardize();
			//guarantee, that standardized Type is a SumType
			final SumType standardizedSum = standardizedType.accept(new TypeVisitorReturn<SumType>(){

				@Override
				public SumType handle(final AtomicType atomicType) {
					throw new ASTException("A standardized sum is can not an atomicType");
				}

				@Override
				public SumType handle(final CompositeType compositeType) {
					return compositeType.accept(new CompositeTypeVisitorReturn<SumType>(){

						@Override
						public SumType handle(final ListType list) {
							throw new ASTException("A standardized sum is can not an atomicType");
						}

						@Override
						public SumType handle(final MapType map) {
							throw new ASTException("A standardized sum is can not an atomicType");
						}

						@Override
						public SumType handle(final ProductType product) {
							throw new ASTException("A standardized sum is can not an atomicType");
						}

						@Override
						public SumType handle(final SumType sumType) {
							return sumType;
						}

						@Override
						public SumType handle(final ThrownType thrownType) {
							throw new ASTException("A standardized sum is can not an atomicType");
						}
						
					});
				}

				@Override
				public SumType handle(final TypeProxy typeProxy) {
					throw new ASTException("A standardized sum is can not an atomicType");
				}
				
			});
			final List<Type> standardizeElements = standardizedSum.getElements();
			for (final Type currentType : standardizeElements){
				createdSumPrototype.add(this.getPrototypeFor(currentType));
			}
			final Type createdPrototype;
			// A one-element sum is not kept as a sum. The element's referenced type becomes the
			// prototype and is made its own prototype. A proxy or nested sum at this point is
			// rejected.
			if (createdSumPrototype.getElements().size() == 1){
				//A sum with a single element is represented by the prototype of that element
				createdPrototype = HelperUtils.getReferencedType(createdSumPrototype.getElements().get(0));
				createdPrototype.accept(new TypeVisitor(){

					@Override
					public void handle(final TypeProxy typeProxy) {
						throw new ASTException("Not allowed here!");
					}

					@Override
					public void handle(final CompositeType compositeType) {
						compositeType.accept(new CompositeTypeVisitor(){

							@Override
							public void handle(final SumType sumType) {
								throw new ASTException("That could not happened!");
							}

							@Override
							public void handle(final ProductType product) {
								product.setPrototype(createdPrototype);
							}

							@Override
							public void handle(final MapType map) {
								map.setPrototype(createdPrototype);
							}

							@Override
							public void handle(final ListType list) {
								list.setPrototype(createdPrototype);
							}

							@Override
							public void handle(final ThrownType thrownType) {
								thrownType.setPrototype(createdPrototype);
							}
							
						});
					}

					/**
					 * Nothing to be done for atomic Types.
					 */
					@Override
					public void handle(final AtomicType atomicType) {	
					}
					
				});
			} else{
				createdPrototype = createdSumPrototype;
				createdSumPrototype.setPrototype(createdSumPrototype);
			}
			final Type foundPrototype = this.findPrototype(createdPrototype);
			if (foundPrototype == null){
				this.getPrototypes().add(createdPrototype);
				sumPrototype = createdPrototype;
			}
			else{
				sumPrototype = foundPrototype;
			}
		} catch (final SumIsAnythingException e) {
				sumPrototype = this.getModel().getAnything().getPrototype();
		}
		sum.setPrototype(sumPrototype);
		return sumPrototype;
	}

	/**
	 * Creates the prototype of a throwntype. Given throwntype is standardized
	 * and a prototype is created for the standardized type.
	 * When the standardization gives a sum, the sumPrototype is located.
	 * If it is still a throwntype, a new throwntype with the prototype of the underlying type is created.
	 * @param thrownType - The thrown type.
	 * @return The prototype of the given thrown type.
	 */
	protected Type createIfNeccessaryAThrownPrototype(final ThrownType thrownType) {
		final Type thrownPrototype;
		try {
			// After standardizing, every case except a nested thrown type simply delegates to
			// getPrototypeFor. The nested case wraps the referenced type of the underlying
			// prototype in a new ThrownType, which is deduplicated like the other composites.
			final Type type = thrownType.standardize();
			thrownPrototype = type.accept(new TypeVisitorReturn<Type>(){

				@Override
				public Type handle(final TypeProxy typeProxy) {
					return PrototypesTask.this.getPrototypeFor(typeProxy);
				}

				@Override
				public Type handle(final CompositeType compositeType) {
					return compositeType.accept(new CompositeTypeVisitorReturn<Type>(){

						@Override
						public Type handle(final ListType list) {
							return PrototypesTask.this.getPrototypeFor(list);
						}

						@Override
						public Type handle(final MapType map) {
							return PrototypesTask.this.getPrototypeFor(map);
						}

						@Override
						public Type handle(final ProductType product) {
							return PrototypesTask.this.getPrototypeFor(product);
						}

						@Override
						public Type handle(final SumType sum) {
							return PrototypesTask.this.getPrototypeFor(sum);
						}

						@Override
						public Type handle(final ThrownType innerThrownType) {
							final Type underlyingPrototype = PrototypesTask.this.getPrototypeFor(innerThrownType.getUnderlyingType());
							final Type createdPrototype = HelperUtils.getReferencedType(underlyingPrototype);
							final Type newPrototype;
							ThrownType createdThrownPrototype  = ThrownType.create(DummyToken.getInstance(),createdPrototype,DummyToken.getInstance());
							final Type foundPrototype = PrototypesTask.this.findPrototype(createdThrownPrototype);
							if (foundPrototype == null){
								PrototypesTask.this.getPrototypes().add(createdThrownPrototype);
								newPrototype = createdThrownPrototype;
							}
							else{
								newPrototype = foundPrototype;
							}
							// Setting the prototype again on an entry that was found already
							// leaves it pointing to itself, as before.
							newPrototype.setPrototype(newPrototype);
							return newPrototype;
						}
						
					});
				}

				@Override
				public Type handle(final AtomicType atomicType) {
					return PrototypesTask.this.getPrototypeFor(atomicType);
				}
				
			});
		} catch (final SumIsAnythingException e) {
			//Anything can not be an exception.
			throw new ASTException("Anything can not be thrown.");
		}
		thrownType.setPrototype(thrownPrototype);
		return thrownPrototype;
	}

	/**
	 * Runs through the list of prototypes and compares them with the given type using equals.
	 * When a prototype equals the given type, it is returned. Else null is returned.
	 * 
	 * @param type - The type to look for.
	 * @return the last found prototype that equals the given type, or null.
	 */
	protected Type findPrototype(final Type type){
		// Matching relies on Type.equals and scans the whole list, so each lookup is linear in the
		// number of prototypes. When several entries are equal, the last one wins.
		Type foundPrototype = null;
		for (final Type prototype : this.prototypes){
			if (prototype.equals(type)){
				foundPrototype = prototype;
			}
		}
		return foundPrototype;
	}
	
	protected List<Type> getPrototypes() {
		return this.prototypes;
	}

	protected List<ProductType> getAbstractProducts() {
		return this.abstractProducts;
	}
}

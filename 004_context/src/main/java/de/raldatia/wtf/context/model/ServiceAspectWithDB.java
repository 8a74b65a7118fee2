/*
 * Singleton aspect that maps the non-transient fields of Service subclasses onto the current
 * TransactionManager context. Reads of Str, Int and AnyType fields load lazily. If the field's key
 * is not yet in the owner's valid set, the advice queries the context with the owner's transaction
 * object and the key, builds the value from the first row, writes it into the field by reflection
 * and marks the key valid. Later reads then proceed to the plain field. Writes mark the key valid
 * and store the value, or unset all stored entries when the value is null. Reads of
 * MutableCollection fields are wrapped over stored rows, except within createSpecificUserType,
 * where a DummyCollection is returned.
 */
package de.raldatia.wtf.context.model;

import de.raldatia.wtf.context.core.MethodInvokedEvent;
import de.raldatia.wtf.context.core.ObjectFactoryProvider;
import de.raldatia.wtf.context.core.TransactionManager;
import de.raldatia.wtf.context.exception.FrameworkException;
import de.raldatia.wtf.context.model.collections.MutableCollection;
import de.raldatia.wtf.context.model.collections.PersistentListWithLinks;
import de.raldatia.wtf.context.model.collections.functors.DummyCollection;
import de.raldatia.wtf.persistence.meta.IntegerValue;
import de.raldatia.wtf.persistence.meta.StringValue;
import de.raldatia.wtf.persistence.meta.UserObject;
import de.raldatia.wtf.persistence.meta.UserTransaction;
import de.raldatia.wtf.persistence.utils.Tuple;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.annotation.SuppressAjWarnings;
import org.aspectj.lang.reflect.FieldSignature;
import org.aspectj.runtime.internal.CFlowCounter;

@Aspect
public class ServiceAspectWithDB{

	/**
	 * Called from the Service constructor to give each instance an empty valid set.
	 */
	public static void ajc$interFieldInit$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(Service t) {
		ajc$interFieldSetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(t, new HashSet());
	}

	/**
	 * valid is private to Service, so reads and writes go through its static accessors.
	 */
	public static HashSet ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(Service t) {
		return Service.ajc$get$valid(t);
	}

	public static void ajc$interFieldSetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(Service t, HashSet validSet) {
		Service.ajc$set$valid(t, validSet);
	}

	
	// we will not allow any advice directly inside the FactoryPattern creation method
	// this pointcut can be used to leave out that part of the control flow
	@Pointcut(value = "execution(de.raldatia.wtf.context.model.AnyType de.raldatia.wtf.context.model.UserObjectFactory+.createSpecificUserType(..))", argNames = "")
	void factoryInit() {}

	/**
	 * Invoked at the end of the Service constructor with a join point whose this is the new
	 * instance.
	 */
	@AfterReturning(pointcut = "execution(Service.new())")
	public
	void  afterReturningNewService(JoinPoint thisJoinPoint) {
		final Service result = (Service) thisJoinPoint.getThis();
        final UserTransaction transaction = (UserTransaction) TransactionManager.getContext()
                .create(result.getClass().getName());
        result.setTransaction(transaction);
    }	
	
	// declare an after advice that triggers after successful execution
    // of a public method call

	@SuppressAjWarnings("adviceDidNotMatch")
	@AfterReturning(pointcut = "(execution(public * (Service+ && !Service).*(..)) && this(t))")
	public void  afterReturningPublicMethod(Service t, JoinPoint.StaticPart thisJoinPointStaticPart) {
		// The event carries the executed method's signature text.
		t.notifyObservers(new MethodInvokedEvent(thisJoinPointStaticPart.getSignature().toString()));
    }
	
	@SuppressAjWarnings("adviceDidNotMatch")
	@Around(value = "(get( !transient AnyType+ Service+.*) && target(owner))")
    public Object aroundGetAnyType(final Service owner, ProceedingJoinPoint aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
		// The static part's signature identifies the field being read; the key built from it is
		// shared with the valid set and the context queries.
		final FieldSignature fieldSig = (FieldSignature) thisJoinPointStaticPart.getSignature();
		final String signatureString = stripSignature(fieldSig.toString());
		// Once a key is valid, reads go straight to the field and the context is not queried
		// again.
		if(ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(owner).contains(signatureString)){
			return proceedAnyTypeGet(owner, aroundClosure);
		}else{
			final Collection databaseResults = TransactionManager.getContext().get(
	                owner.getObject(), signatureString);
			// Marked before the result is checked, so an empty result is also remembered and the
			// field is not queried again.
			ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(owner).add(signatureString);
	        if (databaseResults.isEmpty()) {
	            return null;
	        } else {
	            // Rows are Tuples whose second element is the stored object; only the first row is
	            // used.
	            final UserObject object = (UserObject) ((Tuple) databaseResults.iterator().next())
	                    .getSecond();
	            final AnyType result = (AnyType) ObjectFactoryProvider
	                    .instance().createObject(object);
	            // Writing the loaded value into the field lets later reads, which proceed, return
	            // it without another query.
	            Field field = fieldSig.getField();
		        field.setAccessible(true);
		        try {
					field.set(owner, result);
					ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(owner).add(signatureString);
					return result;
				} catch (IllegalAccessException e) {
					// The reflective failure is rethrown as a FrameworkException carrying only the
					// message.
					throw new FrameworkException("Field access error : "+ e.getMessage());
				}
	        }	
		}
	}
	
    /**
     * Proceeds with the owner as target; any Throwable, checked or not, passes through rethrow
     * unchanged, and the return after it is never reached.
     */
    final static AnyType proceedAnyTypeGet(final Service This, ProceedingJoinPoint aroundClosure) {
    	try {
    		return (AnyType) aroundClosure.proceed(new Object[]{This});
    	}catch( Throwable ex) {
    		rethrow(ex);
    		return null;
    	} 
    }

    
    
//  around for Str 
	@SuppressAjWarnings("adviceDidNotMatch")
	@Around(value = "(get( !transient Str Service+.*) && target(owner))")
		public Str aroundGetStr(final Service owner, ProceedingJoinPoint aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
		final FieldSignature fieldSig = (FieldSignature) thisJoinPointStaticPart.getSignature();
		final String signatureString = stripSignature(fieldSig.toString());
		if(ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(owner).contains(signatureString)){
			return proceedStrGet(owner, aroundClosure);
		}else{
			final Collection databaseResults = TransactionManager.getContext().get(
	                owner.getObject(), signatureString);
			// As in the AnyType case, a field with no stored row is marked valid and returns null.
			if (databaseResults.isEmpty()) {
				ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(owner).add(signatureString);
				return null;
			}
			// The stored object must be a StringValue; another type raises a ClassCastException.
			final Str result = new Str((StringValue) ((Tuple) databaseResults.iterator().next())
	                    .getSecond());				
			ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(owner).add(signatureString);
			Field field = fieldSig.getField();
	        field.setAccessible(true);
	        try {
				field.set(owner, result);
				ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(owner).add(signatureString);
				return result;
			} catch (IllegalAccessException e) {
				throw new FrameworkException("Field access error : "+ e.getMessage());
			}
		}
	}
	
    final static Str proceedStrGet(final Service This, ProceedingJoinPoint aroundClosure) {
    	try {
    		return (Str) aroundClosure.proceed(new Object[]{This});
    	}catch( Throwable ex) {
    		rethrow(ex);
    		return null;
    	} 
    }
    

 //	 around for Int 
    @SuppressAjWarnings("adviceDidNotMatch")
	@Around(value = "(get( !transient Int Service+.*) && target(owner))")
    	public Int aroundGetInt(final Service owner, ProceedingJoinPoint aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    	final FieldSignature fieldSig = (FieldSignature) thisJoinPointStaticPart.getSignature();
		final String signatureString = stripSignature(fieldSig.toString());
		if(ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(owner).contains(signatureString)){
			return proceedIntGet(owner, aroundClosure);
		}else{
			final Collection databaseResults = TransactionManager.getContext().get(
	                owner.getObject(), signatureString);
			// As with Str, an empty database result marks the field valid and returns null.
			if (databaseResults.isEmpty()) {
				ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(owner).add(signatureString);
				return null;
			}
			// The stored object must be an IntegerValue, which is converted through Int's
			// IntegerValue constructor.
			final Int result = new Int((IntegerValue) ((Tuple) databaseResults.iterator().next())
	                    .getSecond());				
			ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(owner).add(signatureString);
			Field field = fieldSig.getField();
	        field.setAccessible(true);
	        try {
				field.set(owner, result);
				ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(owner).add(signatureString);
				return result;
			} catch (IllegalAccessException e) {
				throw new FrameworkException("Field access error : "+ e.getMessage());
			}
		}
	}
	 
    final static Int proceedIntGet(final Service This, ProceedingJoinPoint aroundClosure) {
    	try {
    		return (Int) aroundClosure.proceed(new Object[]{This});
    	}catch( Throwable ex) {
    		rethrow(ex);
    		return null;
    	} 
    }
    
    
//  ADVICE for Str  
    @SuppressAjWarnings("adviceDidNotMatch")
    @After(value = "(set( !transient Str Service+.*) && (target(owner) && args(value)))", argNames = "owner,value")
    public void afterSetStr(final Service owner, final Str value, JoinPoint.StaticPart thisJoinPointStaticPart) {
		// Turns the join point text into the field key; for input "set(Str Foo.name)"
		// stripSignature yields "Foo.name".
		final String signature = stripSignature(thisJoinPointStaticPart.toString());
		// Marking the key valid keeps a later read from reloading and overwriting the value just
		// assigned.
		ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(owner).add(signature);
		if (value == null) {
			// A null assignment removes the stored entries for this key instead of writing a
			// value.
			AnyTypeDbAspect.unsetAll(owner.getObject(), signature);
		} else {
			// Str values are stored as their text.
			TransactionManager.getContext().set(owner.getObject(), signature, value.toString());
		}
    }
    
    @SuppressAjWarnings("adviceDidNotMatch")
    @After(value = "(set( !transient Int Service+.*) && (target(owner) && args(value)))", argNames = "owner,value")
    public void afterSetInt(final Service owner, final Int value, JoinPoint.StaticPart thisJoinPointStaticPart) {
		final String signature = stripSignature(thisJoinPointStaticPart.toString());
		ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(owner).add(signature);
		if (value == null) {
			AnyTypeDbAspect.unsetAll(owner.getObject(), signature);
		} else {
			// Int values are stored as the wrapped BigInteger.
			TransactionManager.getContext().set(owner.getObject(), signature, value.getVal());
		}
    }


    @SuppressAjWarnings("adviceDidNotMatch")
    @After(value = "(set( !transient AnyType+ Service+.*) && (target(owner) && args(target)))", argNames = "owner,target")
    public void afterSetAnyType(final Service owner, final AnyType target, JoinPoint.StaticPart thisJoinPointStaticPart) {
    	final String signature = stripSignature(thisJoinPointStaticPart.toString());
		ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(owner).add(signature);
		if (target == null) {
			AnyTypeDbAspect.unsetAll(owner.getObject(), signature);
		} else {
			// An AnyType is stored as a reference to its own UserObject, not as a copy of its
			// contents.
			TransactionManager.getContext().set(owner.getObject(), signature, target.getObject());
		}
    }


//  MutableCollections are not immediately loaded, but wrapped in association collections
    @SuppressAjWarnings("adviceDidNotMatch")
    @Around(value="(get( !transient de.raldatia.wtf.context.model.collections.MutableCollection Service+.*) && (target(owner) && !cflow(factoryInit())))")
    public MutableCollection aroundGetMutableCollection(final Service owner, ProceedingJoinPoint aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart ) {
		// The original read is never proceeded to: each read builds a new PersistentListWithLinks
		// from the current stored rows, the key and the owner's object, and the valid set is not
		// consulted.
		final FieldSignature fieldSig = (FieldSignature) thisJoinPointStaticPart.getSignature();
		final String signatureString = stripSignature(fieldSig.toString());
    	final MutableCollection result = new PersistentListWithLinks(
			TransactionManager.getContext().get(owner.getObject(), signatureString), signatureString, owner.getObject());
    	return result;
    }

	final static MutableCollection proceedMutableCollectionGet(final Service This, ProceedingJoinPoint aroundClosure) {
    	try {
    		return (MutableCollection) aroundClosure.proceed(new Object[]{This});
    	}catch( Throwable ex) {
    		rethrow(ex); 
    		return null;
    	} 	
	}
	
	// don't load mutable collections inside factory method 
    @SuppressAjWarnings("adviceDidNotMatch")
    @Around(value="(get( !transient de.raldatia.wtf.context.model.collections.MutableCollection Service+.*) && (target(owner) && cflow(factoryInit())))")
	public MutableCollection aroundGetMutableCollectionInFactory(final Service owner, ProceedingJoinPoint aroundClosure) {
		// Within createSpecificUserType no context query happens; the caller receives a
		// DummyCollection.
		return new DummyCollection();
	}

	final static MutableCollection proceedMutableCollectionGetInFactory(final Service This, ProceedingJoinPoint aroundClosure) {
    	try {
    		return (MutableCollection) aroundClosure.proceed(new Object[]{This});
    	}catch( Throwable ex) {
    		rethrow(ex);
    		return null;
    	} 	
	}

	 /**
	  * Counts entries into factoryInit on the current thread, which the two cflow pointcuts test;
	  * it is created in ajc$preClinit.
	  */
	 public static CFlowCounter ajc$cflowCounter$0;
	 
	/**
	 * Drops everything up to and including the first space, then one trailing ')' if present;
	 * "get(Int Foo.count)" becomes "Foo.count". Without a space the whole string is kept, and an
	 * empty input throws StringIndexOutOfBoundsException at charAt(-1).
	 */
	private String stripSignature(String sig) {
		String result = sig.substring(sig.indexOf(' ') + 1);
		if (result.charAt(result.length() -1) == ')')
			result = result.substring(0, result.length() -1);
		return result;
	}
	
	/**
	 * If creating the singleton failed during class initialisation, the stored cause is reported
	 * inside NoAspectBoundException.
	 */
	public static ServiceAspectWithDB aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("de_raldatia_wtf_context_model_ServiceAspectWithDB", ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}
	
	public static boolean hasAspect() {
		if (ajc$perSingletonInstance != null) {
			return true;
		}
		return false;
	}

	/**
	 * Static forwarders give outside code access to the private stripSignature and to Service's
	 * package-private getObject.
	 */
	public static String ajc$inlineAccessMethod$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_ServiceAspectWithDB$stripSignature(ServiceAspectWithDB aspect, String sig) {
		return aspect.stripSignature(sig);
	}

	public static UserObject ajc$inlineAccessMethod$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$getObject(Service service) {
		return service.getObject();
	}
	
	// variables for aspectOf
	private static java.lang.Throwable ajc$initFailureCause;
	public static ServiceAspectWithDB ajc$perSingletonInstance;

	static {
		// Runs first, so the cflow counter exists before the singleton is built.
		ajc$preClinit();
		try {
			ajc$postClinit();
		} catch (java.lang.Throwable ex) {
			// The failure is kept instead of thrown, so the class still loads and aspectOf reports
			// the cause.
			ajc$initFailureCause = ex;
		}
	}
	
	private static void ajc$preClinit() {
				ajc$cflowCounter$0 = new CFlowCounter();
	}
	
	private static void ajc$postClinit() {
				ajc$perSingletonInstance = new ServiceAspectWithDB();
	}

	 /**
	  * The cast to T is erased, so any Throwable, including a checked one, is thrown without being
	  * declared; the method never returns.
	  */
	 private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
         throw (T) throwable;
     }

}

/*
 * Keeps the fields of model objects in step with the Context that TransactionManager provides.
 * When an IAnyType is constructed, a Context node is created and attached to it. Reads of
 * non-transient Str, Int, reference, MutableList and MutableMap fields are intercepted. A field
 * named in the owner's valid set is read as normal; any other field is loaded from Context,
 * written into the field by reflection, and marked valid. Writes mark the field valid and store
 * the new value, or unset its links when it is null. Calls to the no-argument MutableList and
 * MutableMap constructors yield persistent implementations instead.
 */
package de.raldatia.wtf.context.model;

import de.raldatia.wtf.context.core.FieldChangeEvent;
import de.raldatia.wtf.context.core.ObjectFactoryProvider;
import de.raldatia.wtf.context.core.TransactionManager;
import de.raldatia.wtf.context.exception.FrameworkException;
import de.raldatia.wtf.context.model.collections.MutableList;
import de.raldatia.wtf.context.model.collections.MutableMap;
import de.raldatia.wtf.context.model.collections.PersistentList;
import de.raldatia.wtf.context.model.collections.PersistentMap;
import de.raldatia.wtf.persistence.meta.IntegerValue;
import de.raldatia.wtf.persistence.meta.StringValue;
import de.raldatia.wtf.persistence.meta.UnidirectionalLink;
import de.raldatia.wtf.persistence.meta.UserObject;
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

@Aspect
public class AnyTypeDbAspect {

	/**
	 * Gives each IAnyType an empty valid set. The set holds stripped field signatures whose
	 * in-memory value is current, so a read of such a field skips Context.
	 */
	public static void ajc$interFieldInit$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(IAnyType thisObj_) {
		thisObj_.ajc$interFieldSet$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(new HashSet<String>());
	}

	/**
	 * Every advice below checks or marks a field through this accessor for the owner's valid set.
	 */
	public static HashSet ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(IAnyType recv1_) {
		return recv1_.ajc$interFieldGet$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid();
	}

	/**
	 * Replaces the owner's valid set as a whole.
	 */
	public static void ajc$interFieldSetDispatch$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(IAnyType recv1_, HashSet val1_) {
		recv1_.ajc$interFieldSet$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(val1_);
	}

    /**
      * Following pointcut selects the creation of a new object from
      * type IAnyType, where we will assure a persistence entry.
      */
    @Pointcut("execution(de.raldatia.wtf.context.model.IAnyType.new())")
    void executingNewAnyType() {

    }

    /**
     * Matches calls to the no-argument MutableList constructor; aroundNewMutableList substitutes
     * the returned object.
     */
    @Pointcut("call(de.raldatia.wtf.context.model.collections.MutableList.new())")
    void callNewMutableList() {

    }

    /**
     * Matches calls to the no-argument MutableMap constructor; aroundNewMutableMap substitutes the
     * returned object.
     */
    @Pointcut("call(de.raldatia.wtf.context.model.collections.MutableMap.new())")
    void callNewMutableMap() {

    }

    /**
      * Following pointcut selects any assignments to member fields of type
      * Anything and subtypes.
      */
    @Pointcut("set(de.raldatia.wtf.context.model.Anything+ de.raldatia.wtf.context.model.AnyType+.*) && target(owner) && args(target)")
    void setAnything(AnyType owner, Anything target){
    }


    /**
     * Records the exception thrown while the singleton was being created, so aspectOf can report
     * it as the cause of NoAspectBoundException.
     */
    private static Throwable initFailureCause;

    /**
     * Matches reads of non-transient Str fields declared in AnyType or a subtype and binds the
     * object read from as owner.
     */
    @Pointcut("get( !transient de.raldatia.wtf.context.model.Str de.raldatia.wtf.context.model.AnyType+.*) && target(owner)")
    void getStr(AnyType owner) {
    	// nothing
    }

    /**
     * Matches reads of non-transient Int fields in AnyType subtypes and binds the owner.
     */
    @Pointcut("get( !transient de.raldatia.wtf.context.model.Int de.raldatia.wtf.context.model.AnyType+.*) && target(owner)")
    void getInt(AnyType owner) {
    	// nothing
    }

    /**
     * Matches reads of other Anything-typed fields. Str, Int, MutableList and MutableMap reads are
     * excluded here so that they reach their own advice and not this one.
     */
    @Pointcut("get( !transient de.raldatia.wtf.context.model.Anything+ de.raldatia.wtf.context.model.AnyType+.*) && target(owner) && !get(de.raldatia.wtf.context.model.Str de.raldatia.wtf.context.model.AnyType+.*) "
    		+ "&& !get(de.raldatia.wtf.context.model.Int de.raldatia.wtf.context.model.AnyType+.*) "
    		+ "&& !get(de.raldatia.wtf.context.model.collections.MutableList+ de.raldatia.wtf.context.model.AnyType+.*) "
    		+ "&& !get(de.raldatia.wtf.context.model.collections.MutableMap+ de.raldatia.wtf.context.model.AnyType+.*)")
    void getAnyType(AnyType owner) {
    }
    
    /**
     * Matches reads of non-transient fields typed MutableList or a subtype.
     */
    @Pointcut("get( !transient de.raldatia.wtf.context.model.collections.MutableList+ de.raldatia.wtf.context.model.AnyType+.*) && target(owner)")
    void getMutableList(AnyType owner) {
    }
    
    /**
     * Matches reads of non-transient fields typed MutableMap or a subtype.
     */
    @Pointcut("get( !transient de.raldatia.wtf.context.model.collections.MutableMap+ de.raldatia.wtf.context.model.AnyType+.*) && target(owner)")
    void getMutableMap(AnyType owner) {
    }
    
    /**
					 * 
					 * Following pointcut selects any assignments to member fields of type Str.
					 * Every time one of these fields changes its value we have to store this change
					 * in Context.
					 */
    @Pointcut("set( !transient de.raldatia.wtf.context.model.Str de.raldatia.wtf.context.model.AnyType+.*) && target(owner) && args(value)")
    void setStr(AnyType owner, Str value) {
    }

    /**
					 * 
					 * Following pointcut selects any assignments to member fields of type Int.
					 * Every time one of these fields changes its value we have to store this change
					 * in Context.
					 */
    @Pointcut("set( !transient de.raldatia.wtf.context.model.Int de.raldatia.wtf.context.model.AnyType+.*) && target(owner) && args(value)")
    void setInt(AnyType owner, Int value) {
    }

    /**
     * Matches writes to non-transient Anything-typed fields and binds the assigned value as an
     * AnyType.
     */
    @Pointcut("set( !transient de.raldatia.wtf.context.model.Anything+ de.raldatia.wtf.context.model.AnyType+.*) && target(owner) && args(value)")
    void setAnyType(AnyType owner, AnyType value) {
    }

    /**
					 * 
					 * This advice creates a new node in Context for each new object instance
					 * of a recognized subtype of IAnyType
					 */
    @AfterReturning("executingNewAnyType()")
    public void afterCreateAnyType(final JoinPoint thisJoinPoint) {
        // This is an execution join point that the advice handles after it returns, so getThis is
        // the fully constructed new object.
        final IAnyType result = (IAnyType) thisJoinPoint.getThis();
        // The node is named after the runtime class, so a subclass instance is recorded under the
        // subclass name, not under IAnyType.
        final UserObject pm = TransactionManager.getContext().create(result.getClass().getName());
        
        // Every later read and write of this object's fields uses this node, through
        // owner.getObject().
        result.setObject(pm);
    }
    
    /**
     * proceed is never called, so the original constructor call does not run and the caller
     * receives a PersistentMap.
     */
    @SuppressAjWarnings({"adviceDidNotMatch"})
    @Around("callNewMutableMap()")
    public MutableMap aroundNewMutableMap(ProceedingJoinPoint aroundClosure) {
    	return new PersistentMap();
    }
    
    /**
     * As with maps, the original MutableList constructor call is skipped and a PersistentList is
     * returned.
     */
    @SuppressAjWarnings({"adviceDidNotMatch"})
    @Around("callNewMutableList()")
    public MutableList aroundNewMutableList(ProceedingJoinPoint aroundClosure) {
    	return new PersistentList();
    }

    @SuppressAjWarnings({"adviceDidNotMatch"})
    @After("setAnything(owner, target)")
    public void afterSetAnything(final IAnyType owner, Anything target,
    		JoinPoint.StaticPart thisJoinPointStaticPart) {
    	owner.notifyObservers(new FieldChangeEvent(stripSignature(thisJoinPointStaticPart.getSignature().toString()), target));
    }

    /***
     * On a read access to a field that is not yet valid, the referenced
     * persistence object is read from Context, mapped to a Java object
     * and injected into the field. This gives lazy loading.
     */
    @SuppressAjWarnings({"adviceDidNotMatch"})
    @Around("getAnyType(owner)")
    public Object aroundGetAnyType(final IAnyType owner, ProceedingJoinPoint aroundClosure,
        JoinPoint.StaticPart thisJoinPointStaticPart) {

        // The cast holds because getAnyType matches only field-get join points.
        final FieldSignature signatur = (FieldSignature) thisJoinPointStaticPart.getSignature();

        // The stripped signature is both the key in the valid set and the attribute name in
        // Context. For example, a signature string "Person Team.leader" becomes "Team.leader".
        final String signatureString = stripSignature(signatur.toString());
        
        // Once a field is valid, its Java value is current and the read goes ahead unchanged.
        if (ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(owner).contains(signatureString)) {
        	return proceed(aroundClosure, owner);
        }
        
        // Each result is a Tuple whose second element is the stored object the attribute links to.
        final Collection databaseResults = TransactionManager.getContext().get(owner.getObject(), signatureString);
        
        // No stored link means the field reads as null and stays unmarked, so each later read
        // queries Context again.
        if (databaseResults.isEmpty()) {
        	return null;
        }
        
        // Only the first link is used, even when several are stored under the attribute.
        final UserObject object = (UserObject) ((Tuple) databaseResults.iterator().next()).getSecond();
        
        // Looking up the cache by stored id means repeated loads of the same object within the
        // context give back the same Java instance. Only on a miss is a new instance built and
        // cached.
        IAnyType result = TransactionManager.getContext().getCache().get(object.getId());
        if (result == null) {
	        result = (IAnyType) ObjectFactoryProvider.instance().createObject(object);
	        TransactionManager.getContext().getCache().put(object.getId(), result);
        }
        
        final Field field = signatur.getField();
        // Needed so that private model fields can be written by reflection.
        field.setAccessible(true);
        try {
        	// A reflective write is not a set join point, so neither afterSetAnyType nor
        	// afterSetAnything runs, and the loaded value is not written back to Context.
        	field.set(owner,result);
        	// The field is marked only after the write succeeds, so later reads skip Context.
        	ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(owner).add(signatureString);
        	return result;
        }
        catch (IllegalAccessException e) {
        	// On failure the field stays unmarked and the checked exception is wrapped in
        	// FrameworkException.
        	throw new FrameworkException("Field access error : " + e.getMessage());
        }
    }
    
    
    /**
     * Works like aroundGetAnyType, except that a missing map is created instead of being returned
     * as null.
     */
    @SuppressAjWarnings({"adviceDidNotMatch"})
    @Around("getMutableMap(owner)")
    public MutableMap aroundGetMutableMap(final IAnyType owner, ProceedingJoinPoint aroundClosure,
        JoinPoint.StaticPart thisJoinPointStaticPart) {

        final FieldSignature signatur = (FieldSignature) thisJoinPointStaticPart.getSignature();

        final String signatureString = stripSignature(signatur.toString());
        
        if (ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(owner).contains(signatureString)) {
        	return (MutableMap) proceed(aroundClosure, owner);
        }
        
        Collection databaseResults = TransactionManager.getContext().get(owner.getObject(), signatureString);

        // The first read of a map field with no stored link creates a PersistentMap and links its
        // node, so the field never reads as null.
        if (databaseResults.isEmpty()) {
        	// we create a new databaset entry on first read access to a not yet set field (= null)
        	MutableMap newMap = new PersistentMap();
        	TransactionManager.getContext().set(owner.getObject(), signatureString, newMap.getObject());
        	
        	// Querying again yields the same Tuple form that the existing-entry path handles, so
        	// one code path follows for both cases.
        	databaseResults = TransactionManager.getContext().get(owner.getObject(), signatureString);
        }
        
        final UserObject object = (UserObject) ((Tuple) databaseResults.iterator().next()).getSecond();
        
        MutableMap result = (MutableMap) TransactionManager.getContext().getCache().get(object.getId());
        if (result == null) {
        	result = (MutableMap) ObjectFactoryProvider.instance().createObject(object);
        	TransactionManager.getContext().getCache().put(object.getId(), result);
        }
        
        // The result is rebound to the stored object even when it came from the cache.
        result.setObject(object);
        
        final Field field = signatur.getField();

        field.setAccessible(true);
        try {
        	field.set(owner, result); 
        	ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(owner).add(signatureString);
        	return result;
        } catch (IllegalAccessException e) {
        	throw new FrameworkException("Field access error : " + e.getMessage());
        }
    }
    
    
    
    /**
     * Mirrors aroundGetMutableMap, with PersistentList in place of PersistentMap.
     */
    @SuppressAjWarnings({"adviceDidNotMatch"})
    @Around("getMutableList(owner)")
    public MutableList aroundGetMutableList(final IAnyType owner, ProceedingJoinPoint aroundClosure,
        JoinPoint.StaticPart thisJoinPointStaticPart) {

        final FieldSignature signatur = (FieldSignature) thisJoinPointStaticPart.getSignature();

        final String signatureString = stripSignature(signatur.toString());
        
        if (ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(owner).contains(signatureString)) {
        	return (MutableList) proceed(aroundClosure, owner);
        }
        
        Collection databaseResults = TransactionManager.getContext().get(owner.getObject(), signatureString);
        
        // The first read of an unset list field creates and links an empty PersistentList.
        if (databaseResults.isEmpty()) {
        	// we create a new databaset entry on first read access to a not yet set field (= null)
        	MutableList newList = new PersistentList();
        	TransactionManager.getContext().set(owner.getObject(), signatureString, newList.getObject());
        	
        	databaseResults = TransactionManager.getContext().get(owner.getObject(), signatureString);
        }
        
        final UserObject object = (UserObject) ((Tuple) databaseResults.iterator().next()).getSecond();
        
        MutableList result = (MutableList) TransactionManager.getContext().getCache().get(object.getId());
        if (result == null) {
	        result = (MutableList) ObjectFactoryProvider.instance().createObject(object);
	        TransactionManager.getContext().getCache().put(object.getId(), result);
        }
        
        // The list is bound to the stored object whichever way it was obtained.
        result.setObject(object);
        
        final Field field = signatur.getField();

        field.setAccessible(true);
        try {
        	field.set(owner, result); 
        	ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(owner).add(signatureString);
        	return result;
        } catch (IllegalAccessException e) {
        	throw new FrameworkException("Field access error : " + e.getMessage());
        }
    }
    
    /***
     * On a read access to a Str field that is not yet valid, the stored
     * value is read from Context, wrapped in a Str and injected into the field.
     */
    @SuppressAjWarnings({"adviceDidNotMatch"})
    @Around("getStr(owner)")
    public Str aroundGetStr(final IAnyType owner, ProceedingJoinPoint aroundClosure,
        JoinPoint.StaticPart thisJoinPointStaticPart) {

        final FieldSignature signatur = (FieldSignature) thisJoinPointStaticPart.getSignature();

        final String signatureString = stripSignature(signatur.toString());
        
        if (ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(owner).contains(signatureString)) {
        	return (Str) proceed(aroundClosure, owner);
        }
        
        // As in the reference case, a Str field with no stored value reads as null and is not
        // marked valid.
        final Collection databaseResults = TransactionManager.getContext().get(owner.getObject(), signatureString);
        if (databaseResults.isEmpty()) {
        	return null;
        }
        // The stored StringValue is wrapped in a fresh Str on every load; Str values do not go
        // through the object cache.
        Str result = new Str((StringValue) ((Tuple) databaseResults.iterator().next()).getSecond());
        final Field field = signatur.getField();

        field.setAccessible(true);
        try {
        	field.set(owner, result);
        	ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(owner).add(signatureString);
        	return result;
        }
        catch (IllegalAccessException e) {
        	throw new FrameworkException("Field access error : " + e.getMessage());
        }
    }

    /***
     * On a read access to an Int field that is not yet valid, the stored
     * value is read from Context, wrapped in an Int and injected into the field.
     */
    @SuppressAjWarnings({"adviceDidNotMatch"})
    @Around("getInt(owner)")
    public Int aroundGetInt(final IAnyType owner, ProceedingJoinPoint aroundClosure,
        JoinPoint.StaticPart thisJoinPointStaticPart) {

        final FieldSignature signatur = (FieldSignature) thisJoinPointStaticPart.getSignature();

        final String signatureString = stripSignature(signatur.toString());
        
        if (ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(owner).contains(signatureString)) {
        	return (Int) proceed(aroundClosure, owner);
        }

        // An Int field with no stored value reads as null and is not marked valid.
        final Collection databaseResults = TransactionManager.getContext().get(owner.getObject(), signatureString);
        if (databaseResults.isEmpty()) {
        	return null;
        }
        // The stored IntegerValue is wrapped in a new Int, and no cache is involved.
        Int result = new Int((IntegerValue) ((Tuple) databaseResults.iterator().next()).getSecond());

        final Field field = signatur.getField();

        field.setAccessible(true);
        try {
            field.set(owner,result);
            ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(owner).add(signatureString);
            return result;
        } catch (IllegalAccessException e) {
          throw new FrameworkException("Field access error : " + e.getMessage());
        }
    }

    /**
     * The afterSetStr code block is applied after a Str field gets updated
     * to a new value.
     * The field signature is marked as valid and the new value is stored
     * in Context.
     */
    @SuppressAjWarnings({"adviceDidNotMatch"})
    @After("setStr(owner, value)")
    public void afterSetStr(final IAnyType owner, Str value,
        JoinPoint.StaticPart thisJoinPointStaticPart) {

		// The static part's string looks like "set(Str Person.name)". Stripping it gives
		// "Person.name", the same key the get advice builds from the field signature.
		String signatur = stripSignature(thisJoinPointStaticPart.toString());
		
		// The field is marked valid before Context is updated, so the next read returns the value
		// just assigned.
		ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(owner).add(signatur);
		if (value == null) {
			// Assigning null removes the stored links for this field rather than storing an empty
			// value.
			unsetAll(owner.getObject(), signatur);
		} else {
			// The string form of the Str is what gets stored.
			TransactionManager.getContext().set(owner.getObject(), signatur, value.toString());
		}
    }

    /**
     * The afterSetInt code block is applied after an Int field gets updated
     * to a new value.
     * The field signature is marked as valid and the new value is stored
     * in Context.
     */
    @SuppressAjWarnings({"adviceDidNotMatch"})
    @After("setInt(owner, value)")
    public void afterSetInt(final IAnyType owner, Int value, JoinPoint.StaticPart thisJoinPointStaticPart) {

        String signatur = stripSignature(thisJoinPointStaticPart.toString());
        ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(owner).add(signatur);

        if (value == null) {
        	unsetAll(owner.getObject(), signatur);
        } else {
        	// The primitive value held by the Int is stored.
        	TransactionManager.getContext().set(owner.getObject(), signatur, value.getVal());
        }
    }

    @SuppressAjWarnings({"adviceDidNotMatch"})
    @After("setAnyType(owner, value)")
	public void afterSetAnyType(final IAnyType owner, IAnyType value,
			JoinPoint.StaticPart thisJoinPointStaticPart) {
		
		String signatur = stripSignature(thisJoinPointStaticPart.toString());
		// Marking the field valid means that later reads return the assigned reference directly.
		ajc$interFieldGetDispatch$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_IAnyType$valid(owner).add(signatur);
		
	    // A null value keeps no stored reference.
	    if (value == null) {
	    	unsetAll(owner.getObject(), signatur);
	    } else {
	    	// The link is made to the assigned object's Context node, so the target must already
	    	// have a node, as every constructed IAnyType does.
	    	TransactionManager.getContext().set(owner.getObject(), signatur, value.getObject());
	    }
	}

    /**
     * A field assigned null keeps no stored value: the links stored for it are unset.
     */
    static void unsetAll(final UserObject owner, final String signature) {
    	// Unsets each link stored under the signature. If no link is stored, nothing happens.
    	for (final Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object> link : TransactionManager.getContext().get(owner, signature)) {
    		TransactionManager.getContext().unset(link.getFirst());
    	}
    }

    private String stripSignature(final String sig) {
    	// Drops everything up to and including the first space. Without a space, indexOf gives -1
    	// and the whole string is kept.
    	String result = sig.substring(sig.indexOf(' ') + 1);
    	
    	// drop a trailing closing parenthesis, e.g. from "set(Str Type.field)"
    	if (result.charAt(result.length() - 1) == ')') {
    		result = result.substring(0, result.length() - 1);
    	}
    	
    	return result;
    }

    /**
     * Static entry point that runs the private stripSignature on the given aspect instance.
     */
    public static String ajc$inlineAccessMethod$de_raldatia_wtf_context_model_AnyTypeDbAspect$de_raldatia_wtf_context_model_AnyTypeDbAspect$stripSignature(AnyTypeDbAspect aspect,
            String s) {
        return aspect.stripSignature(s);
    }

    /**
     * Runs the intercepted field read and passes any exception on unchecked.
     */
    private static Object proceed(final ProceedingJoinPoint aroundClosure, final IAnyType owner) {
        try {
            // The owner is passed as the target of the intercepted read.
            return aroundClosure.proceed(new Object[] {owner});
        } catch (Throwable t) {
            // Every Throwable, checked ones included, is thrown on unchanged, so callers see the
            // original exception type.
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable leave without a throws clause. The
     * RuntimeException return type exists only so callers can write "throw rethrow(t)"; the method
     * never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

  /**
   * Returns the singleton. If creating it in the static initializer failed, this throws
   * NoAspectBoundException with the recorded cause.
   */
  public static AnyTypeDbAspect aspectOf() {
    if (ajc$perSingletonInstance == null) {
      throw new NoAspectBoundException("de_raldatia_wtf_context_model_AnyTypeDbAspect", initFailureCause);
    }
    return ajc$perSingletonInstance;
  }

  public static boolean hasAspect() {
    // True only when the static initializer managed to create the instance.
    if (ajc$perSingletonInstance != null) {
      return true;
    }
    return false;
  }

  /**
   * The single shared aspect instance, set once during class initialization.
   */
  public static AnyTypeDbAspect ajc$perSingletonInstance;

  static {
    // A failure is stored in initFailureCause rather than allowed to abort class loading; aspectOf
    // reports it later.
    try {
      postClinit();
    }
    catch (Throwable t) {
      initFailureCause = t;
    }
  }

  private static void postClinit() {
    ajc$perSingletonInstance = new de.raldatia.wtf.context.model.AnyTypeDbAspect();
}
}

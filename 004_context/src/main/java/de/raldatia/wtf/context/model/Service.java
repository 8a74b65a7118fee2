/*
 * Base class for persistent services, with much of its behaviour supplied by ServiceAspectWithDB.
 * The constructor installs an empty valid set and creates the observer list. It then calls the
 * aspect's constructor advice, which asks the current TransactionManager context for a
 * UserTransaction named after the concrete class and stores it through setTransaction. That
 * transaction is the UserObject that the aspect's field advice reads and writes. publish installs
 * a PersistenceContext over the object facade and this transaction, and commit and rollback
 * delegate to TransactionManager. The aspect calls notifyObservers after public methods of
 * subclasses return.
 */
package de.raldatia.wtf.context.model;

import de.raldatia.wtf.context.core.ApplicationContainer;
import de.raldatia.wtf.context.core.Logger;
import de.raldatia.wtf.context.core.Observer;
import de.raldatia.wtf.context.core.ObserverEvent;
import de.raldatia.wtf.context.core.PersistenceContext;
import de.raldatia.wtf.context.core.TransactionManager;
import de.raldatia.wtf.context.core.UserAccess;
import de.raldatia.wtf.persistence.exception.ClassFacadeUninitializedException;
import de.raldatia.wtf.persistence.exception.RuntimePersistenceException;
import de.raldatia.wtf.persistence.meta.UserObject;
import de.raldatia.wtf.persistence.meta.UserTransaction;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class Service extends UserAccess {
    private final Collection<Observer> observers;
    private UserTransaction transaction;
    /**
     * Holds the keys of fields that are already loaded or written, so that the aspect's field-read
     * advice skips the database for them.
     */
    private transient HashSet<String> valid;
    // static join point of the constructor execution
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
	// Runs during class initialisation, so ajc$tjp_0 is set before any constructor builds a join
	// point from it.
	ajc$preClinit();
    }

    public Service() {
	// Must come first, so that valid is non-null before any advice reads it.
	ServiceAspectWithDB.ajc$interFieldInit$de_raldatia_wtf_context_model_ServiceAspectWithDB$de_raldatia_wtf_context_model_Service$valid(this);
	final JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
	observers = new Vector<Observer>();
	// Runs last, so the transaction is set when construction ends; this needs a context already
	// installed in TransactionManager.
	ServiceAspectWithDB.aspectOf()
		.afterReturningNewService(point);
    }

    /**
     * Returns the transaction, which stands as this service's persistent object; it stays null
     * until the constructor advice has run.
     */
    UserObject getObject() {
	return transaction;
    }

    void setTransaction(final UserTransaction transaction) {
	this.transaction = transaction;
    }

    public void commit() {
	TransactionManager.commit();
    }

    public void rollback() {
	TransactionManager.rollback();
    }

    @Override
    public void publish() {
	try {
	    // The context pairs the database manager's object facade with this service's own
	    // transaction.
	    TransactionManager.setContext(new PersistenceContext(ApplicationContainer.getInstance()
		    .getDatabaseManager().getObjectFacade(), transaction));
	} catch (final ClassFacadeUninitializedException e) {
	    Logger.getInstance().log(e);
	    // The checked facade exception is logged, then rethrown wrapped in an unchecked
	    // RuntimePersistenceException.
	    throw new RuntimePersistenceException(e);
	}
    }

    public String getId() {
	return String.valueOf(getObject().getId());
    }

    /**
     * The Vector permits duplicates, so an observer registered twice is notified twice; removal
     * takes out only the first occurrence.
     */
    public void registerObserver(final Observer o) {
	observers.add(o);
    }

    public void deregisterObserver(final Observer o) {
	observers.remove(o);
    }

    /**
     * Observers are updated in registration order on the calling thread.
     */
    public void notifyObservers(final ObserverEvent event) {
        final Iterator i = observers.iterator();
        while (i.hasNext()) {
            final Observer current = (Observer) i.next();
            current.update(event);
        }
    }

    // auto-generated
    public static HashSet ajc$get$valid(Service t) {
        return t.valid;
    }

    // auto-generated
    public static void ajc$set$valid(Service t, HashSet valid) {
        t.valid = valid;
    }

    private static void ajc$preClinit() {
	final Factory factory = new Factory("Service.java", Service.class);
	ajc$tjp_0 = factory.makeSJP("constructor-execution",
		factory.makeConstructorSig("1", "de.raldatia.wtf.context.model.Service", "", "", ""), 27);
    }

}

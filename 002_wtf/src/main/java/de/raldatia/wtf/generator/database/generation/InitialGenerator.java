package de.raldatia.wtf.generator.database.generation;

import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.exception.TypeOrAssociationNotFoundException;
import de.raldatia.wtf.persistence.facade.ClassFacade;
import de.raldatia.wtf.persistence.facade.OracleClassFacadeImplementation;
import de.raldatia.wtf.persistence.facade.OracleDatabaseManager;
import de.raldatia.wtf.persistence.meta.MapAssociation;
import de.raldatia.wtf.persistence.meta.Type;
import de.raldatia.wtf.persistence.meta.TypeVisitorReturnException;
import de.raldatia.wtf.persistence.meta.UnidirectionalAssociation;
import de.raldatia.wtf.persistence.meta.UserType;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Verwandelt Zeichnungen ((Meta-)Klassen, Assoziationen und Zuordnungen) in den gewünschten Oracle-Datenbank-Zustand.
 *
 */
public class InitialGenerator {

	/**
	 * Oracle ClassFacade, um die Oracle-Datenbank zu manipulieren
	 */
	private final ClassFacade classFacade;
	/**
	 * Verwaltung der Klassennamen und der dazugehörigen Meta-Instanzen
	 */
	private final Map<String, Type> types;

	/**
	 * @throws PersistenceException
	 *             Wenn Oracle nicht bereit ist
	 */
	public InitialGenerator() throws PersistenceException {
		this.classFacade = new OracleClassFacadeImplementation(OracleDatabaseManager.getInstance());
		// The facade is initialized once here, so construction fails with PersistenceException if
		// the database is not ready.
		this.classFacade.initialize();
		this.types = new HashMap<>();
	}

	/**
	 * @param typeName
	 *            Name des Typs
	 * @return zugehörige Meta-Instanz
	 */
	public Type mapNameToType(String typeName) {
		// Returns null for names not created through createClass on this instance.
		return types.get(typeName);
	}

	/**
	 * Erstellt eine UserType.
	 * 
	 * @param className
	 *            Name der Klasse
	 * @param abs
	 *            True, wenn abstrakte Klasse
	 * @param trans
	 *            True, wenn transiente Klasse
	 * @return erzeugter UserType
	 * @throws PersistenceException
	 *             Wenn nicht möglich
	 */
	public UserType createClass(String className, boolean abs, boolean trans) throws PersistenceException {
		UserType result = this.classFacade.createUserType(className, abs, trans);
		// A second class with the same name replaces the earlier entry in the name map.
		this.types.put(className, result);
		return result;
	}

	/**
	 * Erstellt UnidirectionalAssociation von einem Typ zu anderem.<br>
	 * source und target sind IDs der Typen in der Datenbank. Genauer: source ist vom Typ UserType.<br>
	 * 
	 * @param name
	 *            Name des Attributs
	 * @param essential
	 *            True, wenn das Attribut ein essenzielles Attribut ist
	 * @param unique
	 *            True, wenn das Attribut einzigartig sein soll
	 * @param source
	 *            ID des UserType, von welchem die UnidirectionalAssociation ausgeht
	 * @param target
	 *            ID des Types, auf welches ein neues Objekt/Wert zugewiesen werden soll.
	 * @return neue UnidirectionalAssociation
	 * @throws PersistenceException
	 *             fehlerhafte Datenbankoperation oder Arguments
	 */
	public UnidirectionalAssociation createUnidirectionalAssociation(final String name, final boolean essential,
			final boolean unique, final long source, final long target) throws PersistenceException {
		Type src = classFacade.getTypeManager().getTypeForId(source);
		// The visitor turns a base type source into TypeOrAssociationNotFoundException with its
		// id, so only user types can own the association.
		UserType s = src.accept(new TypeVisitorReturnException<UserType, TypeOrAssociationNotFoundException>() {
			@Override
			public UserType handleUserType(final UserType t) {
				return t;
			}

			@Override
			public UserType handleBaseType(final Type t) throws TypeOrAssociationNotFoundException {
				throw new TypeOrAssociationNotFoundException(t.getId());
			}
		});
		// The target is not checked through a visitor, so it may be a base type or a user type.
		Type t = classFacade.getTypeManager().getTypeForId(target);
		return this.classFacade.createUnidirectionalAssociation(name, essential, unique, s, t);

	}

	/**
	 * Erstellt Assoziation, welche einen UserType auf eine Menge von Objekten verweisen lässt
	 * 
	 * @param name
	 *            Name des Attributs
	 * @param essential
	 *            True, wenn das Attribut essenziell ist
	 * @param source
	 *            ID des UserType, von welchem die Verknüpfung ausgeht
	 * @param target
	 *            ID des Typs, auf welchen die Verknüpfung zeigt
	 * @param key
	 *            ID des Schlüsseltyps der Verknüpfung
	 * @return MapAssociation, welche neu erzeugt wird
	 * @throws PersistenceException
	 *             wenn die MapAssociation nicht erzeugt werden kann, bzw. zum Beispiel Argumente falsch gesetzt werden
	 */
	public MapAssociation createMapAssociation(final String name, final boolean essential, final long source,
			final long target, final long key) throws PersistenceException {

		// Same owner check as for unidirectional associations: a base type source raises
		// TypeOrAssociationNotFoundException.
		UserType s = classFacade.getTypeManager().getTypeForId(source).accept(
				new TypeVisitorReturnException<UserType, TypeOrAssociationNotFoundException>() {
					@Override
					public UserType handleUserType(final UserType t) {
						return t;
					}

					@Override
					public UserType handleBaseType(final Type t) throws TypeOrAssociationNotFoundException {
						throw new TypeOrAssociationNotFoundException(t.getId());
					}
				});
		Type t = classFacade.getTypeManager().getTypeForId(target);
		Type k = classFacade.getTypeManager().getTypeForId(key);
		return this.classFacade.createMapAssociation(name, essential, s, t, k);
	}

	/**
	 * Erzeugt eine Spezialisierungsbeziehung zwischen zwei bestehenden Typen
	 * 
	 * @param ancestor
	 *            ID des UserType, welcher die Oberklasse darstellt
	 * @param descendant
	 *            ID des Typs, welcher die erbende Klasse darstellt
	 * @throws PersistenceException
	 *             Wenn die Spezialisierung/Vererbung nicht möglich ist
	 */
	public void createSpecialisation(final long ancestor, final long descendant) throws PersistenceException {
		Type d = classFacade.getTypeManager().getTypeForId(descendant);
		// The ancestor must be a user type; the descendant is looked up first and may be any type.
		UserType a = classFacade.getTypeManager().getTypeForId(ancestor).accept(
				new TypeVisitorReturnException<UserType, TypeOrAssociationNotFoundException>() {
					@Override
					public UserType handleUserType(final UserType t) throws TypeOrAssociationNotFoundException {
						return t;
					}

					@Override
					public UserType handleBaseType(final Type t) throws TypeOrAssociationNotFoundException {
						throw new TypeOrAssociationNotFoundException(t.getId());
					}
				});
		this.classFacade.createSpecializationBetween(a, d);
	}

	/**
	 * @return Getter für classFacade
	 */
	public ClassFacade getClassFacade() {
		return this.classFacade;
	}

}

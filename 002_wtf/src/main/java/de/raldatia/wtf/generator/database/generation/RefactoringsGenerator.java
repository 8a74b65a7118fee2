package de.raldatia.wtf.generator.database.generation;

import de.raldatia.wtf.generator.database.exception.GenerationException;
import de.raldatia.wtf.generator.database.exception.NotSameAttributeException;
import de.raldatia.wtf.persistence.exception.NoSubtypeException;
import de.raldatia.wtf.persistence.exception.NotAbstractException;
import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.facade.ClassFacade;
import de.raldatia.wtf.persistence.facade.ObjectFacade;
import de.raldatia.wtf.persistence.meta.Type;
import de.raldatia.wtf.persistence.meta.UnidirectionalAssociation;
import de.raldatia.wtf.persistence.meta.UserType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * RefactoringsGenerator bietet die Möglichkeit, Klassentransformationen/-refactorings auf die Datenbank anzuwenden.
 * Dadurch kann die Datenbank verändert werden, ohne den alten Zustand komplett zu verwerfen und den neuen Zustand
 * komplett neu aufzubauen.
 */
public class RefactoringsGenerator {
    /**
     * Zugriff auf die Oracle-Datenbank
     */
    private final ClassFacade classFacade;

    /**
     * Zugriff auf die Oracle-Datenbank
     */
    private final ObjectFacade objectFacade;

    /**
     * @param classFacade
     *            Zugriff auf die Oracle-Datenbank
     * @param objectFacade
     *            Zugriff auf die Oracle-Datenbank
     */
    public RefactoringsGenerator(final ClassFacade classFacade, final ObjectFacade objectFacade) {
        this.classFacade = classFacade;
        this.objectFacade = objectFacade;
    }

    /**
     * Verschiebt die gegebene Assoziation von der gegebenen Klasse in ihre gegebenen Unterklassen.<br>
     *
     * @param association
     *            zu verschiebene Assoziation
     * @param subtypes
     *            Unterklassen von assoziationen-klasse
     * @throws PersistenceException
     *             Wenn Operation nicht legal ist
     * @throws NoSubtypeException
     *             Wenn keine UserTypes vorhanden sind
     * @throws NotAbstractException
     *             Wenn UserType nicht Abstrakt ist
     * @throws NotSameAttributeException
     *             Wenn ein gegebener Typ keine Unterklasse des Owners ist
     */
    public void pushDown(final UnidirectionalAssociation association, final Collection<UserType> subtypes)
            throws PersistenceException, NoSubtypeException, NotAbstractException, NotSameAttributeException {
        // Every subtype must be below the owner; this check runs before the abstract check, so a
        // wrong subtype is reported first.
        this.checkAreSubTypesOf(subtypes, association.getOwner());

        if (!association.getOwner().isAbs()) {
            throw new NotAbstractException();
        }

        // An empty subtype collection raises NoSubtypeException here, before any links are
        // changed.
        final Collection<Long> newAssociations = this.createUnidirectionalAssociationsForAllSubtypes(subtypes,
                association);
        // Links are moved to the new associations before the old one is deleted, so existing links
        // are not lost with it.
        this.classFacade.updateLinksToNewAssociation(association.getId(), newAssociations);
        this.classFacade.deleteAssociation(association.getId());
    }

    /**
     * Überprüft, ob eine Liste an UserTypes tatsächlich Unterklassen von bestimmter Klasse sind
     *
     * @param subtypes
     *            Liste an UserTypes
     * @param superType
     *            Klasse, von welcher alle UserTypes erben sollen
     * @throws PersistenceException
     *             Wenn ein Datenbankfehler auftritt
     * @throws NotSameAttributeException
     *             Wenn nicht alle Klassen tatsächlich Subklassen sind.
     */
    private void checkAreSubTypesOf(final Collection<UserType> subtypes, final UserType superType)
            throws NotSameAttributeException, PersistenceException {
        final Iterator<UserType> i = subtypes.iterator();
        while (i.hasNext()) {
            final UserType current = i.next();
            // Stops at the first type that is not a subclass.
            this.checkIsSuperTypeOf(current, superType);
        }
    }

    /**
     * Erzeugt für die gegebene UnidirectionalAssociation Kopien der Assoziation für die gegebenen Typen.
     *
     * @param subtypes
     *            Subtypen, für welche die Assoziationen erzeugt werden
     * @param template
     *            Template welche kopiert wird
     * @return Liste aller Ids der neue erzeugten UnidirectionalAssociations
     * @throws PersistenceException
     *             Wenn Operation nicht erfolgreich ist
     */
    private Collection<Long> createUnidirectionalAssociationsForAllSubtypes(final Collection<UserType> subtypes,
            final UnidirectionalAssociation template) throws PersistenceException {
        // Checked here rather than by the caller, so every path that copies to subtypes rejects an
        // empty collection.
        if (subtypes.isEmpty()) {
            throw new NoSubtypeException();
        }
        final Collection<Long> result = new ArrayList<Long>();
        final Iterator<UserType> i = subtypes.iterator();
        while (i.hasNext()) {
            final UserType current = i.next();
            // Each copy keeps name, essential, unique and target of the template and only changes
            // the owner.
            final UnidirectionalAssociation create = this.classFacade.createUnidirectionalAssociation(template.getName(),
                    template.isEssential(), template.isUnique(), current, template.getTarget());
            result.add(create.getId());
        }
        return result;
    }

    /**
     * Ersetzt das Ziel der Assoziation durch einen Obertyp des bisherigen Ziels.
     *
     * @param asso
     *            Assoziation, deren Ziel erweitert werden soll.
     * @param newType
     *            neuer Zieltyp der Assoziation
     * @throws PersistenceException
     *             Wenn Operation fehlerhaft ist
     * @throws NotSameAttributeException
     *             Wenn newType kein Obertyp des bisherigen Ziels ist
     */
    public void expandUnidirectionalAssociationTarget(final UnidirectionalAssociation asso, final UserType newType)
            throws PersistenceException, NotSameAttributeException {
        // The new type must be a supertype of the current target, so all existing link targets
        // stay valid.
        this.checkIsSuperTypeOf(asso.getTarget(), newType);
        final UnidirectionalAssociation newAsso = this.classFacade.createUnidirectionalAssociation(asso.getName(),
                asso.isEssential(), asso.isUnique(), asso.getOwner(), newType);
        final Collection<Long> newAssociations = new ArrayList<Long>();
        newAssociations.add(newAsso.getId());
        // Links are moved to the new association before the old one is deleted.
        this.classFacade.updateLinksToNewAssociation(asso.getId(), newAssociations);
        this.classFacade.deleteAssociation(asso.getId());
    }

    /**
     * Zieht Assoziationen von mehreren Unterklassen in eine gemeinsame Oberklasse.
     *
     * @param asso
     *            Gegebene Assoziationen, welche alle das gleiche Attribut darstellen und Unterklassen von {@code
     *            supertype} sind.
     * @param supertype
     *            Einheitliche Oberklasse, in welcher die Associations in einer einzigen Assoziation dargestellt werden
     *            sollen.
     * @throws PersistenceException
     *             Wenn Operationen nicht erfolgreich durchgeführt werden können.
     * @throws NotSameAttributeException
     *             Wenn sich die gegebenen Assoziationen in target, name, unique oder essential unterscheiden oder ein
     *             owner keine Unterklasse von {@code supertype} ist
     * @throws GenerationException
     *             Wenn keine Assoziationen angegeben sind
     */
    public void pullUp(final Collection<UnidirectionalAssociation> asso, final UserType supertype)
            throws PersistenceException, NotSameAttributeException, GenerationException {

        // The empty check must come first, since the check methods below call next on the iterator
        // without testing hasNext.
        if (asso.isEmpty()) {
            throw new GenerationException("You must specify associations!") {
                private static final long serialVersionUID = 1L;
            };
        }
        // All attribute checks run before anything is created, so a mismatch leaves the database
        // unchanged.
        this.checkIsSuperTypeOfOwners(asso, supertype);
        final boolean essential = this.checkEssential(asso);
        final boolean unique = this.checkUnique(asso);
        final Type target = this.checkSameTarget(asso);
        final String name = this.checkName(asso);

        final UnidirectionalAssociation newAsso = this.classFacade.createUnidirectionalAssociation(name, essential,
                unique, supertype, target);
        final Collection<Long> newAssociation = new ArrayList<>();
        newAssociation.add(newAsso.getId());

        // All old associations point their links to the single new association and are then
        // deleted one by one.
        final Iterator<UnidirectionalAssociation> i = asso.iterator();
        while (i.hasNext()) {
            final UnidirectionalAssociation current = i.next();
            this.classFacade.updateLinksToNewAssociation(current.getId(), newAssociation);
            this.classFacade.deleteAssociation(current.getId());
        }
    }

    /**
     * Überprüft, ob alle UserTypen Unterklassen der gegebenen Klasse sind
     *
     * @param asso
     *            Liste mit Unidirectional Association, welche diese UserType als owner besitzt
     * @param supertype
     *            Klasse von welcher alle Klassen erben sollen
     * @throws NotSameAttributeException
     *             Wenn eine Klasse nicht Unterklasse ist
     * @throws PersistenceException
     *             Wenn andere Oracle Fehler
     */
    private void checkIsSuperTypeOfOwners(final Collection<UnidirectionalAssociation> asso, final UserType supertype)
            throws NotSameAttributeException, PersistenceException {
        final Iterator<UnidirectionalAssociation> i = asso.iterator();
        while (i.hasNext()) {
            final UnidirectionalAssociation current = i.next();
            this.checkIsSuperTypeOf(current.getOwner(), supertype);
        }
    }

    /**
     * Überprüft, ob ein gegebener Typ eine spezialisierte Klasse eines anderen gegebenen UserType ist.
     *
     * @param subtype
     *            untergeordneter Type
     * @param superType
     *            Klasse, von welcher subtype erben soll
     * @throws NotSameAttributeException
     *             Wenn nicht eine Oberklasse besteht.
     * @throws PersistenceException
     *             es andere Datenbankfehler gibt oder die Datenbank noch nicht initialisiert wurde
     */
    private void checkIsSuperTypeOf(final Type subtype, final UserType superType)
            throws NotSameAttributeException, PersistenceException {
        // Fails with the attribute name "supertype" when no subclass relation exists.
        if (!this.classFacade.isSuperClassTo(superType, subtype)) {
            throw new NotSameAttributeException("supertype");
        }
    }

    /**
     * Überprüft ob alle Assoziationen ein und das gleiche Ziel besitzen.
     *
     * @param asso
     *            Assoziationen, von deren Ziel man verlangt, dass sie das gleiche Ziel besitzen.
     * @return Gemeinsames Ziel aller Assoziationen
     * @throws NotSameAttributeException
     *             Falls Verlangen nicht erfüllt ist.
     */
    private Type checkSameTarget(final Collection<UnidirectionalAssociation> asso)
            throws NotSameAttributeException {
        final Iterator<UnidirectionalAssociation> i = asso.iterator();
        // Assumes a non-empty collection; an empty one throws NoSuchElementException.
        final Type result = i.next().getTarget();
        while (i.hasNext()) {
            final UnidirectionalAssociation current = i.next();
            // Compares with equals, so targets must be equal objects, not only share a name.
            if (!current.getTarget().equals(result)) {
                throw new NotSameAttributeException("target");
            }
        }
        return result;
    }

    /**
     * Überprüft, ob alle Assoziationen dem gleichen Besitzer zugeordnet sind.
     *
     * @param asso
     *            Assoziationen, von deren Besitzer man verlangt, dass sie der gleiche Besitzer besitzen.
     * @return gemeinsamer Owner aller Assoziation
     * @throws NotSameAttributeException
     *             Falls Verlangen nicht erfüllt ist.
     */
    private UserType checkSameOwner(final Collection<UnidirectionalAssociation> asso)
            throws NotSameAttributeException {
        final Iterator<UnidirectionalAssociation> i = asso.iterator();
        // Assumes a non-empty collection; an empty list throws NoSuchElementException.
        final UserType result = i.next().getOwner();
        while (i.hasNext()) {
            final UnidirectionalAssociation current = i.next();
            if (!current.getOwner().equals(result)) {
                throw new NotSameAttributeException("owner");
            }
        }
        return result;
    }

    /**
     * Überprüft, ob alle Assoziationen ein und den gleichen Wert von unique besitzen und gibt diesen zurück.
     *
     * @param asso
     *            Liste mit Assoziationen, die überprüft werden sollen
     * @return gemeinsamer Wert von Unique.
     * @throws NotSameAttributeException
     *             Falls Verlangen nicht erfüllt ist.
     */
    private boolean checkUnique(final Collection<UnidirectionalAssociation> asso)
            throws NotSameAttributeException {
        final Iterator<UnidirectionalAssociation> i = asso.iterator();
        final boolean result = i.next().isUnique();
        while (i.hasNext()) {
            final UnidirectionalAssociation current = i.next();
            // The negation binds to isUnique first, so this is true exactly when the value differs
            // from the first one.
            if (!current.isUnique() == result) {
                throw new NotSameAttributeException("unique");
            }
        }
        return result;
    }

    /**
     * Überprüft, ob alle Assoziationen ein und den gleichen Wert von essential besitzen und gibt diesen zurück.
     *
     * @param asso
     *            Liste mit Assoziationen, die überprüft werden sollen
     * @return gemeinsamer Wert von Essential.
     * @throws NotSameAttributeException
     *             Falls Verlangen nicht erfüllt ist.
     */
    private Boolean checkEssential(final Collection<UnidirectionalAssociation> asso)
            throws NotSameAttributeException {
        final Iterator<UnidirectionalAssociation> i = asso.iterator();
        final boolean result = i.next().isEssential();
        while (i.hasNext()) {
            final UnidirectionalAssociation current = i.next();
            // As in checkUnique, the negation applies before the comparison, so any differing
            // value throws.
            if (!current.isEssential() == result) {
                throw new NotSameAttributeException("essential");
            }
        }
        return result;
    }

    /**
     * Überprüft, ob alle Assoziationen ein und denselben Namen besitzen und gibt diesen zurück
     *
     * @param asso
     *            Liste mit Assoziationen, die überprüft werden sollen
     * @return gemeinsamer Wert von Name
     * @throws NotSameAttributeException
     *             Falls Verlangen nicht erfüllt ist.
     */
    private String checkName(final Collection<UnidirectionalAssociation> asso)
            throws NotSameAttributeException {
        final Iterator<UnidirectionalAssociation> i = asso.iterator();
        // The first name is the reference; names are compared case-sensitively with equals.
        final String result = i.next().getName();
        while (i.hasNext()) {
            final UnidirectionalAssociation current = i.next();
            if (!current.getName().equals(result)) {
                throw new NotSameAttributeException("Name");
            }
        }
        return result;
    }

    /**
     * Verschiebt alle Assoziationen der gegebenen abstrakten Klasse in die gegebenen Unterklassen und löscht die
     * Klasse.
     *
     * @param type
     *            zu löschende Klasse
     * @param ownedAssociations
     *            von der {@code type} ausgehenden Assoziationen
     * @param subtypes
     *            Die für {@code ownedAssociations} zu verwenden Unterklassen
     * @throws PersistenceException
     *             Wenn Vorgang nicht erfolgreich ist
     * @throws NotAbstractException
     *             Wenn gegebene Klasse nicht abstrakt ist
     * @throws NotSameAttributeException
     *             Wenn ein gegebener Typ keine Unterklasse ist
     */
    public void deleteUserType(final UserType type, final Collection<UnidirectionalAssociation> ownedAssociations,
            final Collection<UserType> subtypes)
            throws PersistenceException, NotSameAttributeException {

        // Only abstract types can be removed, since their associations are moved to the subtypes.
        if (!type.isAbs()) {
            throw new NotAbstractException();
        }

        final Iterator<UnidirectionalAssociation> i = ownedAssociations.iterator();
        while (i.hasNext()) {
            final UnidirectionalAssociation current = i.next();
            // Each association is pushed down to the same subtypes; an empty subtype collection
            // throws before the type is deleted.
            this.pushDown(current, subtypes);
        }
        // The type is deleted only after all its associations have been moved.
        this.classFacade.deleteUserType(type.getId());
    }

    /**
     * Fügt eine neue Klasse zwischen die beiden gegebenen Klasse, wobei lowerType bereits ein Untertyp upperType ist.
     *
     * @param lowerType
     *            Klasse, die erhalten bleibt
     * @param upperType
     *            Klasse, die erhalten bleibt
     * @param name
     *            Name der neuen Klasse
     * @return neue angelegte Klasse
     * @throws NotSameAttributeException
     *             Wenn die Vererbungsverbindung nicht existiert
     * @throws PersistenceException
     *             Wenn die Operation nicht korrekt ausgeführt werden konnte
     */
    public UserType insertUserTypeBetween(final UserType lowerType, final UserType upperType, final String name)
            throws NotSameAttributeException, PersistenceException {
        this.checkIsSuperTypeOf(lowerType, upperType);
        // The inserted class is created abstract and not transient.
        final UserType newType = this.classFacade.createUserType(name, true, false);
        // Both specializations are created before finalizeSpecialization is called once for the
        // new hierarchy.
        this.classFacade.createSpecializationBetween(newType, lowerType);
        this.classFacade.createSpecializationBetween(upperType, newType);
        this.classFacade.finalizeSpecialization();
        return newType;
    }

    /**
     * Extrahiert eine neue Klasse aus der Owner-Klasse von {@code assoOld}.
     *
     * @param assoOld
     *            Assoziationen, die in eine andere Klasse verschoben werden sollen
     * @param typeName
     *            Name der neuen Klasse
     * @throws NotSameAttributeException
     *             Wenn ein Parameter nicht passt
     * @throws PersistenceException
     *             Wenn ein unbekannter Datenbankfehler eintritt
     */
    public void extractClassFromUnidirectionalAssociations(final List<UnidirectionalAssociation> assoOld,
            final String typeName)
                    throws NotSameAttributeException, PersistenceException {

        // All associations must share one owner; an empty list throws NoSuchElementException.
        final UserType from = this.checkSameOwner(assoOld);
        final UserType newType = this.classFacade.createUserType(typeName, false, false);
        // The link from the old owner to the new class is named "my" plus the class name, for
        // example "myAddress" for "Address", and is essential and unique.
        final UnidirectionalAssociation newAsso = this.classFacade.createUnidirectionalAssociation("my" + typeName,
                true,
                true, from, newType);
        final List<UnidirectionalAssociation> newAssos = this.createUnidirectionalAssociationCopiesWithNewOwner(assoOld,
                newType);
        // Old and new id lists are built in the same order, so the n-th old association
        // corresponds to the n-th copy.
        this.classFacade.moveLinksAndCreateObjects(this.getIds(assoOld), newAsso, newType, this.getIds(newAssos));
        // The old associations are deleted only after their links were moved.
        this.deleteUnidirectionalAssociations(assoOld);
    }

    /**
     * Erstellt Liste mit allen Ids von in gegebener Liste enthaltenen Assoziationen
     *
     * @param assoOld
     *            Liste der Assoziationen
     * @return Liste mit allen IDs von assoOld
     */
    private List<Long> getIds(final List<UnidirectionalAssociation> assoOld) {
        final List<Long> result = new ArrayList<>();
        final Iterator<UnidirectionalAssociation> i = assoOld.iterator();
        while (i.hasNext()) {
            final UnidirectionalAssociation current = i.next();
            result.add(current.getId());
        }
        return result;
    }

    /**
     * Löscht alle in der Collection enthaltenen Unidirectional Associations
     *
     * @param assoOld
     *            Collection mit Unidirectional Associations
     * @throws PersistenceException
     *             wenn die Assoziation nicht vollständig gelöscht werden kann
     */
    private void deleteUnidirectionalAssociations(final Collection<UnidirectionalAssociation> assoOld)
            throws PersistenceException {
        final Iterator<UnidirectionalAssociation> i = assoOld.iterator();
        while (i.hasNext()) {
            final UnidirectionalAssociation current = i.next();
            this.classFacade.deleteAssociation(current.getId());
        }
    }

    /**
     * Kopiert alle Unidirectional Associations in der Collection und setzt newType als neuen Owner
     *
     * @param assoOld
     *            Collection mit Unidirectional Associations
     * @param newType
     *            Type für Owner
     * @return Liste mit allen neuen Unidirectional Associations
     * @throws PersistenceException
     *             Wenn ein Problem mit der Erstellung aufgetreten ist
     */
    private List<UnidirectionalAssociation> createUnidirectionalAssociationCopiesWithNewOwner(
            final Collection<UnidirectionalAssociation> assoOld, final UserType newType) throws PersistenceException {
        final List<UnidirectionalAssociation> result = new ArrayList<>();
        final Iterator<UnidirectionalAssociation> i = assoOld.iterator();
        while (i.hasNext()) {
            final UnidirectionalAssociation current = i.next();
            final UnidirectionalAssociation copy = this.classFacade.createUnidirectionalAssociation(current.getName(),
                    current.isEssential(), current.isUnique(), newType, current.getTarget());
            result.add(copy);
        }
        return result;
    }

    /**
     * Getter für ClassFacade
     *
     * @return ClassFacade
     */
    public ClassFacade getClassFacade() {
        return this.classFacade;
    }

    /**
     * Getter für ObjectFacade
     *
     * @return ObjectFacade
     */
    public ObjectFacade getObjectFacade() {
        return this.objectFacade;
    }

}

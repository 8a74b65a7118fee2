/*
 * Keeps an object store entirely in Java hash maps behind the ObjectFacade interface, with no
 * database. create, set and put write user objects and links into paired indexes, one keyed by
 * owner and one keyed by target, plus per-association lists of string and integer targets. get,
 * inverseGet, find and delete read or prune those indexes. One counter hands out ids to objects,
 * links, interned values and ad-hoc transactions alike, and clear resets it together with every
 * map. Type checks on links go through the class facade given to the constructor, and none of the
 * methods reads its Date or Transaction argument.
 */
package de.raldatia.wtf.persistence.facade;

import de.raldatia.wtf.persistence.exception.BaseTypeNotFoundException;
import de.raldatia.wtf.persistence.exception.ClassFacadeUninitializedException;
import de.raldatia.wtf.persistence.exception.InvalidLinkException;
import de.raldatia.wtf.persistence.exception.NotInstantiatableException;
import de.raldatia.wtf.persistence.exception.NotValidInputException;
import de.raldatia.wtf.persistence.exception.ObjectNotFoundException;
import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.exception.RuntimePersistenceException;
import de.raldatia.wtf.persistence.meta.AdhocTransaction;
import de.raldatia.wtf.persistence.meta.Association;
import de.raldatia.wtf.persistence.meta.IntegerType;
import de.raldatia.wtf.persistence.meta.IntegerValue;
import de.raldatia.wtf.persistence.meta.Link;
import de.raldatia.wtf.persistence.meta.MapAssociation;
import de.raldatia.wtf.persistence.meta.MapLink;
import de.raldatia.wtf.persistence.meta.StringType;
import de.raldatia.wtf.persistence.meta.StringValue;
import de.raldatia.wtf.persistence.meta.Transaction;
import de.raldatia.wtf.persistence.meta.Type;
import de.raldatia.wtf.persistence.meta.UnidirectionalAssociation;
import de.raldatia.wtf.persistence.meta.UnidirectionalLink;
import de.raldatia.wtf.persistence.meta.UserObject;
import de.raldatia.wtf.persistence.meta.UserType;
import de.raldatia.wtf.persistence.utils.Tuple;

import java.math.BigInteger;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoDatabaseObjectFacadeImplementation implements ObjectFacade {

	/**
	 * First id handed out after construction or clear, so ids start at 1.
	 */
	private static final long INITIAL_NEXT_ID = 1L;
	private final ClassFacade classFacade;
	/**
	 * Next id to hand out; advanced only by getAndIncrementNextId and reset by clear.
	 */
	private long nextId;
	/**
	 * Every object made by create, by its id; read by checkUserObjectOut and pruned by delete.
	 */
	private final Map<Long, UserObject> idToUserObject;
	/**
	 * Objects grouped by the exact type passed to create; an object made as a subtype is not
	 * listed under its supertype.
	 */
	private final Map<UserType, Collection<UserObject>> userTypeMappingToUserObjects;
	/**
	 * Interned integers by id, filled only by getIdForInteger together with the inverse map below,
	 * so the two stay mirror images; entries leave only through clear.
	 */
	private final Map<Long, BigInteger> integerValues;
	private final Map<BigInteger, Long> inverseIntegerValues;
	/**
	 * Same interning pair for strings, filled only by getIdForString.
	 */
	private final Map<Long, String> stringValues;
	private final Map<String, Long> inverseStringValues;
	/**
	 * Each unidirectional link is stored twice: here as (link, owner) under its target, and in the
	 * next map as (link, target) under its owner, so both sides must be updated together. Targets
	 * may be user objects or value objects.
	 */
	private final Map<de.raldatia.wtf.persistence.meta.Object, Collection<Tuple<UnidirectionalLink, UserObject>>> targetMappingToUnidirectionalLinksWithOwners;
	private final Map<UserObject, Collection<Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object>>> ownerMappingToUnidirectionalLinksWithTargets;
	/**
	 * Each map link appears in both of these maps, under its owner and under its target; the key
	 * lives only inside the link.
	 */
	private final HashMap<UserObject, Collection<MapLink>> ownerMappingToMapLinks;
	private final HashMap<de.raldatia.wtf.persistence.meta.Object, Collection<MapLink>> targetMappingToMapLinks;
	/**
	 * Find indexes: for each association, one (owner, value) pair per set call whose target was a
	 * string or integer value; find scans these lists instead of the link maps.
	 */
	private final HashMap<UnidirectionalAssociation, Collection<Tuple<UserObject, StringValue>>> associationToStringValue;
	private final HashMap<UnidirectionalAssociation, Collection<Tuple<UserObject, IntegerValue>>> associationToIntegerValue;

	public NoDatabaseObjectFacadeImplementation(final ClassFacade classFacade) {
		// Registers this facade with both value classes through their static setters before any
		// field is set.
		IntegerValue.setObjectFacade(this);
		StringValue.setObjectFacade(this);
		this.classFacade = classFacade;
		nextId = INITIAL_NEXT_ID;
		userTypeMappingToUserObjects = new HashMap<>();
		integerValues = new HashMap<>();
		stringValues = new HashMap<>();
		inverseIntegerValues = new HashMap<>();
		inverseStringValues = new HashMap<>();
		idToUserObject = new HashMap<>();
		targetMappingToUnidirectionalLinksWithOwners = new HashMap<>();
		ownerMappingToUnidirectionalLinksWithTargets = new HashMap<>();
		ownerMappingToMapLinks = new HashMap<>();
		targetMappingToMapLinks = new HashMap<>();
		associationToStringValue = new HashMap<>();
		associationToIntegerValue = new HashMap<>();
	}

	@Override
	public void clear() throws PersistenceException {
		// Resetting the counter means ids issued after clear start again at 1, so an id kept from
		// before clear can name a new, different object.
		nextId = INITIAL_NEXT_ID;
		userTypeMappingToUserObjects.clear();
		integerValues.clear();
		stringValues.clear();
		inverseIntegerValues.clear();
		inverseStringValues.clear();
		idToUserObject.clear();
		ownerMappingToUnidirectionalLinksWithTargets.clear();
		targetMappingToUnidirectionalLinksWithOwners.clear();
		ownerMappingToMapLinks.clear();
		targetMappingToMapLinks.clear();
		associationToStringValue.clear();
		associationToIntegerValue.clear();
	}

	/**
	 * Turns the LIKE-style pattern into a regex in which % matches any run of characters, then
	 * returns each owner that has, under this association, a string value matching the whole
	 * pattern. The result is a set, so an owner with several matching values appears once.
	 */
	@Override
	public Collection<UserObject> find(final Association association, final String searchPatternOracle, final Date date) throws PersistenceException {
		// Prepare the pattern
		final String searchPatternRegex = Pattern.quote(searchPatternOracle).replaceAll("%+", "\\\\E.*\\\\Q");
		// Pattern.quote wraps the text in \Q...\E, and each run of % becomes \E.*\Q; for ab%%c
		// this gives \Qab\E.*\Qc\E, which matches abc and abXYc but not xabc, because matches()
		// needs the whole string.
		final Pattern searchPattern = Pattern.compile(searchPatternRegex);

		// Prepare output
		final HashSet<UserObject> result = new HashSet<>();

		// An association that never received a string value yields an empty set, not an exception.
		if (!associationToStringValue.containsKey(association)) {
			return result;
		}

		final Iterator<Tuple<UserObject, StringValue>> it = associationToStringValue.get(association).iterator();

		while (it.hasNext()) {
			final Tuple<UserObject, StringValue> current = it.next();
			final String target = current.getSecond().getValue();

			final Matcher targetSearchMatcher = searchPattern.matcher(target);

			if (targetSearchMatcher.matches()) {
				result.add(current.getFirst());
			}
		}

		return result;
	}

	/**
	 * Same scan as the string find, but an owner qualifies only if one of its integer values
	 * equals the given number.
	 */
	@Override
	public Collection<UserObject> find(final Association association, final BigInteger integer, final Date date) throws PersistenceException {
		// Prepare output
		final HashSet<UserObject> result = new HashSet<>();

		if (!associationToIntegerValue.containsKey(association)) {
			return result;
		}

		final Iterator<Tuple<UserObject, IntegerValue>> it = associationToIntegerValue.get(association).iterator();

		while (it.hasNext()) {
			final Tuple<UserObject, IntegerValue> current = it.next();
			final BigInteger target = current.getSecond().getValue();

			// BigInteger.equals compares numeric value, so a search for 7 matches every stored 7
			// regardless of which IntegerValue holds it.
			if (integer.equals(target)) {
				result.add(current.getFirst());
			}
		}

		return result;
	}

	/**
	 * The date plays no part; the private lookup reads the current links.
	 */
	@Override
	public Collection<Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object>> get(
		final UserObject owner, final UnidirectionalAssociation association, final Date date
	) throws PersistenceException {
		return get(owner, association);
	}

	/**
	 * Collects the targets of this owner's map links of the given association whose key is a
	 * string equal to key. An owner with no map links gives an empty list, but an owner with map
	 * links and no match throws ObjectNotFoundException: with one link under key "a", asking for
	 * "b" throws, while an owner never used in put gets an empty list.
	 */
	@Override
	public Collection<de.raldatia.wtf.persistence.meta.Object> get(final UserObject owner, final MapAssociation association, final String key, final Date date)
		throws PersistenceException {
		final Collection<de.raldatia.wtf.persistence.meta.Object> result = new LinkedList<>();

		if (!ownerMappingToMapLinks.containsKey(owner)) {
			return result;
		}

		final Iterator<MapLink> it = ownerMappingToMapLinks.get(owner).iterator();
		while (it.hasNext()) {
            final MapLink currentMapLink = it.next();
            // The instanceof test keeps integer and object keys out of the cast, so other key
            // kinds under the same owner are skipped, not rejected.
            if (
				currentMapLink.getInstanceOf().equals(association)
				&& currentMapLink.getKey() instanceof StringValue
				&& ((StringValue) currentMapLink.getKey()).getValue().equals(key)
			) {
				result.add(currentMapLink.getTarget());
			}
        }

		if (result.isEmpty()) {
			throw new ObjectNotFoundException();
		}

		return result;
	}

	/**
	 * Same lookup and same empty-versus-exception split as the string-key version, for keys stored
	 * as IntegerValue with an equal BigInteger.
	 */
	@Override
	public Collection<de.raldatia.wtf.persistence.meta.Object> get(final UserObject owner, final MapAssociation association, final BigInteger key, final Date date)
		throws PersistenceException {
			final Collection<de.raldatia.wtf.persistence.meta.Object> result = new LinkedList<>();

			if (!ownerMappingToMapLinks.containsKey(owner)) {
				return result;
			}

			final Iterator<MapLink> it = ownerMappingToMapLinks.get(owner).iterator();
			while (it.hasNext()) {
                final MapLink currentMapLink = it.next();
                if (
					currentMapLink.getInstanceOf().equals(association)
					&& currentMapLink.getKey() instanceof IntegerValue
					&& ((IntegerValue) currentMapLink.getKey()).getValue().equals(key)
				) {
					result.add(currentMapLink.getTarget());
				}
            }

			if (result.isEmpty()) {
				throw new ObjectNotFoundException();
			}

			return result;
		}

	/**
	 * Object-key variant: a null key is rejected with NotValidInputException before any lookup,
	 * and a stored key matches when it is a UserObject equal to key; the empty-versus-exception
	 * split is the same as for string keys.
	 */
	@Override
	public Collection<de.raldatia.wtf.persistence.meta.Object> get(final UserObject owner, final MapAssociation association, final UserObject key, final Date date)
		throws PersistenceException {
		if (key == null) {
			throw new NotValidInputException("");
		}

		final Collection<de.raldatia.wtf.persistence.meta.Object> result = new LinkedList<>();

		if (!ownerMappingToMapLinks.containsKey(owner)) {
			return result;
		}

		final Iterator<MapLink> it = ownerMappingToMapLinks.get(owner).iterator();
		while (it.hasNext()) {
            final MapLink currentMapLink = it.next();
            if (
					currentMapLink.getInstanceOf().equals(association)
					&& currentMapLink.getKey() instanceof UserObject
					&& currentMapLink.getKey().equals(key)
				) {
					result.add(currentMapLink.getTarget());
				}
        }

			if (result.isEmpty()) {
				throw new ObjectNotFoundException();
			}

			return result;
		}

	/**
	 * Delegates to the private inverse lookup; the date is not used.
	 */
	@Override
	public Collection<Tuple<UnidirectionalLink, UserObject>> inverseGet(
		final UserObject target, final UnidirectionalAssociation association, final Date date
	) throws PersistenceException {
		return inverseGet(target, association);
	}

	/**
	 * Lists (owner, key) pairs of this association's map links that point at target, in the order
	 * they were put; no match gives an empty list, never an exception.
	 */
	@Override
	public Collection<Tuple<UserObject, de.raldatia.wtf.persistence.meta.Object>> inverseGet(
		final UserObject target, final MapAssociation association, final Date date
	) throws PersistenceException {

		final Collection<Tuple<UserObject, de.raldatia.wtf.persistence.meta.Object>> result = new LinkedList<>();

		if (!targetMappingToMapLinks.containsKey(target)) {
			return result;
		}

		final Iterator<MapLink> it = targetMappingToMapLinks.get(target).iterator();
		while (it.hasNext()) {
            final MapLink currentMapLink = it.next();
            if (currentMapLink.getInstanceOf().equals(association)) {
				result.add(new Tuple<UserObject, de.raldatia.wtf.persistence.meta.Object>(currentMapLink.getOwner(), currentMapLink.getKey()));
			}
        }

		return result;
	}

	/**
	 * put wraps each text target in a new StringValue, so there is no entry to look up by text
	 * directly; this scans every target in the index, keeps the StringValue ones whose text equals
	 * target, and gathers (owner, key) pairs of their links of this association. The cost grows
	 * with the number of distinct targets.
	 */
	@Override
	public Collection<Tuple<UserObject, de.raldatia.wtf.persistence.meta.Object>> inverseGet(
		final String target, final MapAssociation association, final Date date
	) throws PersistenceException {
			final Collection<Tuple<UserObject, de.raldatia.wtf.persistence.meta.Object>> result = new LinkedList<>();

			final Iterator<de.raldatia.wtf.persistence.meta.Object> itMain = targetMappingToMapLinks.keySet().iterator();
			while (itMain.hasNext()) {
				final de.raldatia.wtf.persistence.meta.Object ob = itMain.next();
				if (!(ob instanceof StringValue)) {
					continue;
				}

				final StringValue val = (StringValue) ob;

				if (!val.getValue().equals(target)) {
					continue;
				}

				final Iterator<MapLink> it = targetMappingToMapLinks.get((val)).iterator();
				while (it.hasNext()) {
					final MapLink currentMapLink = it.next();
					if (currentMapLink.getInstanceOf().equals(association)) {
						result.add(new Tuple<UserObject, de.raldatia.wtf.persistence.meta.Object>(currentMapLink.getOwner(), currentMapLink.getKey()));
					}
				}
			}

			return result;
		}

	/**
	 * Integer counterpart of the string scan above, matching IntegerValue targets whose BigInteger
	 * equals target.
	 */
	@Override
	public Collection<Tuple<UserObject, de.raldatia.wtf.persistence.meta.Object>> inverseGet(
		final BigInteger target, final MapAssociation association, final Date date
	) throws PersistenceException {
			final Collection<Tuple<UserObject, de.raldatia.wtf.persistence.meta.Object>> result = new LinkedList<>();

			final Iterator<de.raldatia.wtf.persistence.meta.Object> itMain = targetMappingToMapLinks.keySet().iterator();
			while (itMain.hasNext()) {
				final de.raldatia.wtf.persistence.meta.Object ob = itMain.next();
				if (!(ob instanceof IntegerValue)) {
					continue;
				}

				final IntegerValue val = (IntegerValue) ob;

				if (!val.getValue().equals(target)) {
					continue;
				}

				final Iterator<MapLink> it = targetMappingToMapLinks.get((val)).iterator();
				while (it.hasNext()) {
					final MapLink currentMapLink = it.next();
					if (currentMapLink.getInstanceOf().equals(association)) {
						result.add(new Tuple<UserObject, de.raldatia.wtf.persistence.meta.Object>(currentMapLink.getOwner(), currentMapLink.getKey()));
					}
				}
			}

			return result;
		}

	/**
	 * The transaction is dropped and the current time passed on, which the date variant does not
	 * read either.
	 */
	@Override
	public Collection<UserObject> find(final Association association, final String searchPattern, final Transaction transaction) throws PersistenceException {
		return find(association, searchPattern, new Date());
	}

	@Override
	public Collection<UserObject> find(final Association association, final BigInteger integer, final Transaction transaction) throws PersistenceException {
		return find(association, integer, new Date());
	}

	@Override
	public Collection<Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object>> get(final UserObject owner, final UnidirectionalAssociation association, final Transaction transaction) throws PersistenceException {
		return get(owner, association);
	}

	/**
	 * Filters this owner's stored (link, target) tuples down to links of the given association;
	 * the returned list holds the stored tuple objects, not copies.
	 */
	private Collection<Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object>> get(final UserObject owner, final UnidirectionalAssociation association) {
		final Collection<Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object>> result = new LinkedList<>();
		if (!ownerMappingToUnidirectionalLinksWithTargets.containsKey(owner)) {
			return result;
		}

		final Iterator<Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object>> allLinksForOwner = ownerMappingToUnidirectionalLinksWithTargets
			.get(owner)
			.iterator();
		while (allLinksForOwner.hasNext()) {
			final Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object> currentTuple = allLinksForOwner.next();
			if (currentTuple.getFirst().getInstanceOf().equals(association)) {
				result.add(currentTuple);
			}
		}

		return result;
	}

	/**
	 * Returns (link, target) pairs in a set. Unlike the date variant, an owner with no map links
	 * throws ObjectNotFoundException, as does an owner without a matching key.
	 */
	@Override
	public Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> get(final UserObject owner, final MapAssociation association, final String key, final Transaction transaction)
		throws PersistenceException {
			final Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> result = new HashSet<>();
			if (!ownerMappingToMapLinks.containsKey(owner)) {
				throw new ObjectNotFoundException();
			}

			final Iterator<MapLink> it = ownerMappingToMapLinks.get(owner).iterator();
			while (it.hasNext()) {
                final MapLink currentMapLink = it.next();
                if (
					currentMapLink.getInstanceOf().equals(association)
					&& ((StringValue) currentMapLink.getKey()).getValue().equals(key)
				) {
					result.add(new Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>(currentMapLink, currentMapLink.getTarget()));
				}
            }

			if (result.isEmpty()) {
				throw new ObjectNotFoundException();
			}

			return result;
		}


	/**
	 * Integer-key version of the pair lookup; here both an owner without map links and no match
	 * give an empty set rather than an exception.
	 */
	@Override
	public Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> get(final UserObject owner, final MapAssociation association, final BigInteger key, final Transaction transaction)
		throws PersistenceException {
			final Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> result = new HashSet<>();
			if (!ownerMappingToMapLinks.containsKey(owner)) {
				return result;
			}

			final Iterator<MapLink> it = ownerMappingToMapLinks.get(owner).iterator();
			while (it.hasNext()) {
                final MapLink currentMapLink = it.next();
                if (
					currentMapLink.getInstanceOf().equals(association)
					&& ((IntegerValue) currentMapLink.getKey()).getValue().equals(key)
				) {
					result.add(new Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>(currentMapLink, currentMapLink.getTarget()));
				}
            }

			return result;
		}

	/**
	 * Object-key version of the pair lookup: a null key is refused with NotValidInputException, a
	 * stored key matches when its equals accepts key, and no match gives an empty set.
	 */
	@Override
	public Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> get(final UserObject owner, final MapAssociation association, final UserObject key, final Transaction transaction)
		throws PersistenceException {
			if (key == null) {
				throw new NotValidInputException("");
			}

			final Collection<Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>> result = new HashSet<>();
			if (!ownerMappingToMapLinks.containsKey(owner)) {
				return result;
			}

			final Iterator<MapLink> it = ownerMappingToMapLinks.get(owner).iterator();
			while (it.hasNext()) {
                final MapLink currentMapLink = it.next();
                if (
					currentMapLink.getInstanceOf().equals(association)
					&& currentMapLink.getKey().equals(key)
				) {
					result.add(new Tuple<MapLink, de.raldatia.wtf.persistence.meta.Object>(currentMapLink, currentMapLink.getTarget()));
				}
            }

			return result;
		}

	@Override
	public Collection<Tuple<UnidirectionalLink, UserObject>> inverseGet(
		final UserObject target, final UnidirectionalAssociation association, final Transaction transaction
	) throws PersistenceException {
		return inverseGet(target, association);
	}

	/**
	 * Mirror of the private get on the target side: filters the (link, owner) tuples stored under
	 * target by association and returns the stored tuples themselves.
	 */
	private Collection<Tuple<UnidirectionalLink, UserObject>> inverseGet(final UserObject target, final UnidirectionalAssociation association) {
		final Collection<Tuple<UnidirectionalLink, UserObject>> result = new LinkedList<>();
		if (!targetMappingToUnidirectionalLinksWithOwners.containsKey(target)) {
			return result;
		}

		final Iterator<Tuple<UnidirectionalLink, UserObject>> allLinksForTarget = targetMappingToUnidirectionalLinksWithOwners
			.get(target)
			.iterator();
		while (allLinksForTarget.hasNext()) {
			final Tuple<UnidirectionalLink, UserObject> currentTuple = allLinksForTarget.next();
			if (currentTuple.getFirst().getInstanceOf().equals(association)) {
				result.add(currentTuple);
			}
		}

		return result;
	}

	/**
	 * Runs the date variant with the current time, which it does not read.
	 */
	@Override
	public Collection<Tuple<UserObject, de.raldatia.wtf.persistence.meta.Object>> inverseGet(
		final UserObject target, final MapAssociation association, final Transaction transaction
	) throws PersistenceException {
		return inverseGet(target, association, new Date());
	}

	@Override
	public Collection<Tuple<UserObject, de.raldatia.wtf.persistence.meta.Object>> inverseGet(
		final String target, final MapAssociation association, final Transaction transaction
	) throws PersistenceException {

		return inverseGet(target, association, new Date());
	}

	@Override
	public Collection<Tuple<UserObject, de.raldatia.wtf.persistence.meta.Object>> inverseGet(
		final BigInteger target, final MapAssociation association, final Transaction transaction
	) throws PersistenceException {

		return inverseGet(target, association, new Date());
	}

	/**
	 * No conflict is ever reported between two transactions.
	 */
	@Override
	public boolean isInConflict(final Transaction before, final Transaction after) throws PersistenceException {
		return false;
	}

	/**
	 * Every transaction counts as open, including ones never provided by this facade.
	 */
	@Override
	public boolean isOpenTransaction(final Transaction transaction) throws PersistenceException {
		return true;
	}

	/**
	 * Rejects abstract types, then gives the new object the next id and indexes it by id and by
	 * its exact type.
	 */
	@Override
	public UserObject create(final UserType type, final Transaction transaction) throws PersistenceException {
		if (type.isAbs()) {
			// The SQLException serves only as the cause; no SQL runs here.
			throw new NotInstantiatableException(new SQLException());
		}

		final UserObject result = UserObject.init(getAndIncrementNextId(), type);
		idToUserObject.put(result.getId(), result);
		// Ensures the type's list exists before the add below, which would otherwise fail for a
		// type seen for the first time.
		mapUserTypeToEmptyListIfNotExists(type);

		userTypeMappingToUserObjects.get(type).add(result);
		return result;
	}

	/**
	 * Removes the object's own entries from the id, type and link indexes, its links from the
	 * collections of the objects at their other ends, and its values from the string and integer
	 * find indexes. The get() call on the type map assumes the object was created here; otherwise
	 * it throws NullPointerException.
	 */
	@Override
	public void delete(final UserObject object, final Transaction transaction) throws PersistenceException {
		idToUserObject.remove(object.getId());
		userTypeMappingToUserObjects.get(object.getInstanceOf()).remove(object);

		// For each link this object owns, drop that link's tuple from its target's list;
		// getOrDefault lets an object without links pass through an empty loop.
		for (final Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object> link : ownerMappingToUnidirectionalLinksWithTargets.getOrDefault(object, new LinkedList<>())) {
			removeLink(targetMappingToUnidirectionalLinksWithOwners.get(link.getSecond()), link.getFirst());
		}
		// For each link pointing at this object, drop the tuple from its owner's list, so no owner
		// keeps a link to the deleted object.
		for (final Tuple<UnidirectionalLink, UserObject> link : targetMappingToUnidirectionalLinksWithOwners.getOrDefault(object, new LinkedList<>())) {
			removeLink(ownerMappingToUnidirectionalLinksWithTargets.get(link.getSecond()), link.getFirst());
		}
		// Map links are removed from the opposite side by equals on the link, first where the
		// object is owner, then where it is target.
		for (final MapLink link : ownerMappingToMapLinks.getOrDefault(object, new LinkedList<>())) {
			targetMappingToMapLinks.get(link.getTarget()).remove(link);
		}
		for (final MapLink link : targetMappingToMapLinks.getOrDefault(object, new LinkedList<>())) {
			ownerMappingToMapLinks.get(link.getOwner()).remove(link);
		}
		// The object's own entries go only after the loops above, which read these same lists to
		// reach the other sides.
		ownerMappingToUnidirectionalLinksWithTargets.remove(object);
		targetMappingToUnidirectionalLinksWithOwners.remove(object);
		ownerMappingToMapLinks.remove(object);
		targetMappingToMapLinks.remove(object);

		deleteFromFindMap(object.getInstanceOf(), object.getId());
	}

	/**
	 * Scans every association's value lists, strings and integers, and removes the pairs owned by
	 * the object with this id; the cost grows with all stored values.
	 */
	private void deleteFromFindMap(final Type type, final long id) throws PersistenceException {
		removeValuesOf(associationToStringValue.values(), id);
		removeValuesOf(associationToIntegerValue.values(), id);
	}

	/**
	 * Drops the values whose owner has the given id from each association's find index.
	 */
	private static void removeValuesOf(final Collection<? extends Collection<? extends Tuple<UserObject, ?>>> index, final long id) {
		// Matches owners by id, not by object identity, and removes through the iterator so the
		// list can shrink while it is walked.
		for (final Collection<? extends Tuple<UserObject, ?>> values : index) {
			final Iterator<? extends Tuple<UserObject, ?>> it = values.iterator();
			while (it.hasNext()) {
				if (it.next().getFirst().getId() == id) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Drops the tuples of the given link from one side's collection, through the iterator.
	 */
	private static void removeLink(final Collection<? extends Tuple<UnidirectionalLink, ?>> links, final UnidirectionalLink link) {
		final Iterator<? extends Tuple<UnidirectionalLink, ?>> it = links.iterator();
		while (it.hasNext()) {
			// Compares with ==, so only tuples holding this very link instance are removed.
			if (it.next().getFirst() == link) {
				it.remove();
			}
		}
	}

	/**
	 * Each public set variant checks owner and target types against the association first, then
	 * shares the private set.
	 */
	@Override
	public UnidirectionalLink set(final UserObject owner, final UnidirectionalAssociation association, final UserObject target, final Transaction transaction)
		throws PersistenceException {
			checkAssociationUnidirectional(association, owner.getInstanceOf(), target.getInstanceOf());
			return set(owner, association, target);
		}

	@Override
	public UnidirectionalLink set(final UserObject owner, final UnidirectionalAssociation association, final BigInteger target, final Transaction transaction)
		throws PersistenceException {
			// IntegerType.getInstance() serves as the target type, and a new IntegerValue wraps
			// the number on each call.
			checkAssociationUnidirectional(association, owner.getInstanceOf(), IntegerType.getInstance());
			return set(owner, association, new IntegerValue(target));
		}

	@Override
	public UnidirectionalLink set(final UserObject owner, final UnidirectionalAssociation association, final String target, final Transaction transaction)
		throws PersistenceException {
			checkAssociationUnidirectional(association, owner.getInstanceOf(), StringType.getInstance());
			return set(owner, association, new StringValue(target));
		}

	/**
	 * Builds a link with the next id, registers it on both sides and indexes value targets for
	 * find. throwInvalidLinkExceptionIfWrongTypeForLink runs after the public variant's check, so
	 * a link is stored only when both checks accept it.
	 */
	private UnidirectionalLink set(final UserObject owner, final UnidirectionalAssociation association, final de.raldatia.wtf.persistence.meta.Object target) throws PersistenceException {
		throwInvalidLinkExceptionIfWrongTypeForLink(owner, association, target);
		final UnidirectionalLink result = new UnidirectionalLink(getAndIncrementNextId(), owner, target, association);

		final Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object> tupleForOwner = new Tuple<>(result, target);
		// Both side lists are created before the unique pruning and the adds, so the adds below
		// always find a list.
		if (!ownerMappingToUnidirectionalLinksWithTargets.containsKey(owner)) {
			ownerMappingToUnidirectionalLinksWithTargets.put(owner, new LinkedList<>());
		}

		final Tuple<UnidirectionalLink, UserObject> tupleForTarget = new Tuple<>(result, owner);
		if (!targetMappingToUnidirectionalLinksWithOwners.containsKey(target)) {
			targetMappingToUnidirectionalLinksWithOwners.put(target, new LinkedList<>());
		}

		// For a unique association, earlier links of the same association are removed from this
		// owner's list and this target's list before the new link is added, so the new link itself
		// is never pruned. Example: setting a unique link from A to X and then to Y leaves A's
		// list with only the link to Y for that association.
		if (association.isUnique()) {
			deleteAllOwnerUnidirectionalLinksWhichAreInstanceOf(owner, association);
			deleteAllTargetUnidirectionalLinksWhichAreInstanceOf(target, association);
		}

		ownerMappingToUnidirectionalLinksWithTargets.get(owner).add(tupleForOwner);
		targetMappingToUnidirectionalLinksWithOwners.get(target).add(tupleForTarget);

		// Index base-type targets for find

		if (target instanceof StringValue) {
			// Lists are made lazily per association, the first time it receives a value of that
			// kind.
			if (!associationToStringValue.containsKey(association)) {
				associationToStringValue.put(association, new LinkedList<>());
			}

			associationToStringValue.get(association).add(new Tuple<>(owner, (StringValue) target));
		}

		if (target instanceof IntegerValue) {
			if (!associationToIntegerValue.containsKey(association)) {
				associationToIntegerValue.put(association, new LinkedList<>());
			}

			associationToIntegerValue.get(association).add(new Tuple<>(owner, (IntegerValue) target));
		}

		return result;
	}

	/**
	 * Removes from the target's list every tuple whose link belongs to the association; the
	 * owners' lists are not touched here.
	 */
	private void deleteAllTargetUnidirectionalLinksWhichAreInstanceOf(final de.raldatia.wtf.persistence.meta.Object target, final UnidirectionalAssociation association) {
		if (targetMappingToUnidirectionalLinksWithOwners.containsKey(target)) {
			final Iterator<Tuple<UnidirectionalLink, UserObject>> allLinks = targetMappingToUnidirectionalLinksWithOwners.get(target)
				.iterator();
			while (allLinks.hasNext()) {
				if (allLinks.next().getFirst().getInstanceOf().equals(association)) {
					allLinks.remove();
				}
			}
		}
	}

	/**
	 * Owner-side counterpart: removes this owner's tuples whose link belongs to the association,
	 * leaving the targets' lists as they are.
	 */
	private void deleteAllOwnerUnidirectionalLinksWhichAreInstanceOf(final UserObject owner, final UnidirectionalAssociation association) {
		if (ownerMappingToUnidirectionalLinksWithTargets.containsKey(owner)) {
			final Iterator<Tuple<UnidirectionalLink, de.raldatia.wtf.persistence.meta.Object>> allLinks = ownerMappingToUnidirectionalLinksWithTargets
				.get(owner)
				.iterator();
			while (allLinks.hasNext()) {
				if (allLinks.next().getFirst().getInstanceOf().equals(association)) {
					allLinks.remove();
				}
			}
		}
	}

	/**
	 * All nine put overloads wrap a String or BigInteger target or key in a new StringValue or
	 * IntegerValue, pass user objects as they are, and share putInternal.
	 */
	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final UserObject target, final String key, final Transaction transaction)
		throws PersistenceException {
			return putInternal(owner, association, target, new StringValue(key));
		}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final BigInteger target, final String key, final Transaction transaction)
		throws PersistenceException {
			return putInternal(owner, association, new IntegerValue(target), new StringValue(key));
		}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final String target, final String key, final Transaction transaction)
		throws PersistenceException {
			return putInternal(owner, association, new StringValue(target), new StringValue(key));
		}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final UserObject target, final BigInteger key, final Transaction transaction)
		throws PersistenceException {
			return putInternal(owner, association, target, new IntegerValue(key));
		}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final BigInteger target, final BigInteger key, final Transaction transaction)
		throws PersistenceException {
			return putInternal(owner, association, new IntegerValue(target), new IntegerValue(key));
		}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final String target, final BigInteger key, final Transaction transaction)
		throws PersistenceException {
			return putInternal(owner, association, new StringValue(target), new IntegerValue(key));
		}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final UserObject target, final UserObject key, final Transaction transaction)
		throws PersistenceException {
			return putInternal(owner, association, target, key);
		}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final BigInteger target, final UserObject key, final Transaction transaction)
		throws PersistenceException {
			return putInternal(owner, association, new IntegerValue(target), key);
		}

	@Override
	public MapLink put(final UserObject owner, final MapAssociation association, final String target, final UserObject key, final Transaction transaction)
		throws PersistenceException {
			return putInternal(owner, association, new StringValue(target), key);
		}

	/**
	 * Checks types, then stores a new map link under its owner and under its target. No earlier
	 * link with the same key is replaced: putting key "a" twice for one owner leaves two links,
	 * and a later get by "a" returns both targets.
	 */
	private MapLink putInternal(
		final UserObject owner, final MapAssociation association, final de.raldatia.wtf.persistence.meta.Object target, final de.raldatia.wtf.persistence.meta.Object key
	) throws PersistenceException {
		// Each of owner, target and key type passes if it is the declared type or the class facade
		// relates the two in either direction.
		checkAssociationMap(
				association,
				owner.getInstanceOf(),
				target.getInstanceOf(),
				key.getInstanceOf()
			);

		if (!ownerMappingToMapLinks.containsKey(owner)) {
			ownerMappingToMapLinks.put(owner, new LinkedList<>());
		}

		if (!targetMappingToMapLinks.containsKey(target)) {
			targetMappingToMapLinks.put(target, new LinkedList<>());
		}

		// The link takes its id only after the checks, so a rejected put uses up no id.
		final MapLink result = new MapLink(getAndIncrementNextId(), owner, target, key, association);

		ownerMappingToMapLinks.get(owner).add(result);
		targetMappingToMapLinks.get(target).add(result);

		return result;
	}


	@Override
	public void unset(final Link link, final Transaction transaction) throws PersistenceException {
		return;
	}

	/**
	 * commit, rollback and the save-point methods below return without effect; each write reaches
	 * the maps as soon as it is made.
	 */
	@Override
	public void commit(final Transaction transaction) throws PersistenceException {
		return;
	}

	@Override
	public void rollback(final Transaction transaction) throws PersistenceException {
		return;
	}

	@Override
	public void savePoint(final Transaction transaction) throws PersistenceException {
		return;
	}

	@Override
	public void rollbackToSavePoint(final Transaction transaction) throws PersistenceException {
		return;
	}

	/**
	 * Only ids handed out by getIdForInteger resolve here; any other id, including an object's id,
	 * throws BaseTypeNotFoundException.
	 */
	@Override
	public BigInteger getIntForId(final long id) throws PersistenceException {
		if (!integerValues.containsKey(id)) {
			throw new BaseTypeNotFoundException();
		}

		return integerValues.get(id);
	}

	/**
	 * String counterpart of getIntForId, backed by the ids from getIdForString.
	 */
	@Override
	public String getStringForId(final long id) throws PersistenceException {
		if (!stringValues.containsKey(id)) {
			throw new BaseTypeNotFoundException();
		}
		return stringValues.get(id);
	}

	/**
	 * Interns the string: the first call for a text takes the next id and records it both ways,
	 * later calls return that id without advancing the counter. After construction, "x", then "x",
	 * then "y" give 1, 1 and 2 if nothing else has taken ids.
	 */
	@Override
	public long getIdForString(final String string) throws PersistenceException {
		if (!inverseStringValues.containsKey(string)) {
			final long newId = getAndIncrementNextId();
			stringValues.put(newId, string);
			inverseStringValues.put(string, newId);
		}

		return inverseStringValues.get(string);
	}

	/**
	 * Integer counterpart of getIdForString; BigInteger equality decides whether a number is
	 * already known.
	 */
	@Override
	public long getIdForInteger(final BigInteger integer) throws PersistenceException {
		if (!inverseIntegerValues.containsKey(integer)) {
			final long newId = getAndIncrementNextId();
			integerValues.put(newId, integer);
			inverseIntegerValues.put(integer, newId);
		}

		return inverseIntegerValues.get(integer);
	}

	/**
	 * Transaction ids come from the same counter as objects and links, so each one also advances
	 * the next object id.
	 */
	@Override
	public Transaction provideAdhocTransaction() throws PersistenceException {
		return new AdhocTransaction(getAndIncrementNextId());
	}

	@Override
	public TypeManager getTypeManager() {
		// The class facade's manager holds the types; TypeManagerImplementation.getInstance() would be a new, empty one.
		try {
			return classFacade.getTypeManager();
		} catch (ClassFacadeUninitializedException e) {
			// This method declares no checked exception, so an uninitialized class facade surfaces
			// as RuntimePersistenceException.
			throw new RuntimePersistenceException(e);
		}
	}

	/**
	 * Returns the stored list itself, creating an empty one for an unseen type; later creates and
	 * deletes show through it, and a caller that changes it changes the index.
	 */
	@Override
	public Collection<UserObject> findAllObjects(final UserType type, final Transaction transaction) throws PersistenceException {
		mapUserTypeToEmptyListIfNotExists(type);
		return userTypeMappingToUserObjects.get(type);
	}

	/**
	 * Looks up objects made by create and not yet deleted; an unknown id throws
	 * ObjectNotFoundException.
	 */
	@Override
	public UserObject checkUserObjectOut(final long id, final Transaction transaction) throws PersistenceException {
		if (!idToUserObject.containsKey(id)) {
			throw new ObjectNotFoundException();
		}

		return idToUserObject.get(id);
	}

	private void mapUserTypeToEmptyListIfNotExists(final UserType type) {
		if (!userTypeMappingToUserObjects.containsKey(type)) {
			userTypeMappingToUserObjects.put(type, new LinkedList<>());
		}
	}

	/**
	 * Post-increment: returns the current value and advances by one, so the first call after
	 * construction or clear returns 1 and leaves 2.
	 */
	private long getAndIncrementNextId() {
		final long result = nextId;
		nextId++;
		return result;
	}

	/**
	 * Owner type and target type each pass if they are the declared type or the class facade
	 * reports the declared type as super class of them; either failure throws
	 * InvalidLinkException.
	 */
	private void checkAssociationUnidirectional(
		final UnidirectionalAssociation association,
		final Type owner,
		final Type target
	) throws PersistenceException {
		if (!association.getOwner().isTheSameAs(owner) && !classFacade.isSuperClassTo(association.getOwner(), owner)) {
			throw new InvalidLinkException(
				new SQLException()
			);
		}
		if (
			!association.getTarget().isTheSameAs(target)
				&& !classFacade.isSuperClassTo(association.getTarget(), target)
		) {
			throw new InvalidLinkException(
				new SQLException()
			);
		}
	}

	/**
	 * Looser than the unidirectional check: each of owner, target and key also passes when the
	 * given type is reported as super class of the declared one.
	 */
	private void checkAssociationMap(
		final MapAssociation association,
		final Type owner,
		final Type target,
		final Type key
	) throws PersistenceException {

		if (!association.getOwner().isTheSameAs(owner)
			&& !classFacade.isSuperClassTo(association.getOwner(), owner)
			&& !classFacade.isSuperClassTo(owner, association.getOwner())) {

			throw new InvalidLinkException(
				null
			);
		}

		if (
			!association.getTarget().isTheSameAs(target)
				&& !classFacade.isSuperClassTo(association.getTarget(), target)
				&& !classFacade.isSuperClassTo(target, association.getTarget())
		) {
			throw new InvalidLinkException(
				new SQLException()
			);
		}

		if (
			!association.getKeyType().isTheSameAs(key)
				&& !classFacade.isSuperClassTo(association.getKeyType(), key)
				&& !classFacade.isSuperClassTo(key, association.getKeyType())
		) {
			throw new InvalidLinkException(
				new SQLException()
			);
		}
	}

	/**
	 * Accepts the link only if isSuperClassTo holds for the declared target over the target's type
	 * and for the declared owner over the owner's type; no sameness test is tried, so a type equal
	 * to the declared one passes only if isSuperClassTo accepts equal types.
	 */
	private void throwInvalidLinkExceptionIfWrongTypeForLink(
		final UserObject owner,
		final UnidirectionalAssociation association,
		final de.raldatia.wtf.persistence.meta.Object target
	) throws PersistenceException {
		if (classFacade.isSuperClassTo(association.getTarget(), target.getInstanceOf()) && classFacade.isSuperClassTo(association.getOwner(), owner.getInstanceOf())) {
			return;
		}

		throw new InvalidLinkException(
			new SQLException()
		);
	}
}

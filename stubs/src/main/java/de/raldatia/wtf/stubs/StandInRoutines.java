/*
 * A stand-in for the Oracle server: the stored routines of the packages classfacade, objectfacade
 * and accountfacade that the 005 Oracle facades call, written in Java on the tables of a
 * StandInStore, with the cursor columns the facades read and Oracle's error codes where they
 * expect them (RAISE_APPLICATION_ERROR -20000 ... -20009, ORA-00001, ORA-02291).
 */
package de.raldatia.wtf.stubs;

import de.raldatia.wtf.stubs.StandInStore.AssociationRow;
import de.raldatia.wtf.stubs.StandInStore.LinkRow;
import de.raldatia.wtf.stubs.StandInStore.ObjectRow;
import de.raldatia.wtf.stubs.StandInStore.Row;
import de.raldatia.wtf.stubs.StandInStore.TypeRow;
import de.raldatia.wtf.stubs.StandInStore.UserRow;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * One call of a routine. Functions return a BigDecimal (NUMBER), a String (VARCHAR2) or a list of
 * rows (a cursor); procedures return null. A value bound with setString is a string, one bound
 * with setBigDecimal an integer and one bound with setLong a user object's id, whatever the
 * routine's name calls it.
 */
final class StandInRoutines {

	private final StandInStore s;

	StandInRoutines(StandInStore store) {
		this.s = store;
	}

	/** Routines that change nothing, so the file is not written after them. */
	static boolean isReading(String routine) {
		return routine.startsWith("get") && !routine.endsWith("object") || routine.startsWith("find")
				|| routine.startsWith("inverse") || routine.startsWith("is") || routine.startsWith("check")
				|| routine.equals("authorize");
	}

	Object call(String pkg, String routine, List<Object> a) throws SQLException {
		switch (pkg) {
		case "classfacade":
			return classFacade(routine, a);
		case "objectfacade":
			return objectFacade(routine, a);
		case "accountfacade":
			return accountFacade(routine, a);
		default:
			throw undeclared(pkg + "." + routine);
		}
	}

	private static SQLException undeclared(String name) {
		// Oracle puts the line and column of the anonymous block between ORA-06550 and PLS-00201.
		// This stub leaves them out, so only the code 6550 and the PLS-00201 text match the
		// server's message.
		return OracleStandInDriver.error(6550, "PLS-00201: identifier '" + name.toUpperCase() + "' must be declared");
	}

	private static SQLException raise(int code, String text) {
		return OracleStandInDriver.error(code, text);
	}

	private static long num(Object value) {
		return ((Number) value).longValue();
	}

	private static boolean flag(Object value) {
		return num(value) == 1;
	}

	private static BigDecimal number(long value) {
		return BigDecimal.valueOf(value);
	}

	private static BigDecimal bool(boolean value) {
		return value ? BigDecimal.ONE : BigDecimal.ZERO;
	}

	private static BigInteger integer(Object value) {
		return ((BigDecimal) value).toBigInteger();
	}

	// ---------------------------------------------------------------- classfacade

	private Object classFacade(String routine, List<Object> a) throws SQLException {
		switch (routine) {
		case "createusertype": {
			TypeRow t = new TypeRow();
			t.id = num(a.get(0));
			t.name = (String) a.get(1);
			t.abs = flag(a.get(2));
			t.trans = flag(a.get(3));
			for (TypeRow other : this.s.types.values()) {
				if (other.id == t.id || other.name.equals(t.name)) {
					// On a real Oracle server, ORA-00001 reads "unique constraint
					// (schema.constraint) violated" and carries no key values. This stub names its
					// own table and appends the clashing id and name, so only the error code 1 is
					// as the server gives it.
					throw raise(1, "unique constraint (TYPES) violated: " + t.id + ", " + t.name);
				}
			}
			this.s.types.put(t.id, t);
			return null;
		}
		case "createunidirassociation":
		case "createmapassociation": {
			AssociationRow r = new AssociationRow();
			r.id = num(a.get(0));
			r.name = (String) a.get(1);
			r.owner = num(a.get(2));
			r.target = num(a.get(3));
			r.essential = flag(a.get(4));
			r.unique = flag(a.get(5));
			r.keyType = a.size() > 6 ? num(a.get(6)) : 0;
			for (AssociationRow other : this.s.associations.values()) {
				if (other.id == r.id || other.owner == r.owner && other.name.equals(r.name)) {
					throw raise(1, "unique constraint (ASSOCIATIONS) violated: " + r.id + ", " + r.name);
				}
			}
			checkTypes(r.owner, r.target, r.keyType == 0 ? r.owner : r.keyType);
			this.s.associations.put(r.id, r);
			return null;
		}
		case "createspecialization":
			checkTypes(num(a.get(0)), num(a.get(1)));
			for (long[] sp : this.s.specializations) {
				if (sp[0] == num(a.get(0)) && sp[1] == num(a.get(1))) {
					throw raise(1, "unique constraint (SPECIALIZATIONS) violated");
				}
			}
			this.s.specializations.add(new long[] {num(a.get(0)), num(a.get(1))});
			return null;
		case "initialize":
		case "clearall":
			this.s.clearAll();
			return null;
		case "finalizespecialization":
			for (long[] sp : this.s.specializations) {
				if (isSuper(sp[1], sp[0])) {
					throw raise(20000, "specialization cycle through type " + sp[0]);
				}
			}
			return null;
		case "getmaxidfromtype":
			return number(Collections.max(this.s.types.keySet()));
		case "getmaxidfromassociation":
			return number(this.s.associations.isEmpty() ? 0 : Collections.max(this.s.associations.keySet()));
		case "issuperclassto":
			return bool(isSuper(num(a.get(0)), num(a.get(1))));
		case "getalltypes": {
			List<Object[]> rows = new ArrayList<>();
			for (TypeRow t : this.s.types.values()) {
				rows.add(new Object[] {t.id, t.name, t.abs ? 1 : 0, t.trans ? 1 : 0});
			}
			return rows;
		}
		case "getallunidirassociations":
		case "getallmapassociations": {
			boolean map = routine.equals("getallmapassociations");
			List<Object[]> rows = new ArrayList<>();
			for (AssociationRow r : this.s.associations.values()) {
				if (map && r.keyType != 0) {
					rows.add(new Object[] {r.id, r.name, r.owner, r.target, r.keyType, r.essential ? 1 : 0});
				} else if (!map && r.keyType == 0) {
					rows.add(new Object[] {r.id, r.name, r.owner, r.target, r.essential ? 1 : 0, r.unique ? 1 : 0});
				}
			}
			return rows;
		}
		default:
			// The refactoring routines (renameType, pushDownLinks, ...) are not carried out here.
			throw undeclared("classfacade." + routine);
		}
	}

	private void checkTypes(long... ids) throws SQLException {
		for (long id : ids) {
			if (!this.s.types.containsKey(id)) {
				// Here too the message differs: Oracle's ORA-02291 names the violated constraint,
				// not the missing key. This stub gives the type id instead, and only the code 2291
				// matches the server.
				throw raise(2291, "integrity constraint violated - parent key not found: type " + id);
			}
		}
	}

	/** Reflexive and transitive over the specializations. */
	boolean isSuper(long ancestor, long descendant) {
		Set<Long> seen = new HashSet<>();
		List<Long> todo = new ArrayList<>(List.of(ancestor));
		while (!todo.isEmpty()) {
			long current = todo.remove(todo.size() - 1);
			if (current == descendant) {
				return true;
			}
			if (seen.add(current)) {
				for (long[] sp : this.s.specializations) {
					if (sp[0] == current) {
						todo.add(sp[1]);
					}
				}
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- objectfacade

	private Object objectFacade(String routine, List<Object> a) throws SQLException {
		switch (routine) {
		case "findstring":
		case "findstringtransaction":
		case "findinteger":
		case "findintegertransaction":
			return find(num(a.get(0)), a.get(1), view(a.get(2)));
		case "get":
		case "gettransaction":
			return links(num(a.get(1)), view(a.get(2)), l -> l.owner == num(a.get(0)), l -> new Object[] {l.id, l.association, l.target, l.targetType});
		case "inverseget":
		case "inversegettransaction":
			return links(num(a.get(1)), view(a.get(2)), l -> l.target == num(a.get(0)), l -> new Object[] {l.id, l.association, l.owner, typeOf(l.owner)});
		case "getconflictingtransactions":
			return conflicting(num(a.get(0)));
		case "istransactionopen":
			return bool(this.s.transactions.containsKey(num(a.get(0))));
		case "createuserobject": {
			TypeRow t = this.s.types.get(num(a.get(0)));
			if (t == null || t.id <= StandInStore.INTEGER_TYPE || t.abs) {
				throw raise(20004, "type " + a.get(0) + " is not instantiable");
			}
			ObjectRow o = new ObjectRow();
			o.type = t.id;
			this.s.created(o, num(a.get(1)));
			this.s.objects.put(o.id, o);
			if (t.trans) {
				this.s.transactions.put(o.id, -1L);
			}
			return number(o.id);
		}
		case "deleteuserobject": {
			long tx = num(a.get(1));
			long id = checkScope(num(a.get(0)), tx);
			for (LinkRow l : this.s.links.values()) {
				if (this.s.visible(l, tx) && (l.target == id || l.key == id)) {
					throw raise(20003, "object " + id + " is still linked by link " + l.id);
				}
			}
			for (LinkRow l : this.s.links.values()) {
				if (this.s.visible(l, tx) && l.owner == id) {
					this.s.deleted(l, tx);
				}
			}
			this.s.deleted(this.s.objects.get(id), tx);
			return null;
		}
		case "unset": {
			LinkRow l = this.s.links.get(num(a.get(0)));
			if (l != null && this.s.visible(l, num(a.get(1)))) {
				this.s.deleted(l, num(a.get(1)));
			}
			return null;
		}
		case "committransaction":
		case "rollbacktransaction": {
			long tx = num(a.get(0));
			this.s.finish(tx, -1, routine.equals("committransaction"));
			if (this.s.transactions.containsKey(tx)) {
				this.s.transactions.put(tx, -1L);
			}
			return null;
		}
		case "makesavepoint":
			this.s.transactions.replace(num(a.get(0)), this.s.nextSeq - 1);
			return null;
		case "rollbacktosavepoint": {
			Long savePoint = this.s.transactions.get(num(a.get(0)));
			if (savePoint == null || savePoint < 0) {
				throw raise(1086, "savepoint never established in this session or is invalid");
			}
			this.s.finish(num(a.get(0)), savePoint, false);
			return null;
		}
		case "getinteger":
		case "getstring": {
			Object value = routine.equals("getinteger") ? this.s.integers.get(num(a.get(0))) : this.s.strings.get(num(a.get(0)));
			if (value == null) {
				throw raise(20006, "no base value with id " + a.get(0));
			}
			return value instanceof BigInteger ? new BigDecimal((BigInteger) value) : value;
		}
		case "getstringobject":
		case "getintegerobject":
			return number(value(a.get(0), 0)[0]);
		case "provideadhoctransaction": {
			long id = this.s.nextId++;
			this.s.transactions.put(id, -1L);
			return number(id);
		}
		case "clear":
			this.s.clearObjects();
			return null;
		case "finduserobjectbytype":
		case "checkuserobjectout": {
			long tx = num(a.get(1));
			boolean byType = routine.equals("finduserobjectbytype");
			List<Object[]> rows = new ArrayList<>();
			for (ObjectRow o : this.s.objects.values()) {
				if (byType ? o.type == num(a.get(0)) && this.s.visible(o, tx) : o.id == num(a.get(0)) && inScope(o, tx)) {
					rows.add(new Object[] {o.id, o.type});
				}
			}
			return rows;
		}
		default:
		}
		if (routine.startsWith("set")) {
			return set(a);
		}
		if (routine.startsWith("put")) {
			return put(a);
		}
		if (routine.startsWith("getmap")) {
			// (owner, association, key, time or transaction): target, its type, key, its type, link.
			long key = lookup(a.get(2));
			return links(num(a.get(1)), view(a.get(3)), l -> l.owner == num(a.get(0)) && l.key == key,
					l -> new Object[] {l.target, l.targetType, l.key, l.keyType, l.id});
		}
		if (routine.startsWith("inversegetmap")) {
			// (target, association, time or transaction): owner, its type, key, its type.
			long target = lookup(a.get(0));
			return links(num(a.get(1)), view(a.get(2)), l -> l.target == target,
					l -> new Object[] {l.owner, typeOf(l.owner), l.key, l.keyType});
		}
		throw undeclared("objectfacade." + routine);
	}

	/** Rows seen by a transaction (its id) or at a point in time (a TIMESTAMP). */
	private Predicate<Row> view(Object last) {
		if (last instanceof Timestamp) {
			long time = ((Timestamp) last).getTime();
			return r -> this.s.visibleAt(r, time);
		}
		long tx = num(last);
		return r -> this.s.visible(r, tx);
	}

	private long typeOf(long object) {
		return this.s.objects.get(object).type;
	}

	/** An object is in a transaction's scope if the transaction sees it or is that object. */
	private boolean inScope(ObjectRow o, long tx) {
		return this.s.visible(o, tx) || o.id == tx && o.deletedAt == 0;
	}

	private long checkScope(long id, long tx) throws SQLException {
		ObjectRow o = this.s.objects.get(id);
		if (o == null || !inScope(o, tx)) {
			throw raise(20002, "object " + id + " is not in the scope of transaction " + tx);
		}
		return id;
	}

	/**
	 * The id and type of a bound value: a string or integer is looked up or stored (its value row
	 * is shared by all), a user object must be in the transaction's scope.
	 */
	private long[] value(Object bound, long tx) throws SQLException {
		if (bound instanceof String) {
			return new long[] {stored(this.s.strings, this.s.stringIds, (String) bound), StandInStore.STRING_TYPE};
		}
		if (bound instanceof BigDecimal) {
			return new long[] {stored(this.s.integers, this.s.integerIds, integer(bound)), StandInStore.INTEGER_TYPE};
		}
		return new long[] {checkScope(num(bound), tx), typeOf(num(bound))};
	}

	private <V> long stored(Map<Long, V> values, Map<V, Long> ids, V value) {
		Long id = ids.get(value);
		if (id == null) {
			id = this.s.nextId++;
			values.put(id, value);
			ids.put(value, id);
		}
		return id;
	}

	/** The id of a bound value without storing it; -1 for a value never stored. */
	private long lookup(Object bound) {
		Long id = bound instanceof String ? this.s.stringIds.get(bound)
				: bound instanceof BigDecimal ? this.s.integerIds.get(integer(bound)) : Long.valueOf(num(bound));
		return id == null ? -1 : id;
	}

	private List<Object[]> links(long association, Predicate<Row> view, Predicate<LinkRow> match,
			java.util.function.Function<LinkRow, Object[]> row) {
		List<Object[]> rows = new ArrayList<>();
		for (LinkRow l : this.s.links.values()) {
			if (l.association == association && view.test(l) && match.test(l)) {
				rows.add(row.apply(l));
			}
		}
		return rows;
	}

	/**
	 * Owners whose link of the association has the given target: a string compared as with LIKE
	 * ('%' any characters, '_' one), an integer by value.
	 */
	private List<Object[]> find(long association, Object value, Predicate<Row> view) {
		Pattern like = null;
		if (value instanceof String) {
			StringBuilder regex = new StringBuilder();
			for (char c : ((String) value).toCharArray()) {
				regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
			}
			like = Pattern.compile(regex.toString(), Pattern.DOTALL);
		}
		Map<Long, Object[]> owners = new LinkedHashMap<>();
		for (LinkRow l : this.s.links.values()) {
			boolean match = like != null ? l.targetType == StandInStore.STRING_TYPE && like.matcher(this.s.strings.get(l.target)).matches()
					: l.targetType == StandInStore.INTEGER_TYPE && this.s.integers.get(l.target).equals(integer(value));
			if (l.association == association && match && view.test(l)) {
				owners.put(l.owner, new Object[] {l.owner, typeOf(l.owner)});
			}
		}
		return new ArrayList<>(owners.values());
	}

	/**
	 * set (owner, association, target, transaction): a new link; on a unique association it
	 * replaces the owner's link of that association.
	 */
	private BigDecimal set(List<Object> a) throws SQLException {
		long tx = num(a.get(3));
		AssociationRow r = association(num(a.get(1)), false);
		long owner = checkScope(num(a.get(0)), tx);
		long[] target = value(a.get(2), tx);
		checkLink(r, owner, target, null);
		if (r.unique) {
			for (LinkRow l : this.s.links.values()) {
				if (l.association == r.id && l.owner == owner && this.s.visible(l, tx)) {
					this.s.deleted(l, tx);
				}
			}
		}
		return number(link(r, owner, target, new long[2], tx));
	}

	/**
	 * put (owner, association, target, key, transaction): a new map link; a key already in the
	 * owner's map raises -20009.
	 */
	private BigDecimal put(List<Object> a) throws SQLException {
		long tx = num(a.get(4));
		AssociationRow r = association(num(a.get(1)), true);
		long owner = checkScope(num(a.get(0)), tx);
		long[] target = value(a.get(2), tx);
		long[] key = value(a.get(3), tx);
		checkLink(r, owner, target, key);
		for (LinkRow l : this.s.links.values()) {
			if (l.association == r.id && l.owner == owner && l.key == key[0] && this.s.visible(l, tx)) {
				throw raise(20009, "duplicate key in map " + r.name + " of object " + owner);
			}
		}
		return number(link(r, owner, target, key, tx));
	}

	private AssociationRow association(long id, boolean map) throws SQLException {
		AssociationRow r = this.s.associations.get(id);
		if (r == null || (r.keyType != 0) != map) {
			throw raise(20003, "no " + (map ? "map" : "unidirectional") + " association with id " + id);
		}
		return r;
	}

	/** Owner, target and key must be of the association's types or their subtypes. */
	private void checkLink(AssociationRow r, long owner, long[] target, long[] key) throws SQLException {
		if (!isSuper(r.owner, typeOf(owner)) || !isSuper(r.target, target[1]) || key != null && !isSuper(r.keyType, key[1])) {
			throw raise(20003, "link of wrong type for association " + r.name);
		}
	}

	private long link(AssociationRow r, long owner, long[] target, long[] key, long tx) {
		LinkRow l = new LinkRow();
		l.association = r.id;
		l.owner = owner;
		l.target = target[0];
		l.targetType = target[1];
		l.key = key[0];
		l.keyType = key[1];
		this.s.created(l, tx);
		this.s.links.put(l.id, l);
		return l.id;
	}

	/** Other open transactions with pending changes on an object this one changes too. */
	private List<Object[]> conflicting(long tx) {
		Map<Long, Set<Long>> touched = new LinkedHashMap<>();
		for (Map<Long, ? extends Row> table : List.of(this.s.objects, this.s.links)) {
			for (Row r : table.values()) {
				long object = r instanceof LinkRow ? ((LinkRow) r).owner : r.id;
				for (long by : new long[] {r.createdBy, r.deletedBy}) {
					if (by != 0) {
						touched.computeIfAbsent(by, k -> new TreeSet<>()).add(object);
					}
				}
			}
		}
		List<Object[]> rows = new ArrayList<>();
		Set<Long> mine = touched.getOrDefault(tx, Set.of());
		for (Map.Entry<Long, Set<Long>> e : touched.entrySet()) {
			if (e.getKey() != tx && this.s.transactions.containsKey(e.getKey()) && !Collections.disjoint(mine, e.getValue())) {
				rows.add(new Object[] {e.getKey()});
			}
		}
		return rows;
	}

	// ---------------------------------------------------------------- accountfacade

	private Object accountFacade(String routine, List<Object> a) throws SQLException {
		switch (routine) {
		case "getallusersformandant":
		case "getuser": {
			List<Object[]> rows = new ArrayList<>();
			for (UserRow u : this.s.users.values()) {
				if (u.mandant.equals(a.get(0)) && (a.size() == 1 || u.name.equals(a.get(1)))) {
					rows.add(new Object[] {u.id, u.mandant, u.name});
				}
			}
			return rows;
		}
		case "authorize": {
			UserRow u = user((String) a.get(0), (String) a.get(1));
			return bool(u != null && u.hash.equals(a.get(2)));
		}
		case "createuser": {
			if (user((String) a.get(0), (String) a.get(1)) != null) {
				throw raise(20007, "user " + a.get(1) + " already exists for mandant " + a.get(0));
			}
			UserRow u = new UserRow();
			u.id = this.s.nextId++;
			u.mandant = (String) a.get(0);
			u.name = (String) a.get(1);
			u.hash = (String) a.get(2);
			this.s.users.put(u.id, u);
			return number(u.id);
		}
		case "createrole": {
			if (this.s.roles.containsValue(a.get(0))) {
				throw raise(20007, "role " + a.get(0) + " already exists");
			}
			long id = this.s.nextId++;
			this.s.roles.put(id, (String) a.get(0));
			return number(id);
		}
		case "addroletouser":
			if (!this.s.users.containsKey(num(a.get(0))) || !this.s.roles.containsKey(num(a.get(1)))) {
				throw raise(2291, "integrity constraint violated - parent key not found: user or role");
			}
			this.s.userRoles.computeIfAbsent(num(a.get(0)), k -> new TreeSet<>()).add(num(a.get(1)));
			return null;
		case "getroles": {
			Set<Long> granted = null;
			if (a.size() == 2) {
				UserRow u = user((String) a.get(0), (String) a.get(1));
				granted = u == null ? Set.of() : this.s.userRoles.getOrDefault(u.id, Set.of());
			}
			List<Object[]> rows = new ArrayList<>();
			for (Map.Entry<Long, String> role : this.s.roles.entrySet()) {
				if (granted == null || granted.contains(role.getKey())) {
					rows.add(new Object[] {role.getKey(), role.getValue()});
				}
			}
			return rows;
		}
		default:
			throw undeclared("accountfacade." + routine);
		}
	}

	private UserRow user(String mandant, String name) {
		for (UserRow u : this.s.users.values()) {
			if (u.mandant.equals(mandant) && u.name.equals(name)) {
				return u;
			}
		}
		return null;
	}
}

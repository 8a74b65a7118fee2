/*
 * A stand-in for the Oracle server: the tables of one schema (types, associations,
 * specializations, objects, links, string and integer values, open transactions, users and
 * roles), held in Java collections and serialized to one file per host, port, sid and schema, so
 * that a generation run and the application run after it see the same database.
 */
package de.raldatia.wtf.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The tables of one schema. Objects and links are rows with a life: written by a transaction
 * (createdBy / deletedBy its id, seen only there) until it commits (createdAt / deletedAt the
 * commit time, seen by all). The sequence numbers order the changes for save points.
 */
final class StandInStore implements Serializable {

	private static final long serialVersionUID = 1L;

	/** System property naming the directory of the files; default ~/.wtf-oracle-standin. */
	static final String DIRECTORY_PROPERTY = "wtf.oracle.standin.dir";

	static final long STRING_TYPE = 1;
	static final long INTEGER_TYPE = 2;

	static final class TypeRow implements Serializable {
		private static final long serialVersionUID = 1L;
		long id;
		String name;
		boolean abs;
		boolean trans;
	}

	/** keyType is 0 for a unidirectional association. */
	static final class AssociationRow implements Serializable {
		private static final long serialVersionUID = 1L;
		long id;
		String name;
		long owner;
		long target;
		boolean essential;
		boolean unique;
		long keyType;
	}

	static class Row implements Serializable {
		private static final long serialVersionUID = 1L;
		long id;
		long createdBy;
		long createdAt;
		long createSeq;
		long deletedBy;
		long deletedAt;
		long deleteSeq;
	}

	static final class ObjectRow extends Row {
		private static final long serialVersionUID = 1L;
		long type;
	}

	/** key and keyType are 0 for a link of a unidirectional association. */
	static final class LinkRow extends Row {
		private static final long serialVersionUID = 1L;
		long association;
		long owner;
		long target;
		long targetType;
		long key;
		long keyType;
	}

	static final class UserRow implements Serializable {
		private static final long serialVersionUID = 1L;
		long id;
		String mandant;
		String name;
		String hash;
	}

	final Map<Long, TypeRow> types = new LinkedHashMap<>();
	final Map<Long, AssociationRow> associations = new LinkedHashMap<>();
	final List<long[]> specializations = new ArrayList<>();
	final Map<Long, ObjectRow> objects = new LinkedHashMap<>();
	final Map<Long, LinkRow> links = new LinkedHashMap<>();
	final Map<Long, String> strings = new HashMap<>();
	final Map<String, Long> stringIds = new HashMap<>();
	final Map<Long, BigInteger> integers = new HashMap<>();
	final Map<BigInteger, Long> integerIds = new HashMap<>();
	/** Open transactions: id to the sequence number of its save point (-1: none). */
	final Map<Long, Long> transactions = new HashMap<>();
	final Map<Long, UserRow> users = new LinkedHashMap<>();
	final Map<Long, String> roles = new LinkedHashMap<>();
	final Map<Long, Set<Long>> userRoles = new HashMap<>();
	/** One sequence for objects, links, values, transactions, users and roles. */
	long nextId = 1;
	long nextSeq = 1;

	private transient File file;
	private transient long fileStamp;
	private transient long fileSize;

	private static final Map<File, StandInStore> OPEN = new HashMap<>();

	/** A new schema holds the two base types, as the schema script leaves it. */
	StandInStore() {
		addBaseTypes();
	}

	void addBaseTypes() {
		for (long id = STRING_TYPE; id <= INTEGER_TYPE; id++) {
			TypeRow t = new TypeRow();
			t.id = id;
			t.name = id == STRING_TYPE ? "String" : "Integer";
			this.types.put(id, t);
		}
	}

	/** Empties the object tables (objectfacade.clear). */
	void clearObjects() {
		this.objects.clear();
		this.links.clear();
		this.strings.clear();
		this.stringIds.clear();
		this.integers.clear();
		this.integerIds.clear();
		this.transactions.clear();
	}

	/** Empties the class and object tables, leaving the base types. */
	void clearAll() {
		clearObjects();
		this.types.clear();
		this.associations.clear();
		this.specializations.clear();
		addBaseTypes();
	}

	boolean visible(Row r, long tx) {
		return (r.createdBy == 0 || r.createdBy == tx) && r.deletedAt == 0 && r.deletedBy != tx;
	}

	boolean visibleAt(Row r, long time) {
		return r.createdBy == 0 && r.createdAt <= time && (r.deletedAt == 0 || r.deletedAt > time);
	}

	void created(Row r, long tx) {
		r.id = this.nextId++;
		r.createdBy = tx;
		r.createSeq = this.nextSeq++;
	}

	void deleted(Row r, long tx) {
		r.deletedBy = tx;
		r.deleteSeq = this.nextSeq++;
	}

	/**
	 * Ends the changes of a transaction made after the given sequence number: commit makes them
	 * seen by all, otherwise they are undone (commit and rollback pass -1, i.e. all of them). The
	 * transaction of a transaction object ends with the object.
	 */
	void finish(long tx, long afterSeq, boolean commit) {
		long now = System.currentTimeMillis();
		for (Map<Long, ? extends Row> table : List.of(this.objects, this.links)) {
			table.values().removeIf(r -> {
				boolean deletedNow = r.deletedBy == tx && r.deleteSeq > afterSeq;
				boolean createdNow = r.createdBy == tx && r.createSeq > afterSeq;
				if (deletedNow) {
					r.deletedBy = 0;
					r.deletedAt = commit ? now : 0;
				}
				if (createdNow && commit) {
					r.createdBy = 0;
					r.createdAt = now;
				}
				boolean gone = createdNow && (!commit || deletedNow);
				if (gone || r.deletedAt != 0) {
					this.transactions.remove(r.id);
				}
				return gone;
			});
		}
	}

	/**
	 * Runs one routine on the store of the session's host, port and sid and the given schema,
	 * reloading the file if another process changed it and writing it back after a change.
	 */
	static Object run(OracleStandInDriver.Session session, String schema, String pkg, String routine, List<Object> args)
			throws SQLException {
		String dir = System.getProperty(DIRECTORY_PROPERTY, System.getProperty("user.home") + File.separator + ".wtf-oracle-standin");
		String name = (session.host + "_" + session.port + "_" + session.sid + "_" + schema).replaceAll("[^\\w.-]", "_");
		File file = new File(dir, name + ".db");
		// Every routine call in this JVM, on any schema, runs one at a time under this lock,
		// whereas the Oracle server runs the calls of separate sessions side by side.
		synchronized (OPEN) {
			StandInStore store = OPEN.get(file);
			if (store == null || file.lastModified() != store.fileStamp || file.length() != store.fileSize) {
				store = load(file);
				OPEN.put(file, store);
			}
			Object result = new StandInRoutines(store).call(pkg, routine, args);
			if (!StandInRoutines.isReading(routine)) {
				store.save();
			}
			return result;
		}
	}

	private static StandInStore load(File file) throws SQLException {
		StandInStore store;
		if (file.isFile()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				store = (StandInStore) in.readObject();
			} catch (IOException | ClassNotFoundException e) {
				throw new SQLException("Oracle stand-in: cannot read " + file, e);
			}
		} else {
			store = new StandInStore();
		}
		store.file = file;
		store.fileStamp = file.lastModified();
		store.fileSize = file.length();
		return store;
	}

	private void save() throws SQLException {
		try {
			Files.createDirectories(this.file.getParentFile().toPath());
			File temp = new File(this.file.getPath() + ".tmp");
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
				out.writeObject(this);
			}
			Files.move(temp.toPath(), this.file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new SQLException("Oracle stand-in: cannot write " + this.file, e);
		}
		this.fileStamp = this.file.lastModified();
		this.fileSize = this.file.length();
	}
}

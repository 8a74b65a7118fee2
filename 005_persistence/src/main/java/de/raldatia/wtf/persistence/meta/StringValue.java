package de.raldatia.wtf.persistence.meta;

import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.facade.ObjectFacade;

/**
 * this class describes the structure of a string value (which are stored via the special object type) that is stored in the Deginon Store
 * 
 *
 */
public class StringValue extends Object {

	/**
	 * This facade is shared by all instances and must be set before getValue or getId needs a
	 * lookup.
	 */
	private static ObjectFacade facade;
	private String value;
	private Long id;

	public static void setObjectFacade(ObjectFacade objectFacade) {
		StringValue.facade = objectFacade;
	}

	/**
	 * 
	 * @param id
	 *            the ID of the String Value to be created
	 */
	public StringValue(long id) {
		super(StringType.getInstance());
		this.id = id;
	}

	/**
	 * 
	 * @param value
	 *            the value of the String Value object
	 */
	public StringValue(String value) {
		super(StringType.getInstance());
		this.value = value;
	}

	public StringValue(Long id, String value) {
		super(StringType.getInstance());
		this.id = id;
		this.value = value;
	}

	/**
	 * 
	 * @return the value of the String object
	 */
	public String getValue() {
		// The value is fetched by id once and cached. Persistence failures are rethrown as Error,
		// not as a checked exception.
		if (this.value == null) {
			try {
				this.value = StringValue.facade.getStringForId(this.getId());
			} catch (PersistenceException e) {
				throw new Error(e);
			}
		}
		return this.value;
	}

	@Override
	public long getId() {
		// The id is looked up from the value once and cached.
		if (this.id == null) {
			try {
				this.id = StringValue.facade.getIdForString(this.getValue());
			} catch (PersistenceException e) {
				throw new Error(e);
			}
		}
		return this.id;
	}

	@Override
	public boolean isTheSameAs(java.lang.Object other) {
		if (!(other instanceof StringValue)) {
			return false;
		}
		// Comparing ids may trigger a facade lookup on either side.
		return this.getId() == ((StringValue) other).getId();
	}

}

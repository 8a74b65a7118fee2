package de.raldatia.wtf.persistence.meta;

import de.raldatia.wtf.persistence.exception.PersistenceException;
import de.raldatia.wtf.persistence.facade.ObjectFacade;

import java.math.BigInteger;

/**
 * this class describes the structure of a integer value (which are stored via the special object type) that is stored in the Deginon Store
 * 
 *
 */
public class IntegerValue extends Object {

	/**
	 * This facade is shared by all instances and must be set before getValue or getId needs a
	 * lookup.
	 */
	private static ObjectFacade facade;
	private BigInteger value;
	private Long id;

	public static void setObjectFacade(ObjectFacade objectFacade) {
		IntegerValue.facade = objectFacade;
	}

	public IntegerValue(long id) {
		super(IntegerType.getInstance());
		this.id = id;
	}

	public IntegerValue(BigInteger value) {
		super(IntegerType.getInstance());
		this.value = value;
	}

	public IntegerValue(Long id, BigInteger value) {
		super(IntegerType.getInstance());
		this.id = id;
		this.value = value;
	}

	/**
	 * 
	 * @return the value of the Integer object
	 */
	public BigInteger getValue() {
		// The value is fetched by id once and cached. Persistence failures are rethrown as Error,
		// not as a checked exception.
		if (this.value == null) {
			try {
				this.value = IntegerValue.facade.getIntForId(this.getId());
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
				this.id = IntegerValue.facade.getIdForInteger(this.getValue());
			} catch (PersistenceException e) {
				throw new Error(e);
			}
		}
		return this.id;
	}

	@Override
	public boolean isTheSameAs(java.lang.Object other) {
		if (!(other instanceof IntegerValue)) {
			return false;
		}
		// Comparing ids may trigger a facade lookup on either side.
		return this.getId() == ((IntegerValue) other).getId();
	}
}

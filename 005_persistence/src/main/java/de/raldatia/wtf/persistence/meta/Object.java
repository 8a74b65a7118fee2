package de.raldatia.wtf.persistence.meta;

/**
 * This abstract class represents an object of the underlying meta model
 * 
 * @param instanceOf		the object type of the underlying meta model
 * 
 * @see InstanceItem
 */
public abstract class Object extends InstanceItem {

	private final Type instanceOf;

	protected Object(final Type instanceOf) {
		this.instanceOf = instanceOf;
	}

	/**
	 * 
	 * @return the instance type of this object
	 */
	public Type getInstanceOf() {
		return this.instanceOf;
	}

	/**
	 * The type must be given, because in the case of base types the type of the object is not given as ID, but as a proxy for
	 * StringValue or IntegerValue
	 * 
	 * @param id
	 *            the ID of the Object
	 * @param instanceOf
	 *            the type of the object (may be a proxy)
	 * @return the wrapper for the object with a specific type instance
	 */
	public static Object checkForBaseTypes(long id, Type instanceOf) {
		// The check is by id, so any Type carrying the string or integer id, even a proxy, yields
		// the matching value wrapper. All other ids go to UserObject.init.
		if (instanceOf.getId() == StringType.getInstance().getId()) {

			return new StringValue(id);
		} else if (instanceOf.getId() == IntegerType.getInstance().getId()) {
			return new IntegerValue(id);
		}

		return UserObject.init(id, instanceOf);
	}

	/**
	 * 
	 * @return a toString for the description of the object
	 */
	@Override
	public String toString() {
		// Produces "(id,type)", using the type's own toString, for example "(12,2)" for an integer
		// value.
		return "(" + this.getId() + "," + this.getInstanceOf().toString() + ")";
	}

}

/*
 * Caches IAnyType objects by long id through weak references, so the cache itself does not keep
 * them alive.
 */
package de.raldatia.wtf.context.core;

import de.raldatia.wtf.context.model.IAnyType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class IAnyTypeCache {
	
	private final Map<Long, WeakReference<IAnyType>> objectCache = new HashMap<Long, WeakReference<IAnyType>>();
	
	public void put(final long id, final IAnyType object) {
		this.objectCache.put(id, new WeakReference<IAnyType>(object));
	}
	
	public IAnyType get(final long id) {
		WeakReference<IAnyType> weakObject = this.objectCache.get(id);
		if (weakObject == null) {
			return null;
		} 
		// Gives null once the object has been garbage collected, the same as for an unknown id.
		return weakObject.get();
	}

}

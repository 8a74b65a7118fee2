/*
 * Package-private holder of a map from constructors or operations to sets of thrown types; the map
 * field starts null.
 */
package de.raldatia.wtf.walker.tasks;

import de.raldatia.wtf.common.ast.ConstructorOrOperation;
import de.raldatia.wtf.common.ast.type.ThrownType;

import java.util.HashMap;
import java.util.Set;

class CooHelper {
	HashMap<ConstructorOrOperation, Set<ThrownType>> map;

}

/*
 * Returns an X from each of the five composite type cases, so one traversal can map list, map,
 * product, sum and thrown types to a single result type without casts.
 */
package de.raldatia.wtf.common.ast.visitor;

import de.raldatia.wtf.common.ast.type.ListType;
import de.raldatia.wtf.common.ast.type.MapType;
import de.raldatia.wtf.common.ast.type.ProductType;
import de.raldatia.wtf.common.ast.type.SumType;
import de.raldatia.wtf.common.ast.type.ThrownType;

/**
 * visitor for an {@link de.raldatia.wtf.common.ast.type.CompositeType}
 * <p>
 * implemented in:
 * - {@link de.raldatia.wtf.common.ast.type.CompositeType}
 */
public interface CompositeTypeVisitorReturn<X> {
  X handle(final ListType listType);

  X handle(final MapType mapType);

  X handle(final ProductType productType);

  X handle(final SumType sumType);

  X handle(final ThrownType thrownType);
}

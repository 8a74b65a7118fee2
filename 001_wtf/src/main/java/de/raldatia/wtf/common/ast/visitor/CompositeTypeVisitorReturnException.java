/*
 * A five-case composite type visitor that both returns X and may throw Y. With X bound to Void and
 * Y to a RuntimeException subtype, it acts like the plain void visitor, returning null from each
 * case.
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
public interface CompositeTypeVisitorReturnException<X, Y extends Exception> {
  X handle(final ListType listType) throws Y;

  X handle(final MapType mapType) throws Y;

  X handle(final ProductType productType) throws Y;

  X handle(final SumType sumType) throws Y;

  X handle(final ThrownType thrownType) throws Y;
}

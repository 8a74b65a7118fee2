/*
 * A void visitor over the same five composite types, where any case may throw the checked
 * exception Y, which reaches the caller of the visit unchanged. Listing MapType first changes
 * nothing, because overloads are matched by parameter type.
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
public interface CompositeTypeVisitorException<Y extends Exception> {
  void handle(final MapType mapType) throws Y;

  void handle(final ListType listType) throws Y;

  void handle(final ProductType productType) throws Y;

  void handle(final SumType sumType) throws Y;

  void handle(final ThrownType thrownType) throws Y;
}

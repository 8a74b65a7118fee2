/*
 * A side-effect visitor over five composite types: list, map, product, sum and thrown types. Every
 * handle returns void, so any result must be kept in the implementation's own fields.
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
public interface CompositeTypeVisitor {
  void handle(final ListType listType);

  void handle(final MapType mapType);

  void handle(final ProductType productType);

  void handle(final SumType sumType);

  void handle(final ThrownType thrownType);
}

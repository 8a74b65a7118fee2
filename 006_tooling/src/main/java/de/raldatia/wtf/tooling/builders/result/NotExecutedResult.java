/*
 * Initial outcome that every IntegrationCommand holds until execute stores another result.
 */
package de.raldatia.wtf.tooling.builders.result;

public class NotExecutedResult<T> extends AbstractCommandResult<T> {

	@Override
	public void accept(AbstractCommandResultVisitor<T> visitor) {
		visitor.handle(this);
	}

}

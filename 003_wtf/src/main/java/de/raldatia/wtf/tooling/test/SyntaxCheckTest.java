package de.raldatia.wtf.tooling.test;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.exception.editor.EditorMarker;
import de.raldatia.wtf.common.exception.editor.MarkableCheckException;
import de.raldatia.wtf.common.exception.editor.MultipleCheckExceptions;
import de.raldatia.wtf.common.token.Position;
import de.raldatia.wtf.tooling.SyntaxCheck;

import org.junit.Assert;
import org.junit.Test;

/**
 * Checks whole models through SyntaxCheck: a valid one comes back, a faulty one is rejected with a
 * marker at the faulty place.
 */
public class SyntaxCheckTest {

	/**
	 * Checks the model, which must be rejected with exactly one markable error.
	 */
	private MarkableCheckException getOnlyError(final String model) throws Exception {
		// Any other exception passes out of this method and fails the test. No exception at all
		// reaches Assert.fail.
		try {
			SyntaxCheck.getInstance().getModelFromString(model);
		} catch (final MultipleCheckExceptions e) {
			Assert.assertEquals(1, e.getExeptionCount());
			// This throws ClassCastException if the single error is not markable.
			return (MarkableCheckException) e.iterator().next();
		}
		Assert.fail();
		// Never reached, because Assert.fail throws; the return only satisfies the compiler.
		return null;
	}

	@Test
	public void testValidModelOfSeveralGroups() throws Exception {
		// Unqualified names are found in the own group or around it, qualified ones from there.
		final Model model = SyntaxCheck.getInstance().getModelFromString(
				"g1:group=[A:class={(); b:g2>B*;}; inner:group=[C:class=A+{() = A(); l:{A,String};};];];"
				+ "g2:group=[B:class={(x:Integer); a:g1>inner>C;};];");
		Assert.assertEquals(2, model.getGroups().size());
	}

	@Test
	public void testUnknownType() throws Exception {
		final MarkableCheckException error = this.getOnlyError("g1:group=[A:class={();\n x:Unknown;};];");
		Assert.assertEquals(EditorMarker.REFERENCER_MARKER, error.getMarker());
		Assert.assertEquals(Position.create("", 2, 4, 26), error.getStartPosition());
	}

	@Test
	public void testDuplicateAttribute() throws Exception {
		final MarkableCheckException error = this.getOnlyError("g1:group=[A:class={();\n x:String; x:Integer;};];");
		Assert.assertEquals(EditorMarker.DOUBLE_ATTRIBUTENAME_MARKER, error.getMarker());
		// Only the line is checked here, not the exact column.
		Assert.assertEquals(2, error.getStartPosition().getLineNumber());
	}

	@Test
	public void testSymmetricPartnerMissing() throws Exception {
		final MarkableCheckException error = this.getOnlyError(
				"g1:group=[A:class={(); b:B symmetric(a);}; B:class={(); a:A symmetric(c);};];");
		Assert.assertEquals(EditorMarker.MISSING_SYMMETRIC_PART_MARKER, error.getMarker());
	}

	@Test
	public void testUnclosedGroup() throws Exception {
		// The stream ends inside the group: reported, not read as an empty model.
		this.getOnlyError("g1:group=[A:class={();};");
	}
}

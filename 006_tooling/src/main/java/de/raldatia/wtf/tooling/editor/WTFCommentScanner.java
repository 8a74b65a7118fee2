/*
 * Token scanner meant to colour WTF comments with the comment colour from the given ColorManager,
 * using a single WordRule that carries the comment token.
 */
package de.raldatia.wtf.tooling.editor;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

/**
 * A rule based scanner for WTF-comments #...#.
 * 
 * Used for setting the color of WTF-comments.
 * 
 */
public class WTFCommentScanner extends RuleBasedScanner {

	public WTFCommentScanner(ColorManager manager) {
		IToken comment = new Token(new TextAttribute(
				manager.getColor(WTFColorConstants.WTF_COMMENT)));

		IRule[] rules = new IRule[1];

		// The detector accepts no character as a word start or word part, so this rule matches no
		// text on its own.
		WordRule allRule = new WordRule(new IWordDetector() {

			@Override
			public boolean isWordStart(final char c) {
				return false;
			}

			@Override
			public boolean isWordPart(final char c) {
				return false;
			}
		}, comment);

		rules[0] = allRule;
		setRules(rules);
	}
}

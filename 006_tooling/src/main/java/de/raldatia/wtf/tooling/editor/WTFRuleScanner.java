/*
 * Drives the WTF editor's syntax highlighting through one shared scanner that holds six colored
 * tokens and an ordered rule list. The JFace scanner tries the rules in list order at each
 * position, and the first rule that returns a token wins. Comments between '#' marks come first,
 * then whitespace, then word rules for modifiers, base types, keywords and symbols. Each word
 * rule's detector claims any run that starts with the first letter of one of its words. A run that
 * is not in that rule's list gets the plain "other" color, so no later rule is tried on it.
 */
package de.raldatia.wtf.tooling.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;

public class WTFRuleScanner extends RuleBasedScanner {

	private static String[] keywords = new String[] { "class", "group",
			"exception" };
	private static String[] baseTypes = new String[] { "Integer", "String",
			"Anything" };
	private static String[] symbols = new String[] { "+", ":", "=", "*", "**",
			"->", ">" };
	private static String[] modifiers = new String[] { "prior", "transient",
			"findable", "mutable", "abstract", "service", "visitable",
			"symmetric" };
	/**
	 * Characters that end a word for every word rule; anything not listed counts as a word part.
	 */
	private static Character[] nonWordCharacters = new Character[] { ';', ':',
			'+', '=', '*', '-', '>', ' ', '[', ']', '(', ')', '{', '}', ',',
			'\n', '\r', '\t' };

	/**
	 * Working copy of the rules; edits reach the scanner only when setRules is called with a new
	 * array, as generateStandardRules and updateRules do.
	 */
	private final List<IRule> rules = new ArrayList<IRule>();
	private IToken keywordToken;
	private IToken symbolToken;
	private IToken commentToken;
	private IToken otherToken;
	private IToken baseTypeToken;
	private IToken modifierToken;

	private static WTFRuleScanner instance;

	/**
	 * The colorManager is used only on the first call; later calls return the existing scanner and
	 * ignore their argument.
	 */
	public static synchronized WTFRuleScanner create(ColorManager colorManager) {
		if (instance == null) {
			instance = new WTFRuleScanner(colorManager);
		}
		return instance;
	}

	private WTFRuleScanner(ColorManager colorManager) {
		// Tokens must exist before the rules are built, because createRule passes them into each
		// WordRule.
		createTokens(colorManager);
		generateStandardRules();
	}

	/**
	 * Keyword, symbol and base type tokens are bold on the background color and modifiers are
	 * italic; comment and other tokens set only a foreground color.
	 */
	private void createTokens(ColorManager colorManager) {
		keywordToken = new Token(new TextAttribute(
				colorManager.getColor(WTFColorConstants.WTF_KEYWORD),
				colorManager.getColor(WTFColorConstants.BACKGROUND), SWT.BOLD));

		symbolToken = new Token(new TextAttribute(
				colorManager.getColor(WTFColorConstants.WTF_SYMBOLS),
				colorManager.getColor(WTFColorConstants.BACKGROUND), SWT.BOLD));

		commentToken = new Token(new TextAttribute(
				colorManager.getColor(WTFColorConstants.WTF_COMMENT)));

		otherToken = new Token(new TextAttribute(
				colorManager.getColor(WTFColorConstants.OTHER)));

		baseTypeToken = new Token(new TextAttribute(
				colorManager.getColor(WTFColorConstants.BASETYPE),
				colorManager.getColor(WTFColorConstants.BACKGROUND), SWT.BOLD));

		modifierToken = new Token(new TextAttribute(
				colorManager.getColor(WTFColorConstants.MODIFIERS),
				colorManager.getColor(WTFColorConstants.BACKGROUND),
				SWT.ITALIC));
	}

	/**
	 * Rebuilds from scratch, so any rule appended through updateRules is dropped here.
	 */
	public void generateStandardRules() {
		rules.clear();
		// The list was just cleared, so this installs an empty rule array before the new rules are
		// added.
		IRule[] delRule = new IRule[rules.size()];
		setRules(delRule);
		rules.add(new MultiLineRule("#", "#", commentToken));
		rules.add(new WhitespaceRule(new WTFWhitespaceDetector()));

		WordRule keywordRule = createRule(keywords, keywordToken);
		WordRule symbolRule = createRule(symbols, symbolToken);
		WordRule baseTypeRule = createRule(baseTypes, baseTypeToken);
		WordRule modifierRule = createRule(modifiers, modifierToken);

		// Order decides who claims a run: "stuff" starts with 's' like "service", so the modifier
		// rule takes it as "other" and the keyword and base type rules never see it.
		rules.add(modifierRule);
		rules.add(baseTypeRule);
		rules.add(keywordRule);
		rules.add(symbolRule);

		IRule[] result = new IRule[rules.size()];

		rules.toArray(result);
		setRules(result);
	}

	private WordRule createRule(final String[] words, IToken token) {
		WordRule rule = new WordRule(new IWordDetector() {
			@Override
			public boolean isWordStart(char c) {

				for (String word : words) {
					// Empty entries are skipped; for the symbol list the start characters are '+',
					// ':', '=', '*', '-' and '>'.
					if (word.length() > 0 && word.toCharArray()[0] == c) {
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean isWordPart(char c) {
				// A word runs until any character in nonWordCharacters, so "Integer;" is read as
				// "Integer".
				for (char character : nonWordCharacters) {
					if (c == character) {
						return false;
					}
				}

				return true;
			}
		}, otherToken);
		for (String word : words) {
			rule.addWord(word, token);
		}
		return rule;
	}

	/**
	 * The new rule goes after the symbol rule, so it only sees runs whose first character no
	 * earlier word rule claims.
	 */
	public void updateRules(WordRule rule) {
		rules.add(rule);
		IRule[] result = new IRule[rules.size()];
		rules.toArray(result);
		setRules(result);
	}
}

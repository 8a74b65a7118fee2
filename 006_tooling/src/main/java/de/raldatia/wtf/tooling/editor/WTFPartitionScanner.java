/*
 * Splits a document into default text and comment partitions, where a comment runs from a # to the
 * next #. getInstance lazily builds one shared scanner, though the public constructor still allows
 * separate instances.
 */
package de.raldatia.wtf.tooling.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

/**
 * 
 * A rule based document partition scanner to separate normal text from
 * WTF-comments #...#
 * 
 */
public class WTFPartitionScanner extends RuleBasedPartitionScanner {
	public static final String WTF_PARTITIONER = "__wtf_partitioner__";
	public static final String WTF_COMMENT_PARTITION = "wtf_comment";

	private static WTFPartitionScanner instance;

	public static synchronized WTFPartitionScanner getInstance() {
		if (instance == null) {
			instance = new WTFPartitionScanner();
		}
		return instance;
	}

	public WTFPartitionScanner() {

		IToken wtfComment = new Token(WTF_COMMENT_PARTITION);
		List<IPredicateRule> rules = new ArrayList<IPredicateRule>();

		// MultiLineRule lets a comment span line breaks, and both the opening # and the closing #
		// belong to the partition.
		rules.add(new MultiLineRule("#", "#", wtfComment));
		IPredicateRule[] result = new IPredicateRule[rules.size()];
		rules.toArray(result);
		setPredicateRules(result);
	}
}

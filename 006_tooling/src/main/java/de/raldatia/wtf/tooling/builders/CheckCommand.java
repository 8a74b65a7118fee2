/*
 * Checks a project's single model file and, if it parses, refreshes the editor's highlighting and
 * completion proposals from its class types. execute runs checkModel, which picks the one .wtf
 * file, clears its markers and the console, parses it through SyntaxCheck and stores a success or
 * failure in the inherited result field. updateUserTypes reads that stored success result, so it
 * must run only right after a successful parse. It resets the shared PROPOSALS array, the scanner
 * rules and the modifier predecessors, then refills them with type names.
 */
package de.raldatia.wtf.tooling.builders;

import de.raldatia.wtf.common.ast.Model;
import de.raldatia.wtf.common.ast.type.ClassType;
import de.raldatia.wtf.common.exception.editor.MultipleCheckExceptions;
import de.raldatia.wtf.tooling.SyntaxCheck;
import de.raldatia.wtf.tooling.builders.result.ExecutionFailedResult;
import de.raldatia.wtf.tooling.builders.result.ExecutionSuccessfulResult;
import de.raldatia.wtf.tooling.editor.ColorManager;
import de.raldatia.wtf.tooling.editor.ConsoleWriter;
import de.raldatia.wtf.tooling.editor.WTFColorConstants;
import de.raldatia.wtf.tooling.editor.WTFRuleScanner;
import de.raldatia.wtf.tooling.editor.proposals.AttributeModifierProposal;
import de.raldatia.wtf.tooling.editor.proposals.UserTypeProposal;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;

public class CheckCommand extends IntegrationCommand {

	public CheckCommand(IProject project) {
		super(project);
	}
	
	public void checkModel() {
		Collection<IResource> modelResources = this.findModelResources();

		// Only exactly one model file is checked; any other count sets a failed result and nothing
		// is parsed.
		if (modelResources.size() == 1) {
			IResource resource = modelResources.iterator().next();
			// Markers and console output from the previous run are released first, so only errors
			// from this check remain.
			this.clear(resource);
			checkModelResource(resource);
		} else {
			this.setResult(new ExecutionFailedResult<Model>());
			ConsoleWriter.print("More than one model file found, this feature is not yet supported");
		}
	}

	private void checkModelResource(IResource modelResource) {
		SyntaxCheck syntaxCheck = SyntaxCheck.getInstance();
		try {
			// The whole file is read as bytes and decoded with the platform default charset.
			String fileContent = new String(Files.readAllBytes(Paths.get(modelResource.getLocationURI())));
			Model model = syntaxCheck.getModelFromString(fileContent);
			this.setResult(new ExecutionSuccessfulResult<Model>(model));
			// This has to follow setResult, because updateUserTypes casts the stored result to a
			// success result.
			this.updateUserTypes();
		} catch (MultipleCheckExceptions e) {
			this.reactOnExceptions(modelResource, e);
			this.setResult(new ExecutionFailedResult<Model>());
		} catch (Exception e) {
			this.reactOnUnknownException(modelResource, e);
			this.setResult(new ExecutionFailedResult<Model>());
		}
	}
	
	private void updateUserTypes() {
		
		// The cast holds because the only caller stores a success result just before calling this.
		ExecutionSuccessfulResult<Model> result = (ExecutionSuccessfulResult<Model>) this.getResult();
		
		UserTypeProposal proposal = UserTypeProposal.create();
		int length = proposal.PROPOSALS.length;
		
		//remove old rules
		ColorManager manager = ColorManager.create();
		WTFRuleScanner userTypeScanner = WTFRuleScanner.create(manager);
		userTypeScanner.generateStandardRules();
		
		//remove old predecessors
		AttributeModifierProposal attributeModifiers = AttributeModifierProposal.create();
		attributeModifiers.generateStandardPredecessors();
		
		//remove old UserTypes
		int i = 0;
		// Slots are cleared only up to the first null, which relies on the filled entries forming
		// a contiguous prefix of the array.
		while(i < length && proposal.PROPOSALS[i] != null) {
			proposal.PROPOSALS[i] = null;
			i++;
		}
		
		//calculate the new UserTypes
		Collection<ClassType> classTypes = result.getResult().calcAllGroupsAndClasses().getFirst();
		Iterator<ClassType> it = classTypes.iterator();
		Vector<String> newProposal = new Vector<>();

		while(it.hasNext()) {
			ClassType type = it.next();
			System.out.println(type.getTypeName().toString()); //Debugausgabe
			String found = type.getTypeName().getLastAddedName().toString();
			
			// The first type only fills slot zero and, like later types, is added to
			// PREDECESSORS.
			if(proposal.PROPOSALS[0] == null) {
				newProposal.add(found);
				proposal.PROPOSALS[0] = found;
				AttributeModifierProposal.PREDECESSORS.add(found);
			} else {
				// Slots are scanned in order: the first null slot takes the name, and a slot
				// already holding it ends the scan, so duplicates are added once. For example,
				// with [A, null] a found B goes to slot 1 and a second A stops at slot 0. If every
				// slot holds another name, the name is dropped.
				for(int j = 0; j < length; j++) {
					String actual = proposal.PROPOSALS[j];
					if(actual == null) {
						proposal.PROPOSALS[j] = found;
						newProposal.add(found);
						AttributeModifierProposal.PREDECESSORS.add(found);
						break;
					} else if(actual.equals(found)) {
						break;
					}
				}
				
			}
		}
		
		
		//add new UserTypes to the editor
		for(String typeName : newProposal) {
			IToken other = new Token(new TextAttribute(ColorManager.create().getColor(WTFColorConstants.OTHER)));
			IToken userType = new Token(new TextAttribute(ColorManager.create().getColor(WTFColorConstants.OTHER)));
			// typeName must be non-empty, since charAt(0) throws StringIndexOutOfBoundsException
			// otherwise.
			char start = typeName.charAt(0);
			
			// A word starts only at the name's first character and runs until whitespace, a comma
			// or a semicolon.
			IWordDetector detector = new IWordDetector() {
				
				public boolean isWordStart(char c) {
					if(c == start) {
						return true;
					} 
					return false;
				}
				
				public boolean isWordPart(char c) {
					if(Character.isWhitespace(c) || c == ',' || c == ';') {
						return false;
					}
					return true;
				}
			};
			
			// Detected words equal to typeName get the userType token, and any other detected word
			// gets the default token.
			WordRule rule = new WordRule(detector, other);
			rule.addWord(typeName, userType);
			WTFRuleScanner ruleScanner = WTFRuleScanner.create(ColorManager.create());
			ruleScanner.updateRules(rule);
		}
	}

	@Override
	public void execute() {
		this.checkModel();
	}
}

/*
 * Extends the standard new-project page with a two-column grid of extra fields: a '>'-separated
 * group name, plus database host, port, user, password and schema, with host and port prefilled.
 * The page counts as complete only when the inherited project-name checks pass and the group name
 * is non-empty, and this is rechecked on every key release in that field. Each key release in the
 * user field copies its text into the schema field. ProjectWizard reads the values through the
 * getters, which need createControl to have built the fields.
 */
package de.raldatia.wtf.tooling.wizard;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class WTFWizard extends WizardNewProjectCreationPage {

	private Text topPackageName = null;
	private Text oracleHostname = null;
	private Text oraclePort = null;
	private Text oracleUsername = null;
	private Text oraclePassword = null;
	private Text oracleShema = null;


	public WTFWizard(String pageName) {
		super(pageName);

	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);

		// The extra fields go inside the inherited page's control rather than into a separate
		// page.
		Composite masterControl = (Composite) getControl();
		Composite control = new Composite(masterControl, SWT.NONE);
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		control.setLayout(new GridLayout(2, false));

		Label l1 = new Label(control, SWT.LEFT); // Linke Spalte
		l1.setText("Project Group Name (e.g. \"com>yourcompany>yourproject\")");

		topPackageName = new Text(control, SWT.BORDER);
		topPackageName.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
				// Rechecks the page on each key release, so Finish tracks whether the group name
				// is empty.
				setPageComplete(validatePage());

			}

			@Override
			public void keyPressed(KeyEvent e) {

			}
		});
		Label l2 = new Label(control, SWT.LEFT); // Linke Spalte
		l2.setText("Oracle Database Host");
		oracleHostname = new Text(control, SWT.BORDER);
		oracleHostname.setText("localhost");

		Label l3 = new Label(control, SWT.LEFT); // Linke Spalte
		l3.setText("Oracle Database Port");
		oraclePort = new Text(control, SWT.BORDER);
		oraclePort.setText("1521");

		Label l4 = new Label(control, SWT.LEFT); // Linke Spalte
		l4.setText("Username");
		oracleUsername = new Text(control, SWT.BORDER);
		oracleUsername.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Overwrites the schema with the whole user name, discarding any schema typed
				// earlier. oracleShema is assigned later in this method, but before any key event
				// can fire.
				oracleShema.setText(oracleUsername.getText());

			}

			@Override
			public void keyPressed(KeyEvent e) {

			}
		});

		Label l5 = new Label(control, SWT.LEFT); // Linke Spalte
		l5.setText("Password");
		oraclePassword = new Text(control, SWT.BORDER | SWT.PASSWORD);
		
		Label l6 = new Label(control, SWT.LEFT); // Linke Spalte
		l6.setText("Schema Name");
		oracleShema = new Text(control, SWT.BORDER);


		// The page starts incomplete because the group name is empty until something is typed.
		setPageComplete(false);

	}
	
	@Override
	protected boolean validatePage() {

		// The inherited project-name checks run first; the group check reads a field that only
		// exists after createControl.
		if (super.validatePage() && isModelFileNameSet() && isTopLevelPackageNameSet()) {

			return true;
		}
		return false;
	}

	private boolean isModelFileNameSet() {
		return true;
	}


	private boolean isTopLevelPackageNameSet() {
		if (topPackageName.getText() != null && !topPackageName.getText().isEmpty()) {
			return true;
		}
		return false;
	}


	public String getModelFileName() {
		return "model";
	}

	public String getTopLevelPackageName() {
		return this.topPackageName.getText();
	}
	
	/**
	 * Builds a new Properties object on each call from the current field texts; sid is a fixed
	 * value, not taken from the form.
	 */
	public Properties getOracleProps() {
		Properties result = new Properties();
		result.put("hostname", this.oracleHostname.getText());
		result.put("port", this.oraclePort.getText());
		result.put("username", this.oracleUsername.getText());
		result.put("password", this.oraclePassword.getText());
		result.put("schema", this.oracleShema.getText());
		result.put("sid", "xe");
		return result;
	}

}

/*
 * Builds the left-hand controls of a step as a transparent flow-layout row. The row holds a bullet
 * panel, which shows the step number or a square, and a constants panel that is shown only when
 * the step is an assumption.
 */
package dravezo.proofeditor;

import java.awt.FlowLayout;
import java.util.Collection;

import javax.swing.JPanel;

public class StepLeftControls extends JPanel {
	private static final long serialVersionUID = 1L;
	private Numbull _fBulletPanel; //Used to display the number or the square
	private ConstantsPanel _fConstantsPanel;
	public StepLeftControls(boolean isAssume,Collection<String> suggestedConstants,Collection<String> selectedConstants, Step step) {
		setOpaque(false);
		setLayout(new FlowLayout());
		
		_fBulletPanel=new Numbull(0);
		_fConstantsPanel=new ConstantsPanel(suggestedConstants,selectedConstants,step);
		add(_fBulletPanel);
		isAssume(isAssume);
	}
    public void setEditorSize( int points){
        _fBulletPanel.setEditorSize(points);
        // The icon is scaled by points/12, so an 18-point editor gives a 1.5 scale.
        _fBulletPanel.setIcon(_fBulletPanel.getBulletIcon(points/12.0f).getImage());
    }
 	
    public void isAssume(boolean isAssume) {
    	// Removing first keeps repeated calls from adding the constants panel twice, and re-adding
    	// puts it after the bullet panel.
    	this.remove(_fConstantsPanel);
    	if(isAssume){
    		this.add(_fConstantsPanel);
    	}
     }
    public void setStepNumber(int i){
    	setStepNumber(Integer.toString(i),null);
    }
    public void setStepNumber(int i, Boolean expanded){
    	setStepNumber(Integer.toString(i),expanded);
    }
    public void setStepNumber(String string, Boolean expanded) {
        _fBulletPanel.setStepNumber(string,expanded);
    }
	public Numbull getBulletPanel() {
		return _fBulletPanel;
	}

	
    
}

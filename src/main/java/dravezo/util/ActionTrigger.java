/*
 * Groups an action listener with the command and source to fire.
 */
package dravezo.util;

import java.awt.event.ActionListener;

public class ActionTrigger {
    
    public ActionListener listener;
    public String command;
    public Object source;

}

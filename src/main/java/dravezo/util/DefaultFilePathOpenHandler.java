/*
 * Passes each requested file path to an action-listener delegate as an application event that
 * carries that file, and reports back the paths it handled. Whether the handler is ready is
 * answered by the supplied AppReady object.
 */
package dravezo.util;

import java.io.File;
import java.util.List;
import java.util.Vector;

import net.roydesign.event.ApplicationEvent;

public class DefaultFilePathOpenHandler implements FilePathOpenHandler {
    
    protected java.awt.event.ActionListener _fDelegate;
    protected AppReady _fAppReady;
    
    public DefaultFilePathOpenHandler(java.awt.event.ActionListener delegate, AppReady ar) 
    {
        _fDelegate = delegate;
        _fAppReady = ar;
    }
    
    
    /**
     * Each path goes through the single-path overload, so the result lists the paths in input
     * order, and an empty array gives an empty list.
     */
    public List<String> handleFilePathOpen(String[] filePaths) {
        List<String> l = new Vector<String>(filePaths.length);
        for (int f = 0; f < filePaths.length; f++)
        {
            l.addAll(handleFilePathOpen(filePaths[f]));
        }
        return l;
    }

    public List<String> handleFilePathOpen(String filePath) {
        System.out.println("DefaultFilePathOpenHandler: " + filePath);
        // event id 5 requests opening the document
        if(null != _fDelegate) 
            _fDelegate.actionPerformed(new ApplicationEvent(this, 5, new File(filePath)));
        // The path is returned even when no delegate is set.
        List<String> l = new Vector<String>(1);
        l.add(filePath);
        return l;
    }

    public void addFilePathOpenHandler(ApplicationSkeletonFace appSkel) {
    }


    public boolean isReady() {
        return _fAppReady.isAppReady();
    }


    public AppReady getAppReady() {
        return _fAppReady;
    }

}

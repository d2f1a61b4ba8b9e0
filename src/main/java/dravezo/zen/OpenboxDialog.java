/*
 * Shows a message in a window, one label per line, above an OK button. With killApp set, the
 * constructor starts a thread that blocks on the dialog's own monitor until OK calls notifyAll,
 * and that thread then ends the JVM with System.exit(0). Without killApp, OK only disposes the
 * window.
 */
package dravezo.zen;

import java.awt.Button;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OpenboxDialog extends Frame implements Runnable, ActionListener {
    private static final long serialVersionUID = 1L;
    private boolean _fKillApp = false;

    public OpenboxDialog(String title, String message) {
        this(title, message, false);
    }

    public OpenboxDialog(String title, String message, boolean killApp) {
        super(title);
        _fKillApp = killApp;
        if (killApp)
            new Thread(this).start();

        new WindowCloser(this, killApp);

        GridBagLayout gridBag;
        GridBagConstraints cons;
        gridBag = new GridBagLayout();
        setLayout(gridBag);
        cons = new GridBagConstraints();
        Label l;
        cons.gridwidth = GridBagConstraints.REMAINDER;
        // Height is summed to fit the content: 5 to start, 20 per message line, 20 for the blank
        // spacer, 25 for the button and 35 for the title, plus 20 more in setBounds, so a two-line
        // message gives 125 and a frame height of 145.
        int height = 5;

        if (message == null)
            message = "Unknown error";
        // A trailing newline adds no empty label, because the loop stops once the remaining text
        // is empty.
        while (message.length() > 0) {
            int ix = message.indexOf('\n');
            String line;
            if (ix >= 0) {
                line = message.substring(0, ix);
                message = message.substring(ix + 1);
            } else {
                line = message;
                message = "";
            }
            l = new Label(line);
            gridBag.setConstraints(l, cons);
            add(l);
            height += 20;
        }

        l = new Label("");
        gridBag.setConstraints(l, cons);
        add(l);
        height += 20;

        cons.anchor = GridBagConstraints.CENTER;
        Button b = new Button("OK");
        b.addActionListener(this);
        gridBag.setConstraints(b, cons);
        add(b);

        height += 25;
        height += 35; // room for the frame's title
        int x = 30;
        int y = 100;
        setBounds(x, y, 400, height + 20);
        // The window is built hidden, so the caller must make it visible.
        setVisible(false);
    }

    public void run() {
        synchronized (this) {
            try {
                wait();
            } catch (Exception ex) {
            }
        }

        System.exit(0);
    }


    public void actionPerformed(ActionEvent evt) {
        if (_fKillApp) {
            synchronized (this) {
                notifyAll();
            }
        } else
            dispose();
    }

}

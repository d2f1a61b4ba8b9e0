/*
 * Shows a borderless window holding a rule's help image after a delay. Timer.start spawns a thread
 * that polls in half-second steps until the requested time has passed. The thread then opens the
 * popup unless stop was called or a newer thread took over, and disposePopup closes it.
 */
package dravezo.proofeditor;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * The popup to show help pictures
 */

public class RuleHelpPopup extends JWindow
{
	public static class Timer implements Runnable
	{
		private int time;
		private int elapsed;
		private int x;
		private int y;
		private boolean stopped=true;
		private URL image;
		private RuleHelpPopup popup;
		private volatile Thread thread;
		
		public Timer(int time, int x, int y, URL image)
		{
			this.time=time;
			this.x=x;
			this.y=y;
			this.image=image;
		}
		
		public void start()
		{
			if(stopped==false) return;
			stopped=false;
			thread=new Thread(this);
			thread.start();
		}
		
		public void stop()
		{
			stopped=true;
		}
		
		public void disposePopup()
		{
			if(popup!=null)
				popup.dispose();
		}
		
		public void run()
		{
			Thread me=Thread.currentThread();
			// Exits early once stop runs or a restart installs another thread. Time is counted in
			// 500 ms steps, so a time of 1200 waits three sleeps, about 1.5 s.
			while(stopped==false && thread==me)
			{
				try
				{
					Thread.sleep(500);
				}
				catch(InterruptedException inte) {}
				
				elapsed+=500;
				
				if(elapsed>=time)
				{
					break;
				}
			}
			
			if(stopped || thread!=me) return;
			popup=new RuleHelpPopup(x,y,image);
			
			popup.setVisible(true);
			stopped=true;
		}
	}
	
	public RuleHelpPopup(int x, int y, URL ruleHelpImage)
	{
		super.setLayout(new BorderLayout());
		ImageIcon ic=new ImageIcon(ruleHelpImage);
		int w=ic.getImage().getWidth(null);
		int h=ic.getImage().getHeight(null);
		super.add(new JLabel(ic));
		System.out.println("Location: "+x+" "+y);
		setLocation(x,y);
		// The window takes the image's own pixel size.
		setSize(w,h);
	}
}

/*
 * Receives file-open requests from an exe4j launcher and, when the platform code read at
 * construction is 3, splits each incoming string into separate Windows-style paths before opening
 * them. addFilePathOpenHandler registers the instance with exe4j's Controller, whose startup
 * callback passes one string to the single-string handler. The array handler runs each argument
 * through that same handler. The single-string handler strips an optional "/open(" ... ")"
 * wrapper, repeatedly matches a quoted or bare path at the scan position, and hands every
 * collected piece to the superclass handler; other platform codes go straight to the superclass.
 */
package dravezo.util;

import com.exe4j.Controller;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splitting runs only when osCode is 3, and each piece it produces is opened through the
 * superclass's single-path handler, so DefaultFilePathOpenHandler still does the actual opening.
 */
public class Exe4jStartupListener
  extends DefaultFilePathOpenHandler
  implements Controller.StartupListener
{
  /**
   * The Java literal holds two backslash characters, which the regex engine reads as one escaped
   * literal backslash.
   */
  public static final String STR_REGEX_BSLASH = "\\\\";
  
  public static final String STR_QUOTE = "\"";
  
  /**
   * Group 1 is leading whitespace and group 2 an optional quote; after a closing quote the scan
   * advances only past group 1, so the next opening quote stays in place for the next match to
   * see.
   */
  public static final Pattern PATTERN_WHITESPACE_THEN_QUOTE = Pattern.compile("^("+"\\s*"+")("+"\""+"?"+").*$");
  
  /**
   * One character allowed inside a path component: anything except < > : " / \ | ? *. Whitespace
   * is allowed, so a component such as my file.txt is a single run.
   */
  public static final String WINDOWS_FILEPATH_COMP_STR_REGEX_CLASS = "[^<>:\"/"+STR_REGEX_BSLASH+"|?*]";
  public static final String WINDOWS_FILEPATH_COMP_ILLEGAL_STR_REGEX_CLASS = "[^"+WINDOWS_FILEPATH_COMP_STR_REGEX_CLASS+"]";
  public static final String WINDOWS_FILEPATH_COMP_LAST_STR_REGEX_CLASS = "[\\S&&"+WINDOWS_FILEPATH_COMP_STR_REGEX_CLASS+"]";
  public static final String WINDOWS_FILEPATH_COMP_SEP_STR_REGEX_NONCAPT = STR_REGEX_BSLASH;
  
  public static final Pattern WINDOWS_FILEPATH_COMP_PATTERN = Pattern.compile(WINDOWS_FILEPATH_COMP_STR_REGEX_CLASS+"+");
  
  /**
   * Captures one or more components, each followed by any number of backslashes, so
   * dir\sub\file.txt is one match; it stops at the first excluded character such as a quote or
   * colon.
   */
  public static final Pattern WINDOWS_FILEPATH_RELATIVE_PATTERN_GROUP =
    Pattern.compile("("+"(?:"+WINDOWS_FILEPATH_COMP_PATTERN.pattern()+STR_REGEX_BSLASH+"*"+")"+"+"+")");

  /**
   * One to three letters and a colon, optionally followed by a backslash, such as C: or C:\.
   */
  public static final String WINDOWS_FILEPATH_PREFIX_DRIVE_STR_REGEX = "[A-Za-z]{1,3}:"+STR_REGEX_BSLASH+"?";
  public static final String WINDOWS_FILEPATH_DBL_BSLASH_STR_REGEX = STR_REGEX_BSLASH+STR_REGEX_BSLASH;
  /**
   * Matches the literal prefix \\?\, with the question mark escaped; the device form \\.\ is built
   * the same way with an escaped dot.
   */
  public static final String WINDOWS_FILEPATH_PREFIX_UNC_STR_REGEX = WINDOWS_FILEPATH_DBL_BSLASH_STR_REGEX+"\\?"+STR_REGEX_BSLASH;
  public static final String WINDOWS_FILEPATH_PREFIX_DEVICE_STR_REGEX = WINDOWS_FILEPATH_DBL_BSLASH_STR_REGEX+"\\."+STR_REGEX_BSLASH;
  
  /**
   * Optional group for the path root: a lone backslash, a drive, or one of the two
   * doubled-backslash prefixes; it is empty for a relative path. If the lone-backslash branch
   * leaves no component to match, the regex backtracks to the longer prefixes.
   */
  public static final Pattern WINDOWS_FILEPATH_PREFIX_PATTERN_GROUP =
    Pattern.compile("("+"(?:"
    +WINDOWS_FILEPATH_COMP_SEP_STR_REGEX_NONCAPT+"|"
    +WINDOWS_FILEPATH_PREFIX_DRIVE_STR_REGEX+"|"
    +WINDOWS_FILEPATH_PREFIX_UNC_STR_REGEX+"|"
    +WINDOWS_FILEPATH_PREFIX_DEVICE_STR_REGEX
    +")"+"?"+")");
  
  /**
   * Group 1 is the root and group 2 the components.
   */
  public static final Pattern WINDOWS_FILEPATH_PATTERN_GROUPS =
    Pattern.compile(WINDOWS_FILEPATH_PREFIX_PATTERN_GROUP.pattern()+WINDOWS_FILEPATH_RELATIVE_PATTERN_GROUP.pattern());

  /**
   * Anchored form used by the splitter: optional quote, path, optional quote, then any remainder.
   * matches() therefore succeeds whenever the text begins with a path, and the remainder is left
   * for later loop passes.
   */
  public static final Pattern WINDOWS_FILEPATH_QUOTED_PATTERN_GROUPS =
    Pattern.compile("^"+STR_QUOTE+"?"+WINDOWS_FILEPATH_PATTERN_GROUPS.pattern()+STR_QUOTE+"?"+".*$");
  
  public static final Pattern WINDOWS_FILEPATH_COMPAT_END_PATTERN_GROUPS =
    Pattern.compile("("+STR_QUOTE+"?"+"\\)"+")");
  
  /**
   * Recognises a whole wrapper: group 1 is "/open", any one character and an optional quote;
   * groups 2 and 3 are the path; group 4 is an optional quote and the closing parenthesis.
   */
  public static final Pattern WINDOWS_FILEPATH_COMPAT_PATTERN_GROUPS =
    Pattern.compile("^("+"/open."+STR_QUOTE+"?"+")"+WINDOWS_FILEPATH_PATTERN_GROUPS.pattern()+WINDOWS_FILEPATH_COMPAT_END_PATTERN_GROUPS.pattern());
  
  public static final String WINDOWS_FILEPATH_COMPAT_END = ")";
  public static final String WINDOWS_FILEPATH_COMPAT_START = "/open(";
  
  /**
   * Only the value 3 turns on splitting; main overwrites it to force that mode.
   */
  private int osCode = OPPlatformInfo.getOSCode();
  
  public Exe4jStartupListener(ActionListener delegate, FilePathOpenHandler.AppReady appReady)
  {
    super(delegate, appReady);
    if (Gestalt._DEBUG_EXE4J_)
    {
    }
  }
  
  public void addFilePathOpenHandler(ApplicationSkeletonFace appSkel)
  {
    // This registration is how exe4j reaches startupPerformed; appSkel is not consulted.
    Controller.registerStartupListener(this);
  }
  
  // Opens the file paths handed over by an exe4j startup.
  public void startupPerformed(String filePath)
  {
    if (Gestalt._DEBUG_EXE4J_)
    {
      Gestalt.DEBUG_OUTPUT(filePath);
    }
    
    handleFilePathOpen(filePath);
  }

  public List handleFilePathOpen(String[] filePaths)
  {
    switch (osCode)
    {
      case 3:
        // One result list collects entries from all arguments; it is presized to the argument
        // count, but each argument may add zero or more entries.
        List l = new Vector(filePaths.length);
        PrintWriter pwDEBUG = null;
      
    if (Gestalt._DEBUG_EXE4J_)
    {
      pwDEBUG = Gestalt.DEBUG_PW();
    }

        for (int f = 0; f < filePaths.length; f++)
        {
          if (null != pwDEBUG)
          {
            pwDEBUG.println(f+"/"+filePaths.length+": \""+filePaths[f]+"\"");
            if ((1+f) < filePaths.length)
            {
              pwDEBUG.println(1+f+"/"+filePaths.length+": \""+filePaths[1+f]+"\"");
            }
          }
          // Each argument is split on its own; a ")" argument that closes a wrapper is skipped
          // just below.
          l.addAll(handleFilePathOpen(filePaths[f]));
          
          // When an argument begins with "/open(" and the next one begins with ")", that second
          // argument only closes the wrapper and is consumed here rather than opened. The first
          // argument then does not end with ")", so the single-string handler trims nothing from
          // its end.
          if (((1+f) < filePaths.length) && filePaths[f].startsWith(WINDOWS_FILEPATH_COMPAT_START)
            && filePaths[1+f].startsWith(WINDOWS_FILEPATH_COMPAT_END))
          {
            f++;
          }
        }
        
        if (null != pwDEBUG)
        {
          pwDEBUG.close();
        }
      
        return l;
      default:
        return super.handleFilePathOpen(filePaths);
    } // switch (osCode)
  } // handleFilePathOpen(String[])
  
  public java.util.List handleFilePathOpen(String filePath)
  {
    switch (osCode)
    {
      case 3:

        List pathsHandled = new Vector(1);
        int prev, next;
        // prev marks the start of text not yet emitted and next the scan position; both begin
        // after the "/open(" prefix when it is present. Example: "/open(C:\a.txt)" has length 15,
        // giving next 6 and lth 14, so the scan covers C:\a.txt.
        prev = next = filePath.startsWith(WINDOWS_FILEPATH_COMPAT_START) ? WINDOWS_FILEPATH_COMPAT_START.length() : 0;

        // The trailing ")" is dropped only when the "/open(" prefix was found.
        int lth = filePath.length() - ((0 < next)
            && filePath.endsWith(WINDOWS_FILEPATH_COMPAT_END) ? WINDOWS_FILEPATH_COMPAT_END.length() : 0);
            
        PrintWriter pwDEBUG = null;

        if (Gestalt._DEBUG_EXE4J_)
        {
          pwDEBUG = Gestalt.DEBUG_PW();
          if (null != pwDEBUG)
            pwDEBUG.println("compat "+next+", "+lth+"/"+filePath.length()+": \""+filePath+"\"");
        }
        
        String str;
        // Splits the (optionally /open(...)-wrapped) line into Windows paths, each possibly quoted;
        // text between recognized paths is kept as a path of its own.
        
        while (next < lth)
        {
          // Each pass looks at the unscanned text up to lth, and the regex is anchored at its
          // start.
          str = filePath.substring(next, lth);
          Matcher m = WINDOWS_FILEPATH_QUOTED_PATTERN_GROUPS.matcher(str);
          
          int begIndex;
          int nGroups;
          int endIndex;
          if (!m.matches())
          {
            if (null != pwDEBUG)
            {
              pwDEBUG.println("did not find pattern: "
                +"\""+m.pattern().pattern()+"\"");
              pwDEBUG.println("in: "
                +"\""+str+"\"");
            }
            
            // No path starts here, so the scan steps one character. prev stays put, so the skipped
            // text is emitted as its own entry once a later path is found.
            next++;
            
            continue;
          } // did not find
          else
          if (prev < next)
          {
            // Example: skipping "<>" before a path leaves prev 0 and next 2, so "<>" is added
            // ahead of the path.
            String str2 = filePath.substring(prev, next);
            pathsHandled.add(str2);
          } // pattern after unknown string
          
          // The entry runs from the start of the root group to the end of the components, so any
          // surrounding quotes are left out.
          begIndex = m.start(1);
          nGroups = m.groupCount();
          endIndex = m.end(2);
          pathsHandled.add(str.substring(begIndex, endIndex));
          
          int begMatch = m.start();
          int endMatch = m.end();

          // The match always starts at 0, so a quote before group 1 can only be an opening quote
          // at index 0.
          boolean quoteOpen = (begMatch < begIndex)
            && STR_QUOTE.equals(str.substring(begIndex-1, begIndex));

          // A closing quote counts only when the character right after the components is a quote.
          boolean quoteClose = (endMatch > endIndex)
            && str.substring(endIndex).startsWith(STR_QUOTE);
          
          if (null != pwDEBUG)
          {
            pwDEBUG.println("opening quote? "+quoteOpen
              +"; closing quote? "+quoteClose
              +" in "
              +"\""+str+"\"");
          }
          
          // Example with "C:\a b\c.txt" "D:\x" including its quotes: group 1 starts at 1 and group
          // 2 ends at 13, so C:\a b\c.txt is added. Both quotes are present, so next becomes
          // 0+13+1 = 14, and skipping the single space makes it 15, the opening quote of the
          // second path.
          if (quoteOpen && quoteClose)
          {
            // endIndex is relative to str, which begins at next, so it is added to next; the +1
            // steps past the closing quote.
            next += endIndex + 1;

            if (lth <= next)
            {
              break;
            }
            Matcher wsThenQuote = PATTERN_WHITESPACE_THEN_QUOTE.matcher(filePath.substring(next, lth));
            if (wsThenQuote.matches())
            {
              next += wsThenQuote.end(1);
            }
          }
          else
          {
            // Without a quote pair, scanning resumes right after the components; a lone quote left
            // there can be taken by the optional leading quote on the next pass.
            next += endIndex;
          }
          
          prev = next;

          if (null != pwDEBUG)
          {
            pwDEBUG.println(nGroups+" groups; matched: "
              +"\""+m.pattern().pattern()+"\"");
          }
          

          // This loop only writes each group's span to the debug writer.
          for (int g = 0; g <= nGroups; g++)
          {
            begIndex = m.start(g);
            endIndex = m.end(g);
            if (null != pwDEBUG)
            {
              pwDEBUG.println(g+"["+begIndex+"-"+endIndex+"]: "
                +"\""+str.substring(begIndex, endIndex)+"\"");
            }
          } // for (g)
        }

        int count = pathsHandled.size();
        if (null != pwDEBUG)
        {
          pwDEBUG = Gestalt.DEBUG_PW();
          if (null != pwDEBUG)
            pwDEBUG.println("transformed ["+count+"] \""+filePath+"\":");
        }
        
        // Each entry is opened through the superclass's single-path handler, whose returned list
        // is not used; the caller receives the split entries.
        for (int p = 0; p < count; p++)
        {
          String s = (String)pathsHandled.get(p);
          super.handleFilePathOpen(s);
          if (null != pwDEBUG)
          {
            pwDEBUG.println(p+": \""+s+"\"");
          }
        } // for p
        
        if (null != pwDEBUG)
        {
          pwDEBUG.close();
        }
        
        return pathsHandled;
      default:
        return super.handleFilePathOpen(filePath);
    } // switch (osCode)
  } // handleFilePathOpen(String)

    /**
     * Console harness: builds a handler with null delegate and readiness, forces osCode to 3, and
     * prints the entries found for each stdin line until end of input or a line holding just ".".
     */
    public static void main(String[] argv)
    {
    System.setProperty("java.awt.headless", "true");
    
    Exe4jStartupListener handler = new Exe4jStartupListener(null, null);

    handler.osCode = 3;
    List filesList;
    int l,i;
    
    InputStreamReader isr = null;
    BufferedReader br = null;
    
    String line;
    
    try
    {
      isr = new InputStreamReader(System.in);
      br = new BufferedReader(isr);
      
      while (null != (line = br.readLine()) && !".".equals(line))
      {
        // Each line is wrapped in a one-element array so the array handler is the one exercised.
        filesList = handler.handleFilePathOpen(new String[]{line});
        l = filesList.size();

        System.out.println("found: "+l);
        for (i = 0; i < l; i++)
        {
          System.out.println(i+": \""+filesList.get(i)+"\"");
        }
      }
    }
    catch (IOException eIO)
    {
    }
    finally
    {
      try
      {
        // Closing the BufferedReader also closes the reader it wraps, so isr is closed directly
        // only when br was never created.
        if (null != br)
        {
          br.close();
        }
        else
        if (null != isr)
        {
          isr.close();
        }
      }
      catch (IOException eIO)
      {
      }
    }
    
        return;
    }
}

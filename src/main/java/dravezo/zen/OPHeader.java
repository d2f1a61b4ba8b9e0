package dravezo.zen;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import dravezo.util.Gestalt;
import dravezo.util.checksum.Checksum;
import dravezo.util.checksum.ChecksumOutputStream;
import dravezo.zen.exception.FileOfWrongTypeException;

/**
 * This class underlies the code for doing all the actual work 
 * with the headers of Dravezo files. The two fundamental operations 
 * are reading a header which has been written as a sequence of bytes and writing out 
 * the header in a permanent form (again, a sequence of bytes) that can 
 * be read by another OPHeader
 */
public class OPHeader {
    /**
     * Lines are written ending in CR only; on read, a CR or LF ends a line and one more CR or LF
     * right after it is swallowed, so CR, LF, CRLF and LFCR all read back the same.
     */
    public static final char CR = '\r';
    public static final char LF = '\n';
    public String _fVersionNumber; // the version number of this file
    public String _fFileType;
    public String _fPlatform;
    public String _fOS;
    public Vector<Long> _fTimeStamps; // positive values are written with a 'C' prefix, others negated with a 'D' prefix
    public Vector<Vector<Long>> _fAuxTimeStamps; // further timestamp groups, separated by ':' on the timestamp line
    public boolean _fPad; // No TimeStamps Reader/Writer
    public boolean _fNewFormat; // written as the extra header line: newFormat
    /**
     * Counted over every line terminator byte that stripLine consumes, including the extra one it
     * swallows.
     */
    public long _fHeadLFCount = 0; // Number of line feeds read in the head of the file
    public long _fHeadCRCount = 0; // Number of carriage returns read in the head of the file
    private Checksum checksum; // updated with every byte read from the header
    /**
     * Holds the checksum as it was just before the latest single-byte read, so that read can be
     * undone together with the stream's reset.
     */
    private Checksum checksumBuf; // A buffer for keeping track of the last checksum
    
    /**
     * Construct a new header with the given version number, platform, OS, 
     * filetype, timestamps, boolean determining whether the header is padded
     * (written without timestamps), and boolean determining if the "newFormat"
     * line is written.
     */
    public OPHeader(String vers, String platform, String os, String fileType, Vector<Long> timeStamps, boolean pad, boolean newFormat) {
        _fVersionNumber = vers;
        _fFileType = fileType;
        _fPlatform = platform;
        _fOS = os;
        _fTimeStamps = timeStamps;
        _fPad = pad;
        _fNewFormat = newFormat;
    }
    
    /** This constructor is the same as the previous, except it also takes extra groups of time
     * stamps, which are written after the main time stamps.
     */
    public OPHeader(String vers, String platform, String os, String fileType, Vector<Long> timeStamps, 
    		Vector<Vector<Long>> auxTimeStamps, boolean pad, boolean newFormat) {
        _fVersionNumber = vers;
        _fFileType = fileType;
        _fPlatform = platform;
        _fOS = os;
        _fTimeStamps = timeStamps;
        _fAuxTimeStamps = auxTimeStamps;
        _fPad = pad;
        _fNewFormat = newFormat;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Version Number: " + _fVersionNumber + "\n");
        sb.append("File Type: " + _fFileType + "\n");
        sb.append("Platform: " + _fPlatform + "\n");
        sb.append("OS: " + _fOS + "\n");
        sb.append("Pad: " + _fPad + "\n");
        sb.append("New Format: " + _fNewFormat + "\n");
        
        return(sb.toString());
    }

    /**
     * Write the header as a sequence of bytes to be stored on disk. 
     */
    public void writeHeader(ChecksumOutputStream f) throws IOException {
        // The line order here (version, platform:os, file type plus P/F, timestamps, newFormat) is
        // the order stripPreface reads back, so the two must change together.
        f.write(Gestalt.StringGetBytesThrows(_fVersionNumber + CR));
        // _fPlatform normally ends with ':' (Dravezo.getThisPlatform); one read back from a header
        // has lost it, so ':' is added then, and the reader splits them at the first ':'.
        f.write(Gestalt.StringGetBytesThrows(_fPlatform + (_fPlatform.endsWith(":") ? "" : ":") + _fOS + CR));
        // The fourth character of this line is tested for 'P' on read, so _fFileType is expected
        // to be exactly three characters long.
        if (_fPad)
            f.write(Gestalt.StringGetBytesThrows(_fFileType + "P" + CR));
        else
            f.write(Gestalt.StringGetBytesThrows(_fFileType + "F" + CR));
        if (!_fPad) {
            int tot = writeTimestamps(f, _fTimeStamps);
            boolean hasAux = _fAuxTimeStamps != null && _fAuxTimeStamps.size() > 0;
            if (tot == 0 && hasAux) {
                f.write(Gestalt.StringGetBytesThrows("D0"));
                tot = 1;
            }
            if (_fAuxTimeStamps != null) {
                for (int i = 0; i < _fAuxTimeStamps.size(); i++) {
                    f.write(Gestalt.StringGetBytesThrows(":"));
                    int n = writeTimestamps(f, _fAuxTimeStamps.get(i));
                    if (n == 0) {
                        f.write(Gestalt.StringGetBytesThrows("D0"));
                        n = 1;
                    }
                    tot += n;
                }
            }
            // An empty group is written as "D0", which reads back as a group with no stamps. The
            // line terminator is written only if something was written on the timestamp line; on
            // read, an empty line here would be taken as a timestamp line with no stamps.
            if (tot > 0)
                f.write(Gestalt.StringGetBytesThrows("" + CR));
        }
        if (_fNewFormat)
            f.write(Gestalt.StringGetBytesThrows("newFormat" + CR));
    }
    
    /**
     * Helper method to {@link #writeHeader(ChecksumOutputStream)} for writing
     * the timestamps when writing the header to disk. 
     */
    private int writeTimestamps(ChecksumOutputStream f, Vector<Long> timestamps) throws UnsupportedEncodingException, IOException {
        // Zero is not positive, so it is written as "D0"; the reader then skips it when it is the
        // last stamp of a group.
        long n;
        int i;

        for (i = 0; i < timestamps.size(); i++) {
            if (timestamps.elementAt(i) > 0) {
                f.write(Gestalt.StringGetBytesThrows("C" + timestamps.elementAt(i).toString()));
            } else {
                n = -timestamps.elementAt(i);
                f.write(Gestalt.StringGetBytesThrows("D" + Long.toString(n)));
            }
        }
        // Returns how many stamps were written, letting the caller tell whether the timestamp line
        // held anything.
        return(i);
    }
    
    /**
     * The newFormat flag allows looking for a "newFormat" line, and the result reports whether one
     * was found. Any failure while reading the preface is rethrown as FileOfWrongTypeException.
     */
    public static OPHeader readHeader(InputStream f, Checksum cs, boolean newFormat) throws IOException, FileOfWrongTypeException {
        StringBuffer versBuff = new StringBuffer();
        StringBuffer fileTypeBuff = new StringBuffer();
        StringBuffer platBuff = new StringBuffer();
        StringBuffer osBuff = new StringBuffer();
        Vector<Long> timeStamps = new Vector<Long>();
        Vector<Vector<Long>> auxTimeStamps = new Vector<Vector<Long>>();
        // Created before parsing because stripPreface and stripLine are instance methods that
        // update this header's checksum and line counters.
        OPHeader header = new OPHeader(null, null, null, null, null, false, true);
        header._fHeadLFCount = 0;
        header._fHeadCRCount = 0;
        try {
            header.checksum = cs;
            // The copy is only scratch space for undoing a one-byte read. If cloning fails,
            // checksumBuf stays null and the first stripLine call will fail.
            header.checksumBuf = (Checksum)cs.clone();
        } catch (CloneNotSupportedException cnse) {}
        StringBuffer sb = new StringBuffer(128);
        boolean pad = false;
        try {
            pad = header.stripPreface(f, timeStamps, auxTimeStamps, versBuff, fileTypeBuff, 
                    platBuff, osBuff, sb);
        } catch (Exception ex) {
            throw new FileOfWrongTypeException("\nProblem reading preface:\n" + ex.getMessage());
        }
        boolean newf = false;
        if (newFormat) {
        	try {
        		// If stripPreface stopped at the padded file-type line, sb still holds nothing.
        		// Otherwise sb may still hold the timestamp line, and when that line reads
        		// "newFormat" no further line is read.
        		if ("newFormat".equals(sb.toString()) || header.newFormat(f))
        			newf = true;
        	} catch (Exception ex) {
        		throw new FileOfWrongTypeException("\nProblem reading preface:\n" + ex.getMessage());
        	}
        }
        header._fVersionNumber = versBuff.toString();
        header._fPlatform = platBuff.toString();
        header._fOS = osBuff.toString();
        header._fFileType = fileTypeBuff.toString();
        header._fTimeStamps = timeStamps;
        // When there are no auxiliary groups, the field stays null, which makes writeHeader skip
        // the ':' groups.
        if (auxTimeStamps.size() > 0)
            header._fAuxTimeStamps = auxTimeStamps;
        header._fPad = pad;
        header._fNewFormat = newf;
        return(header);
    }
    
    public Checksum getChecksum() {
        return(checksum);
    }
    
    /**
     * Helper method for {@link #readHeader(InputStream, Checksum, boolean)} for processing the first lines of
     * the header, namely versions, platform, and filetype
     */
    private boolean stripPreface(InputStream f, Vector<Long> timeStamps, Vector<Vector<Long>> auxTimeStamps, 
                                 StringBuffer versBuff, StringBuffer fileTypeBuff, StringBuffer platBuff, StringBuffer osBuff, StringBuffer sb) throws Exception, IOException {
        // A version line starting with '5' marks a possible old Sentence/World file whose checksum
        // is handled differently below.
        boolean suspectedOldTW = false;
        boolean pad = false;
        // Suck out the version number
        if (stripLine(f, sb))
            return(pad);
        versBuff.append(sb.toString());
        // Throws if the version line is empty.
        suspectedOldTW = (versBuff.charAt(0) == '5');
        sb.setLength(0);
        Checksum storedChecksum = null;
        if (suspectedOldTW)
            storedChecksum = (Checksum)checksum.clone();
        
        // Suck out the platform info
        if (stripLine(f, sb))
            return(pad);
        extractPlatformInfo(sb, platBuff, osBuff);
        sb.setLength(0);
        
        // Next line has the file type in it
        if (stripLine(f, sb))
            return(pad);
        // The type line needs at least four characters, or this throws, which readHeader turns
        // into FileOfWrongTypeException.
        if ('P' == sb.charAt(3))
            pad = true;
        fileTypeBuff.append(sb.toString());
        sb.setLength(0);
        
        // Old Sentence / World files: checksum only covers the version line and the file type
        if (!pad && suspectedOldTW &&
                    ((fileTypeBuff.charAt(0) == 'S' && fileTypeBuff.charAt(1) == 'n' && fileTypeBuff.charAt(2) == 't') ||
                     (fileTypeBuff.charAt(0) == 'W' && fileTypeBuff.charAt(1) == 'l' && fileTypeBuff.charAt(2) == 'd'))) {
            // Only the file type and its flag character are added back into the checksum. The
            // platform line and the type line's terminator are left out, then the running checksum
            // is replaced.
            for (int i=0; i<4; i++)
                storedChecksum.updateChecksum((byte)fileTypeBuff.charAt(i));
            checksum.setChecksum(storedChecksum);
        }
        
        // That's cool if we are padding.  Return
        if (pad)
            return (pad);
        
        // Otherwise, we have time stamp stuff
        if (stripLine(f, sb))
            return(pad);
        // Any other first character means there is no timestamp line. That line is still consumed,
        // and it is left in sb so readHeader can test it for "newFormat".
        if (sb.charAt(0) == 'C' || sb.charAt(0) == 'D') {
            // For example "C5D7:C9" gives main stamps [5, -7] and one aux group [9].
            String[] s = sb.toString().split(":");
            loadTimeStamps(new StringBuffer(s[0]), timeStamps);
            for (int i=1; i<s.length; i++) {
                auxTimeStamps.add(new Vector<Long>());
                loadTimeStamps(new StringBuffer(s[i]), auxTimeStamps.get(i-1));
            }
        }
        return(pad);
    }
    
    /**
     * Helper method to  {@link #stripPreface(InputStream, Vector, Vector, StringBuffer, StringBuffer, StringBuffer, StringBuffer, StringBuffer)}
     * for processing the platform. 
     */
    private void extractPlatformInfo(StringBuffer sb, StringBuffer platBuff, StringBuffer osBuff) {
        String ss = sb.toString();
        try {
            // Everything before the first ':' is the platform and everything after it is the OS,
            // so an OS may contain ':'.
            int i = ss.indexOf(":");
            if (i < 0)
                throw new Exception("I hate Java");
            platBuff.append(ss.substring(0, i));
            osBuff.append(ss.substring(i+1));
        } catch (Exception ex) {
            platBuff.append("JAVA");
            osBuff.append("JAVA");
        }
    }
    
    public boolean type(String type) {
        // Compares only the first three characters of the file type, which leaves out the P/F
        // flag.
        return(null != _fFileType && 3 <= _fFileType.length() && type.equals(_fFileType.substring(0,3)));
    }
    
    /**
     * Reads one more line. If it is not exactly "newFormat", that line is still consumed.
     */
    private boolean newFormat(InputStream f) throws Exception, IOException {
    	final StringBuffer sb = new StringBuffer(128);
    	
    	if (stripLine(f, sb) || !"newFormat".equals(sb.toString()))
    		return false;
    	else
    		return true;
    }
    
    /**
     * Every byte read is also fed into the checksum; stripLine undoes this for a byte it pushes
     * back.
     */
    private int doRead(InputStream f, byte []b) throws IOException {
        int n = f.read(b);
        if (n == -1)
            return(-1);
        for (int i=0; i<n; i++)
            checksum.updateChecksum(b[i]);
        return(n);
    }
    
    /**
     * Helper method to {@link #stripPreface(InputStream, Vector, Vector, StringBuffer, StringBuffer, StringBuffer, StringBuffer, StringBuffer)}
     * for processing unknown lines. Returns true if an opening brace is reached before the end of the line;
     * the brace is left unread.
     */
    private boolean stripLine(InputStream f, StringBuffer sb) throws Exception, IOException {
        byte[] kittyBuf = new byte[1];
        boolean done = false;
        
        do {
            // Both mark and reset work on a single byte, so f must support mark; each pushback
            // restores the matching checksum snapshot.
            f.mark(1);
            checksumBuf.setChecksum(checksum);
            done = (doRead(f, kittyBuf) == -1);
            if (!done) {
                sb.append((char)kittyBuf[0]);
                if (kittyBuf[0] == CR)
                    _fHeadCRCount++;
                else if (kittyBuf[0] == LF)
                    _fHeadLFCount++;
            }
        } while(!(kittyBuf[0] == CR || kittyBuf[0] == LF || kittyBuf[0] == '{' || done));
        if (done) {
            throw(new Exception("Unexpected EOF on file "));
        }
        
        if (kittyBuf[0] == '{') {
            // The '{' is pushed back and removed from the checksum so the body reader sees it. No
            // line terminator is swallowed after it.
            checksum.setChecksum(checksumBuf);
            f.reset();
            sb.setLength(sb.length() - 1);
            return(true);
        } else {
            /* drop the line terminator and swallow one following CR or LF */
            if (kittyBuf[0] == CR || kittyBuf[0] == LF) {
                sb.setLength(sb.length() - 1);
                // Only one extra CR or LF is swallowed, so a blank line after it is left for the
                // next read.
                f.mark(1);
                checksumBuf.setChecksum(checksum);
                done = (doRead(f, kittyBuf) == -1);
                if (done) {
                    throw(new Exception("Unexpected EOF on file "));
                } else {
                    if (kittyBuf[0] == CR || kittyBuf[0] == LF) {
                        if (kittyBuf[0] == CR)
                            _fHeadCRCount++;
                        else
                            _fHeadLFCount++;
                    } else {
                        checksum.setChecksum(checksumBuf);
                        f.reset();
                    }
                }
            }
            
            return(false);
        }
    }
    
    /** Helper method called from {@link #stripPreface(InputStream, Vector, Vector, StringBuffer, StringBuffer, StringBuffer, StringBuffer, StringBuffer)}
     * that processes lines listing time stamps
     * @param sb is the particular line from the file that contains timestamps
     * @param timeStamps receives the parsed timestamps; values prefixed with 'D' are stored negated
     */
    private void loadTimeStamps(StringBuffer sb, Vector<Long> timeStamps) {
        char lastC;
        long accum = 0;
        
        // The first character must be 'C' or 'D'; it sets the sign of the first number. Parsing
        // stops at the first other character, and that number is dropped.
        lastC = sb.charAt(0);
        for(int i=1; i<sb.length(); i++) {
            if ('C' == sb.charAt(i) || 'D' ==  sb.charAt(i)) {
                // A 'C' or 'D' marker closes the stamp before it, so "C0" followed by another
                // stamp is kept. Digits are not limited in count, so a very long run can overflow
                // silently.
                if (lastC == 'C') {
                    timeStamps.addElement(new Long(accum));
                    accum = 0;
                } else {
                    timeStamps.addElement(new Long(-accum));
                    accum = 0;
                }
                lastC = sb.charAt(i);
            }else if (Character.isDigit(sb.charAt(i))) {
                accum = accum * 10 + Character.digit(sb.charAt(i), 10);
            } else {
                break;
            }
        }
        // A final stamp of zero is not added. A stamp with no digits also counts as zero.
        if (accum != 0) {
            if (lastC == 'C') {
                timeStamps.addElement(new Long(accum));
                accum = 0;
            } else {
                timeStamps.addElement(new Long(-accum));
                accum = 0;
            }
        }
    }
}

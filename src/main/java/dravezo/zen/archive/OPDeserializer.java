/*
 * Rebuilds objects from a tokenized archive: OPTokenGenerator yields integer token codes, and the
 * methods here consume them to read keyed fields, strings, string lists, arrays, vectors and
 * nested OPCodable objects. readObject saves the current class info on _fStack, lets the object
 * describe its fields and calls op_decode, and the field readers (deserializeString,
 * deserializeObject and the array readers) check each key and read its value. Object values
 * recurse through suckInObject back into readObject. Objects, vectors and recorded arrays are
 * appended to _fObjectMap in reading order, and a token 12 reference fetches an earlier entry by
 * that index. Archived class names pass through pClassMap, and through _fOPRepPacks when the
 * class-name flag is off.
 */
package dravezo.zen.archive;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.Vector;

import dravezo.util.Gestalt;
import dravezo.zen.exception.OPCodingException;
import dravezo.zen.exception.OPCodingFieldException;
import dravezo.zen.exception.OPDeserializationException;

public class OPDeserializer extends FilterInputStream
{

	/**
	 * Maps class names as they appear in archives to the names loaded now. A deserializer built
	 * without its own map gets a clone, so edits to an instance's map never reach this shared
	 * table. Example: dravezo.boole.TruthColumnData is loaded as
	 * dravezo.boole.entities.TruthColumnData.
	 */
	public static final Properties defaultClassMap
		= new java.util.Properties();
	static {
		defaultClassMap.put("dravezo.fold.FOLRuleStatus","dravezo.fol.util.FOLRuleStatus");
		defaultClassMap.put("dravezo.boole.BooleExpressionData","dravezo.boole.entities.BooleExpressionData");
		defaultClassMap.put("dravezo.boole.TruthColumnData","dravezo.boole.entities.TruthColumnData");
	}


	/**
	 * Same as the five-argument constructor with no class map, so the default mapping applies.
	 */
	public OPDeserializer(InputStream in, OPUnarchiver archiver, long checkSum, OPRepPacks repPacks)
		{ this(in,archiver,checkSum,repPacks,null); }

	public OPDeserializer(InputStream in, OPUnarchiver archiver, long checkSum, OPRepPacks repPacks, Properties classMap)
	{
		super(in);
		pClassMap = classMap;
		// The token generator reads the same stream given to FilterInputStream and is handed the
		// expected checksum; the object map starts with room for 300 entries and grows as needed.
		_fTokenGenerator = new OPTokenGenerator(in, checkSum);
		_fUnarchiver = archiver;
		_fStack = new OPClassInfoStack();
		_fOPRepPacks = repPacks;
		_fObjectMap = new Vector(300);
		_fID = 0;
		if( pClassMap==null)
			pClassMap = (Properties)defaultClassMap.clone();
	}


	/**
	 * These three getters read the token generator's fields directly, so they reflect its state at
	 * the moment of the call.
	 */
	protected long getChecksum()
	{
		return _fTokenGenerator._fChecksum;
	}

	protected long getLFCheckcount()
	{
		return _fTokenGenerator._fLFCheckcount;
	}

	protected long getCRCheckcount()
	{
		return _fTokenGenerator._fCRCheckcount;
	}


	/**
	* deserializes an object which this subclass is responsible for.
	*
	* @param 	obj		an object that will be used to house the data in
	*			this stream. Object must implement OPCodable.
	* @return 	the object with all the relevant fields initialized.
	*/
	protected Object readObject(OPCodable obj)
			throws IOException, OPDeserializationException, OPCodingException
	{
		// The object is registered before its fields are decoded, so a field that refers back to
		// it by id (a cycle) resolves to this same instance. Ids are map indexes: the first object
		// read gets 0.
		_fID++;
		_fObjectMap.addElement(obj);
		// Saves the enclosing object's class info, which is restored once the closing token is
		// matched.
		_fStack.push(_fClassInfo);
		_fClassInfo = new OPClassInfoOb( obj.getClass().getName() );
		_fClassInfo.useClassNameFlag = _fUnarchiver.useClassNameFlag;

		// op_describeClassInfo lets the object declare its fields, so getFieldClass can resolve
		// field classes while those fields are read.
		obj.op_describeClassInfo(_fClassInfo);
		if (!_fTokenGenerator.hasMoreTokens()) {
			syntaxError();
			return null;
		}
		int token;
		token = _fTokenGenerator.nextToken();
		// The opening must be either token 8, whose two following tokens are skipped, or token 6.
		// syntaxError always throws, so the return null lines after it are never reached.
		if(token==8){
			token = _fTokenGenerator.nextToken(); //symbol_id
			token = _fTokenGenerator.nextToken(); //symbol_space (ignore)
		} else if (token!=6) {
			_fUnarchiver.println("OPDeserializer: Expected token 6 found " + token);
			syntaxError();
			return null;
		}

		// op_decode receives the unarchiver and reads the object's fields; closing token 7 must
		// come straight after the last field.
		obj.op_decode(_fUnarchiver);

        token = _fTokenGenerator.nextToken();
		if( token != 7) {
			syntaxError();
			return null;
		}
		// op_finishDecoding runs only after the closing token matches. Restoring the class info
		// afterwards makes field lookups apply to the enclosing object again.
		obj.op_finishDecoding();
		_fClassInfo = _fStack.pop();

		return obj;
	}


/**
* Returns a string for the last token.  A token beginning with a
  *   double-quote has its surrounding quotes dropped and its escape
  *   sequences decoded; any other token is converted as it is.
  */
  private final String stringForToken()
      throws OPDeserializationException, UnsupportedEncodingException
  {
	  // internalInconsistency always throws, so b[0] is read only when at least one byte exists.
	  byte[] b = _fTokenGenerator.bytesForLastToken();
	  if (b == null || b.length==0) {
		  internalInconsistency("empty string");
	  }
	  // Unquoted tokens are converted whole. Quoted tokens are walked from index 1 to length-2,
	  // which skips both quote bytes.
	  if (b[0] != '\"') {
		  return Gestalt.StringNewInstanceThrows(b);
	  }
	  char[] cs = new char[32];
	  int cIdx=0;
	  int end = b.length-1;
	  for (int idx=1; idx<end; idx++) {
		  byte val;
		  char uc = '\0';
		  switch (b[idx]) {
		  case '\\':
			  // unescape escaped characters
			  idx++;
			  val=0;
			  if (idx < end) {
				  val = b[idx];
			  } else {
				  malformedString();
			  }
			  switch(val){
			  case 't':
				  uc = '\t';
				  break;
			  case 'n':
				  uc = '\n';
				  break;
			  case 'r':
				  uc = '\r';
				  break;
			  case '\"':
				  uc = (char)val;
				  break;
			  case '\\':
				  uc = '\\';
				  break;
			  case 'u':
				  {
					  byte a=0,
						  b2=0,
						  c=0,
						  d=0;
					  idx++;
					  if (idx < end) {
						  a = b[idx];
					  } else {
						  malformedString();
					  }
					  idx++;
					  if (idx < end) {
						  b2 = b[idx];
					  } else {
						  malformedString();
					  }
					  idx++;
					  if (idx < end) {
						  c = b[idx];
					  } else {
						  malformedString();
					  }
					  idx++;
					  if (idx < end) {
						  d = b[idx];
					  } else {
						  malformedString();
					  }
					  if (isHexa(a) && isHexa(b2) && isHexa(c) && isHexa(d))
						  uc = (char)(asciiToFourBits(a)<<12
							  | asciiToFourBits(b2)<<8
							  | asciiToFourBits(c)<<4
							  | asciiToFourBits(d));
					  else
						  malformedString();
				  }
				  break;
			  default:
				  {
					  byte a=0,
						  b2=0,
						  c=0;
					  // Octal example: \101 gives 1<<6 | 0<<3 | 1 = 65, which is 'A'. When fewer
					  // than three digits remain, idx is stepped back and the missing digit stays
					  // 0, so the digit check fails and the string is reported malformed.
					  a = val;
					  idx++;
					  if (idx < end) {
						  b2 = b[idx];
					  } else {
						  idx--;	// only used a
					  }
					  idx++;
					  if (idx < end) {
						  c = b[idx];
					  } else {
						  idx--;	// only used a and b
					  }

					  if (a>='0' && a<='7' && b2>='0' && b2<='7' && c>='0' && c<='7') //octal
						  uc = (char)((a-'0')<<6 | (b2-'0')<<3 | (c-'0'));
					  else
						  malformedString();
				  }
				  break;
			  }
			  break;
		  default:
			  // Plain bytes become chars one by one, with no charset decoding.
			  uc = (char)(b[idx]);
			  break;
		  }
		  cs[cIdx++] = uc;
		  // The buffer doubles after a store fills it, so a free slot always exists for the next
		  // char. Starting at 32, the 32nd char grows it to 64.
		  if (cIdx==cs.length) {
			  char[] tmp = new char[2*cs.length];
			  System.arraycopy(cs, 0, tmp, 0, cs.length);
			  cs = tmp;
		  }
	  }

	  return new String(cs, 0, cIdx);
  }

	protected String deserializeString(String key)
		throws OPDeserializationException, IOException, OPCodingFieldException
	{
		// Returns null when the field holds token 11 and the string otherwise. A missing field, a
		// wrong key or any other token throws, because syntaxError and unrecognizedKey never
		// return.
		if( ! _fTokenGenerator.hasMoreTokens()) {
			syntaxError( key );
		} else if( 11 == _fTokenGenerator.peekNextToken() ) {
			_fTokenGenerator.nextToken();
		} else if( 1 == _fTokenGenerator.peekNextToken() ) {
			String id = readString();
			if( key.equals(id) ) {
				// With the class-name flag, two tokens are consumed and the text is taken from
				// bytesForLastToken after the second of them; one more token is then consumed.
				// Without the flag, the value is a delimited string.
				if( _fUnarchiver.useClassNameFlag ) {
					_fTokenGenerator.nextToken(); // size
					_fTokenGenerator.nextToken(); // ")% {" b/c we know this is a string
					String s = stringForToken();
					_fTokenGenerator.nextToken();
					return s;
				}
				else
					return readDelimitedString();
			} else unrecognizedKey( key );
		} else {
			// The token is consumed before reporting, and unrecognizedKey calls pushToken before
			// it throws.
			_fTokenGenerator.nextToken(); // step past the unexpected token
			unrecognizedKey(key);
		}
		return null;
	}

	protected String[] deserializePrimitiveArray(String key)
			throws IOException, OPDeserializationException, OPCodingFieldException
	{
		// A key mismatch throws through unrecognizedKey, so the null return is never actually
		// reached.
		String id = readString();
		if( key.equals(id) )
				return readPrimitiveArray();
		else {
				unrecognizedKey(key);
				return null;
		}
	}


  private final String[] readPrimitiveArray()
  throws IOException, OPDeserializationException
  {
  // Reads strings until token 3. justAddedObject is set after each element and cleared by a token
  // 10 separator, so two elements in a row, a leading separator or a doubled separator is a syntax
  // error. Example: "a", separator, token 11, end gives {"a", null}.
  String[] buf = new String[16];
  int bufIndex = 0;
  boolean justAddedObject = false;
  String key = null;
  int nextToken;

  // initial ")s,"
  nextToken = _fTokenGenerator.nextToken();

  for(;;) {
      if(!_fTokenGenerator.hasMoreTokens())
	  unterminatedExpression();
      nextToken = _fTokenGenerator.peekNextToken();
      if( nextToken == 3 ) {
	  _fTokenGenerator.nextToken();
	  // The result is trimmed to the elements read, so an empty list yields a zero-length array.
	  String[] result = new String[bufIndex];
	  System.arraycopy(buf, 0, result, 0, bufIndex);
	  return result;
      } else if( nextToken == 10 ) {
	  _fTokenGenerator.nextToken();
	  if( justAddedObject )
	      justAddedObject = false;
	  else syntaxError();
      } else if( justAddedObject ) syntaxError();

      // Read the object
      nextToken = _fTokenGenerator.peekNextToken();
      // Inside lists, token 11 becomes a null entry; readString would turn it into the empty
      // string instead.
      if( nextToken == 11 ) {
	  _fTokenGenerator.nextToken();
	  key=null;
      } else {
	  key = readString();
      }
      // store the object
      buf[bufIndex++] = key;
      // Grows by doubling: 16, 32, 64 and so on.
      if( bufIndex == buf.length ) {
	  String[] newBuf = new String[buf.length<<1];
	  System.arraycopy( buf, 0, newBuf, 0, buf.length );
	  buf = newBuf;
      }

      // bottom of for loop
      justAddedObject = true;
  }
}



   private String readString()
   throws IOException, OPDeserializationException
{
  // Consumes one token: a string token gives its text, token 11 gives "", and anything else is a
  // syntax error.
  if (!_fTokenGenerator.hasMoreTokens()) {
    syntaxError(); return null;
  }
  int token = _fTokenGenerator.nextToken();
  switch (token) {
  case 1:
      return stringForToken();
  case 11:
      return "";
  default:
      syntaxError();
      return null;
  }
}

     private String readDelimitedString()
	throws OPDeserializationException,
	    IOException
{
  // A three-state reader. State 0 requires opening token 8 or 12, state 1 takes a string token
  // (its text) or token 11 (null), and state 2 consumes a closing token 9 if one is present.
  // Callers use it for string values and also for reference ids, which they parse as integers.
  // Running out of tokens in any state, even before the optional closing token, is a syntax error.
  int state = 0;
  int token;
  String ss=null;

  for (;;) {
    if (!_fTokenGenerator.hasMoreTokens()) {
      syntaxError("readDelimitedString(): ran out of tokens at start");
      return null;
    }
    token = _fTokenGenerator.peekNextToken();

    switch (state) {
      case 0:
        if( token != 8 &&
	    token != 12) {
	  syntaxError("ran out of tokens at start of readDelimitedString()");
	  return null;
	}
	_fTokenGenerator.nextToken();
	state = 1;
	continue;

      case 1:
	if( token == 1) {
	    ss = stringForToken();
	    _fTokenGenerator.nextToken();
	    state = 2;
	    continue;
	} else if( 11 == token ) {
	    ss = null;
	    _fTokenGenerator.nextToken();
	    state = 2;
	    continue;
	} else {
	    syntaxError();
	    return ss;
	}

      case 2:
        if( token == 9 )      _fTokenGenerator.nextToken();
	return ss;
    }
  }
}


/**
  *  Deserializes an object that may have been written in a compact
  *  representation; handled the same way as deserializeObject.
  */
protected Object deserializeRepresentation(String key)
    throws OPDeserializationException, IOException, OPCodingException, OPCodingFieldException
{
    // Compact representations are told apart inside deserializeObject by token 8 and the
    // OPRepPacks lookup, so no separate path is needed here.
    return deserializeObject(key);
}


/**
* Does the actual storing of references
*/
protected Object deserializeObject(String key)
    throws OPDeserializationException, IOException, OPCodingException, OPCodingFieldException
{
	// The value may be a vector (token 4), an array (2 or 13), null or a back-reference (11 or
	// 12), an object with an explicit class name (8), or an object whose class comes from the
	// field description. Null comes back only for token 11; mismatched keys and missing tokens
	// throw.
	Object co = null;
	Class objectClass = null;
    int nextToken;

    if (!_fTokenGenerator.hasMoreTokens()) {
      syntaxError( "deserializeObject("+key+"): ran out of tokens at start" );
    } else if( 1 == _fTokenGenerator.peekNextToken() ) {
	String id = readString();
        // With the class-name flag set, a different key is accepted, so fields are matched by
        // position rather than by name.
        if( !key.equals(id) && !_fUnarchiver.useClassNameFlag )
            unrecognizedKey( key );
	else {
	    if( !_fTokenGenerator.hasMoreTokens() )
		unterminatedObject(key, _fClassInfo.getFieldClassName(key));
	    
	    nextToken = _fTokenGenerator.peekNextToken();
			
	    try {
		if(nextToken==4)
		    co = suckInVector( key );
		else if (nextToken==2 || nextToken==13)
		    co = suckInArray( key );
		else {
			// Without the flag, the name after token 8 is an internal name looked up in
			// _fOPRepPacks, and an unknown name throws. With the flag it is a class name. In both
			// cases pClassMap renaming is applied before the class is loaded.
			if ( nextToken==8) {
					//expect internal_class_name of record ("integer#number" or "atom#logical_variable")
                        _fTokenGenerator.nextToken();

				String ss = readString();
				String cname = null;
				if( _fUnarchiver.useClassNameFlag )
					cname = _mapClassName( ss );
				else {
					cname = _fOPRepPacks.get( ss );
					if( cname==null )
						internalClassNotFound("Internal class name unknown to Dravezo.", ss, key);
				}
				cname = _mapClassName( cname );
				objectClass = _fUnarchiver.classForName( cname );
			} else if (nextToken==12 || nextToken==11) {
				// internal representation or null object
				;
			} else {
				// Otherwise the class that op_describeClassInfo declared for this key on the
				// current object is used.
				objectClass = _fClassInfo.getFieldClass(key);
				_fUnarchiver.println("deserialize: classInfo.getFieldClass("+key+") returned "+objectClass);
			}
			co = suckInObject(key, objectClass);
		}
	    } catch (ClassNotFoundException ex) {
		// A ClassNotFoundException from any branch prints its trace and is then rethrown by
		// classNotFound as OPDeserializationException.
		ex.printStackTrace();
		classNotFound(ex.getMessage(), key);
	    }
	}
    } else {
	_fTokenGenerator.nextToken(); // step past the unexpected token
	unrecognizedKey(key);
    }
    return co;
}

     private String _mapClassName( String className )
     {
         // Names absent from the map pass through unchanged, and a null map disables renaming.
         // With the default map, "dravezo.fold.FOLRuleStatus" becomes
         // "dravezo.fol.util.FOLRuleStatus".
         if( null==pClassMap ) return className;
         String result = pClassMap.getProperty(className);
         if( null==result ) return className;
         return result;
     }


private Object suckInObject(String key, Class cls)
    throws 	OPDeserializationException,
	    OPCodingException,
	    IOException
{
	//cls is Class Object that represents compact representation or
	// class object for object just about to be read in

    Object o;

    // Token 11 gives null. Token 12 gives an earlier entry of the object map: id "3" returns the
    // fourth entry registered. With the class-name flag, token 8 carries an inline class name that
    // replaces cls before one recursive call. Otherwise a new instance of cls is created and
    // filled by readObject.
    if (!_fTokenGenerator.hasMoreTokens()) {
      syntaxError(); return null;

    } else if( 11 == _fTokenGenerator.peekNextToken() ) {
	_fTokenGenerator.nextToken();
	return null;

    } else if (_fTokenGenerator.peekNextToken() == 12) {
	String ss = readDelimitedString();
	try {
	    int id = Integer.parseInt(ss);
	    // An id at or beyond the map size throws, and a non-numeric id becomes an
	    // OPCodingException.
	    if( id >= _fObjectMap.size() ) lostFeatureObject(key, id);
	    o = _fObjectMap.elementAt(id);
	}
	catch( NumberFormatException ex ) {
	    throwOPCodingException( ex.getMessage() );
	    return null;
	}
	return o;

    } else if( _fUnarchiver.useClassNameFlag && _fTokenGenerator.peekNextToken() == 8 ) {
	_fTokenGenerator.nextToken(); //symbol_size
	_fTokenGenerator.nextToken(); //String_#_ (ignore)

	cls = _fUnarchiver.classForName( _mapClassName( stringForToken() ));
	return suckInObject(key, cls);
    }

    // Classes that do not implement OPCodable are rejected before instantiation, so the later cast
    // succeeds whenever cls is non-null.
    if( cls != null && !OPCodable.class.isAssignableFrom(cls) ) {
	objectNotRecast(cls.getName() + " does not implement OPCodable", key);
	return null;
    }

    // newInstance needs an accessible no-argument constructor. Exceptions from it become
    // OPCodingException, NoSuchMethodError becomes OPDeserializationException, and any other Error
    // propagates.
    try {
	o = cls.newInstance();
    }
    catch( Exception ex ) {
	throwOPCodingException( ex.getClass().getName() +" -- "+ ex.getMessage());
	return null;
    }
    catch( Error ex ) {
	if( ! (ex instanceof NoSuchMethodError) ) throw ex;
	objectNotCreated(ex.getMessage() +", make sure initializer with no arguments exists for class " +
	cls.getName() + ".", key);
	return null;
    }

	OPCodable codable=null;
	try {
		codable = (OPCodable)o;
	}
	catch( Exception ex ) {
		objectNotRecast(ex.getMessage(), key);
	}
	return readObject(codable);
}

// Reads a vector, or a reference to one read earlier
private Object suckInVector( String key )
    throws OPDeserializationException, IOException, OPCodingException
{
    // A new vector is added to the object map before its elements are read, so elements may refer
    // back to it; that is why suckInObjects gets recordIt false, which avoids a second entry. A
    // reference id must name a Vector entry, as the cast requires.
    Vector v=null;
    if( _fTokenGenerator.peekNextToken()==12 ) {
	String ss = readDelimitedString();
	try {
	    int id = Integer.parseInt(ss);
	    if( id >= _fObjectMap.size() ) lostFeatureObject(key, id);
	    v = (Vector)_fObjectMap.elementAt(id);
	}
	catch( NumberFormatException ex ) {
	    throwOPCodingException( ex.getMessage() );
	    return null;
	}
    }
    else {
	v = new Vector();

	_fID++;
	_fObjectMap.addElement(v);

	Object[] oos = suckInObjects(key, 5, false);
	for (int i=0;i < oos.length;i++)
	    v.addElement(oos[i]);
    }
    return v;
}


         // key ( _#_ size array_start
protected Object[] deserializeObjectArray(String key)
    throws OPDeserializationException, IOException, OPCodingException, OPCodingFieldException
    {
    String id = readString();
    Object[] oos=null;
    if( key.equals(id) ) {
	oos = suckInArray(key);
    }
    else
	unrecognizedKey(key);
    return oos;
    }



    protected Object[] suckInArray(String key)
	throws OPDeserializationException,
	    IOException,
	    OPCodingException,
	    OPCodingFieldException
    {
	// New arrays end with token 3 and are recorded in the object map; a token 12 value reuses an
	// array read earlier.
	if( _fTokenGenerator.peekNextToken()==12 ) {
	    Object[] array=null;
		String ss = readDelimitedString();
		try {
			int id = Integer.parseInt(ss);
			if( id >= _fObjectMap.size() )
				lostFeatureObject(key, id);
		    array = (Object[])_fObjectMap.elementAt(id);
		}
		catch( NumberFormatException ex ) {
			throwOPCodingException( ex.getMessage() );
			return null;
		}
		return array;
	} else { //normal case
		return suckInObjects( key, 3, true );
	}
    }


private final Object[] suckInObjects(	String key, 
					int endTok,
					boolean recordIt)
	throws	IOException,
		OPDeserializationException,
		OPCodingException
{

   // Collects elements until endTok (3 for arrays, 5 for vectors). If the opening token is 13, a
   // size and a second opening token follow, and an array of that size is allocated and recorded
   // at once so elements can refer to it. Otherwise the array is recorded after the end token and
   // gets the id after its elements: with two new objects at ids 7 and 8, the array becomes 9.
   Object[] buf = new Object[16];
   int bufIndex = 0;
   boolean justAddedObject = false;
   Object oo = null;
   String s;
   Class elementClass=null;
   int nextToken;
   Object[] result=null;

   if (!_fTokenGenerator.hasMoreTokens()) {
     syntaxError( "suckInObjects("+key+", "+endTok+", "+(recordIt?"true":"false")+")");
   }

   nextToken = _fTokenGenerator.nextToken(); // skip the '(' or ':='
   if (nextToken==13) {
	if (!_fTokenGenerator.hasMoreTokens()) {
		syntaxError( "suckInObjects("+key+", "+endTok+", "+(recordIt?"true":"false")+")");
	}
	String ss = readString();
	try {
		int size = Integer.parseInt(ss);
		result = new Object[size];
	}
	catch( NumberFormatException ex ) {
		throwOPCodingException( ex.getMessage() );
	}

	if (!_fTokenGenerator.hasMoreTokens()) {
		syntaxError( "suckInObjects("+key+", "+endTok+", "+(recordIt?"true":"false")+")");
	}
  	nextToken = _fTokenGenerator.nextToken(); // skip the '(' 

	if (recordIt)
	{
		_fID++;
		_fObjectMap.addElement(result);
	}
    }

   for(;;) {
      if(!_fTokenGenerator.hasMoreTokens()) {
	    // expected to find the end token
	    if( endTok==3 )
		unterminatedArray(key, _fClassInfo.getFieldClassName(key));
	    else
		unterminatedVector(key, _fClassInfo.getFieldClassName(key));
      }
      nextToken = _fTokenGenerator.peekNextToken();
      if( nextToken == endTok) {
	    _fTokenGenerator.nextToken();
	    if (result==null) {
		    result = new Object[bufIndex];
		    if (recordIt)
		    {
			_fID++;
			_fObjectMap.addElement(result);		    
		    }
	    }
	    // In the sized form, more elements than the declared size make System.arraycopy throw
	    // IndexOutOfBoundsException, while fewer leave trailing nulls.
	    System.arraycopy(buf, 0, result, 0, bufIndex);
	    return result;

      } else if(nextToken == 9 && _fUnarchiver.useClassNameFlag) {
	    _fTokenGenerator.nextToken();
	    if( justAddedObject )
		    justAddedObject = false;
	    else syntaxError();
	    continue;
       
      } else if( nextToken == 10 ) {
	    _fTokenGenerator.nextToken();
	    if( justAddedObject )
		justAddedObject = false;
	    else syntaxError();
      } else if( justAddedObject ) syntaxError();

      // Store the object
      nextToken = _fTokenGenerator.peekNextToken();
      if( 11 == nextToken ) {
        oo = null;
        _fTokenGenerator.nextToken();

      } else if( 12 == nextToken ) {
	    String ss = readDelimitedString();
	    try {
	        int id = Integer.parseInt(ss);
		if( id >= _fObjectMap.size() ) lostFeatureObject(key, id);
		oo = _fObjectMap.elementAt(id);
	    }
	    catch( NumberFormatException ex ) {
			throwOPCodingException( ex.getMessage() );
			oo = null;
	    }
	}
		else //actual data for vector or array
		{			
			// Data elements start with a string tag s. The element is a delimited string when the
			// flag is off and token 8 follows, or when the flag is on and s is "s". Otherwise
			// getFieldClass is tried with s, then with its mapped name, and that class is used to
			// create the element.
			s = readString();
			nextToken = _fTokenGenerator.peekNextToken();

			if (	(nextToken==8 && !_fUnarchiver.useClassNameFlag) || //Compact Rep.
					(_fUnarchiver.useClassNameFlag && s.equals("s")) 
				)
			{
				oo = readDelimitedString();
			} else {
				try {
				     elementClass = _fClassInfo.getFieldClass(s);
				} catch( java.lang.ClassNotFoundException ex ) {
					classNotFound( ex.getMessage(), s );
				}

				if (elementClass == null) {
					try {
				       elementClass = _fClassInfo.getFieldClass( _mapClassName( s) );
					} catch( java.lang.ClassNotFoundException ex ) {
					   classNotFound( ex.getMessage(), s );
					}
				}
				oo = suckInObject(key, elementClass);
			}
		}
		

      buf[bufIndex++] = oo;
      // Grows by doubling from 16, as in readPrimitiveArray.
      if( bufIndex == buf.length ) {
	    Object[] newBuf = new Object[buf.length << 1];
	    System.arraycopy( buf, 0, newBuf, 0, buf.length );
	    buf = newBuf;
      }
      // bottom of for loop
       justAddedObject = true;
    }
 }



   private final boolean isHexa(byte b)
{
  // Accepts ASCII digits and the letters a-f in either case.
  if (b>='0' && b<='9' || b>='a' && b<='f' || b>='A' && b<='F')
      return true;
  else
      return false;
}


   private final byte asciiToFourBits(byte b)
{
  // Assumes isHexa was true: 'c' gives 12, 'F' gives 15 and '7' gives 7.
  if (b>='0' && b<='9')
      return (byte) (b-'0');
  if (b>='a' && b<='f')
      return (byte) (b-'a' +10);
  return (byte)(b-'A'+10);
}


  private void malformedString()
    throws OPDeserializationException
{
  // The error helpers take the line of the last token, call dumpPrintln on the unarchiver and then
  // throw. They never return, and callers rely on that when they skip further checks after calling
  // them.
  int line = _fTokenGenerator.lineForLastToken();
  _fUnarchiver.dumpPrintln();
  throw new OPDeserializationException("Malformed string at line "+line+":" +
	  Gestalt.StringNewInstance(_fTokenGenerator.bytesForLastToken()), line);
}


  private void syntaxError()
    throws OPDeserializationException
{
  syntaxError(null);
}

     private void syntaxError(String msg)
    throws OPDeserializationException
{
  int line = _fTokenGenerator.lineForLastToken();
  _fUnarchiver.dumpPrintln();
  // The message is built from the token generator's dumpCurrentState.
  throw new OPDeserializationException("SYNTAX ERROR " + _fTokenGenerator.dumpCurrentState(), line);
}

     private void internalInconsistency(String type)
	throws OPDeserializationException
{
	int line = _fTokenGenerator.lineForLastToken();
	_fUnarchiver.dumpPrintln();
	throw new OPDeserializationException("Internal inconsistency exception. Please report this problem. " + type + " " +  line, line);
}


      private void unterminatedExpression()
    throws OPDeserializationException
{
  int line = _fTokenGenerator.lineForLastToken(); 
  _fUnarchiver.dumpPrintln(); 
  throw new OPDeserializationException("Unterminated expression at line " + line, line);
}


      private void unrecognizedKey(String key)
    throws OPCodingFieldException
{
  // Unlike the other helpers, this one throws OPCodingFieldException carrying the key, and it
  // calls pushToken before dumping.
  int line = _fTokenGenerator.lineForLastToken();
  _fTokenGenerator.pushToken();
  _fUnarchiver.dumpPrintln(); 
  throw new OPCodingFieldException("Unrecognized key (possibly in wrong order) '" + key + "' at line "+line + "\n" + _fTokenGenerator.dumpCurrentState(), key);
}


  private void unterminatedVector(String key, String cname)
    throws OPDeserializationException
{
  int line = _fTokenGenerator.lineForLastToken();
  _fUnarchiver.dumpPrintln(); 
  throw new OPDeserializationException("Unterminated Vector '" + cname + "' with key '" + key + "' at line "+line, line);
}


  private void unterminatedArray(String key, String cname)
    throws OPDeserializationException
{
  int line = _fTokenGenerator.lineForLastToken();
  _fUnarchiver.dumpPrintln(); 
  throw new OPDeserializationException("Unterminated array '" + cname + "' with key '" + key + "' at line "+line, line);
}


 private void lostFeatureObject(String key, int id)
    throws OPDeserializationException
{
  int line = _fTokenGenerator.lineForLastToken();
  _fUnarchiver.dumpPrintln(); 
  throw new OPDeserializationException("Lost feature id '" + id + "' with key '" + key + "' at line "+line, line);
}

private void unterminatedObject(String key, String cname)
    throws OPDeserializationException
{
  int line = _fTokenGenerator.lineForLastToken();
  _fUnarchiver.dumpPrintln(); 
  throw new OPDeserializationException("Unterminated array '" + cname + "' with key '" + key + "' at line "+line, line);
}


  private void internalClassNotFound( String msg, String intClassName, String key )
    throws OPDeserializationException
{
  int line = _fTokenGenerator.lineForLastToken();
  _fUnarchiver.dumpPrintln();
  throw new OPDeserializationException("Internal class name not found '" + intClassName + "' with key '" + key + "' -- classNameFlag = " + _fUnarchiver.useClassNameFlag + "\n" + msg, line);
}


  private void classNotFound( String msg, String key )
    throws OPDeserializationException
{
  int line = _fTokenGenerator.lineForLastToken();
  _fUnarchiver.dumpPrintln();
  throw new OPDeserializationException("Class not found '" + _fClassInfo.getFieldClassName(key) + "' with key '" + key + "' at line "+line+" -- classNameFlag = " + _fUnarchiver.useClassNameFlag + "\n" + msg, line);
}


  private void objectNotCreated( String msg, String key )
    throws OPDeserializationException
{
  int line = _fTokenGenerator.lineForLastToken();
  _fUnarchiver.dumpPrintln();
  throw new OPDeserializationException("Cannot create object of type '" + _fClassInfo.getFieldClassName(key) + "' with key '" + key + "' at line "+line + "\n" + msg, line);
}


  private void objectNotRecast( String msg, String key )
    throws OPDeserializationException
{
  int line = _fTokenGenerator.lineForLastToken();
  _fUnarchiver.dumpPrintln();
  throw new OPDeserializationException("Cannot cast into OPCodable the object of type '" + _fClassInfo.getFieldClassName(key) + "' with key '" + key + "' at line "+line + "\n" + msg, line);
}

  private void throwOPCodingException( String msg)
    throws OPCodingException
{
    // Carries no line number and throws OPCodingException rather than OPDeserializationException.
    _fUnarchiver.dumpPrintln();
    throw new OPCodingException(msg);
}


  private OPTokenGenerator _fTokenGenerator;
  private OPUnarchiver _fUnarchiver;
  private OPClassInfoOb _fClassInfo; // current class info; earlier ones are kept on _fStack
  private OPClassInfoStack _fStack;
  /**
   * Maps the internal names that follow token 8 to class names when the class-name flag is off.
   */
  private OPRepPacks _fOPRepPacks;
  /**
   * Entries are appended in reading order and never removed; an entry's index is its reference id.
   */
  private Vector _fObjectMap;
  /**
   * Incremented alongside each append to _fObjectMap.
   */
  private int _fID;
  /**
   * Protected, so subclasses may replace or clear it; a null map disables renaming.
   */
  protected Properties pClassMap;

}

package dravezo.zen.archive;

import java.util.Stack;

/**
 * Keeps the class info of the enclosing objects while a subobject is written or read.
 * The bottom entry is null, pushed for the root object.
 */
public class OPClassInfoStack extends Stack<OPClassInfoOb> {
	private static final long serialVersionUID = 1L;
}
